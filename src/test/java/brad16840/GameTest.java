package brad16840;

import java.io.IOException;

import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.StackableContainer;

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

	/** A left click (press and release) at (x, y) of the pane shown in the given stack of the open screen. */
	protected static void clickPane(PlayerHandle p, int stack, int x, int y)
	{
		ContainerStackGui gui = (ContainerStackGui)p.screen();
		StackableContainer pane = ((ContainerStack)p.client.field_71070_bA).getContainer(stack);
		x += gui.getOffsetX(pane);
		y += gui.getOffsetY(pane);
		p.click(x, y, 0);
		p.release(x, y, 0);
	}
}
