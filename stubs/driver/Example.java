// The example of the stand-in driver (README's start command): it does the host's part and no more.
package driver;

import java.io.File;
import java.nio.file.Files;

import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

/**
 * Loads the mods, logs a player in, gives the player a backpack and two stacks, opens the backpack,
 * stores the stacks (shift-clicks), closes it, reopens it and prints what it holds.
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		Game game = new Game(args.length > 0 ? new File(args[0]) : Files.createTempDirectory("backpacks").toFile());
		game.loadMods("brad16840.common.Common", "brad16840.backpacks.Backpacks");
		PlayerHandle player = game.login("Steve");

		player.give(new ItemStack((Item)Item.field_150901_e.func_82594_a("backpacks16840:backpack"), 1, 3));
		player.give(new ItemStack(Items.field_151045_i, 12, 0));
		player.give(new ItemStack(Items.field_151116_aA, 30, 0));
		player.useItem();
		Container open = player.server.field_71070_bA;
		int backpackSlots = open.field_75151_b.size() - 36;
		System.out.println("Opened " + open.getClass().getSimpleName() + " with " + backpackSlots + " backpack slots");

		// The player pane follows the backpack pane; its last nine slots are the hotbar, where the
		// backpack (held, index 0) and the two stacks (indices 1 and 2) went.
		player.clickSlot(backpackSlots + 27 + 1, 0, true);
		player.clickSlot(backpackSlots + 27 + 2, 0, true);
		player.closeScreen();

		player.useItem();
		open = player.server.field_71070_bA;
		for (int i = 0; i < backpackSlots; i++)
		{
			ItemStack stack = open.func_75139_a(i).func_75211_c();
			if (stack != null) System.out.println("Slot " + i + ": " + stack.field_77994_a + " x " + Item.field_150901_e.func_148750_c(stack.func_77973_b()));
		}
		player.closeScreen();
		game.stop();
	}
}
