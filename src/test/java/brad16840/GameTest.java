package brad16840;

import java.io.IOException;

import driver.Game;
import driver.PlayerHandle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/** Starts the game with both mods once per test class (each test class runs in a JVM of its own). */
public abstract class GameTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	protected static Game game;

	@BeforeClass
	public static void startGame() throws IOException
	{
		game = new Game(folder.newFolder("game"));
		game.loadMods("brad16840.common.Common", "brad16840.backpacks.Backpacks");
	}

	@AfterClass
	public static void stopGame()
	{
		game.stop();
	}

	protected static PlayerHandle login(String name)
	{
		return game.login(name);
	}
}
