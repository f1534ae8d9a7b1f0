package brad16840;

import java.io.IOException;

import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;

import driver.Game;
import driver.PlayerHandle;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/** Starts the game with both mods once per test class (each test class runs in a JVM of its own). */
public abstract class GameTest
{
	/**
	 * The game's directory lives in this folder, which JUnit deletes once the class is done.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	protected static Game game;

	@BeforeClass
	public static void startGame() throws IOException
	{
		game = new Game(folder.newFolder("game"));
		game.loadMods("brad16840.common.Common", "brad16840.backpacks.Backpacks");
	}

	/**
	 * Every test of the class shares this one game, so it is stopped only here.
	 */
	@AfterClass
	public static void stopGame()
	{
		game.stop();
	}

	protected static PlayerHandle login(String name)
	{
		return game.login(name);
	}

	/** Places the quantum chest of hotbar slot 1 at (x, y, z) and links the quantum backpack of slot 2 to it. */
	protected static void placeAndLink(PlayerHandle p, int x, int y, int z)
	{
		p.selectSlot(1);
		p.useItemOn(x, y, z, 1);
		p.selectSlot(2);
		p.useItemOn(x, y, z, 1);
	}

	/** Shift-clicks the backpack of hotbar slot 0 into the quantum chest at (x, y, z) (gui 2); returns its id there. */
	protected static String storeInChest(PlayerHandle p, int x, int y, int z)
	{
		p.selectSlot(0);
		p.useItemOn(x, y, z, 1);
		// The hotbar is the last nine slots of the open container, so this is hotbar slot 0.
		p.clickSlot(p.server.field_71070_bA.field_75151_b.size() - 9, 0, true);
		// Reads the client's copy of chest slot 0, which is where the shift-click lands the
		// backpack while the chest is empty.
		String id = UniqueItem.getIdentifier(p.client.field_71070_bA.func_75139_a(0).func_75211_c());
		p.closeScreen();
		return id;
	}

	/** A left click (press and release) at (x, y) of the pane shown in the given stack of the open screen. */
	protected static void clickPane(PlayerHandle p, int stack, int x, int y)
	{
		ContainerStackGui gui = (ContainerStackGui)p.screen();
		StackableContainer pane = ((ContainerStack)p.client.field_71070_bA).getContainer(stack);
		// Adding the pane's offset turns pane coordinates into screen coordinates.
		x += gui.getOffsetX(pane);
		y += gui.getOffsetY(pane);
		p.click(x, y, 0);
		p.release(x, y, 0);
	}
}
