/*
 * Tests play the backpack restorer and the crafting pane as players through the driver and compare
 * both sides' container panes and inventories. A restorer lists the player's own lost backpacks by
 * id; selecting one previews its contents read-only, accept turns the restorer into that backpack,
 * and cancel closes the screen. The crafting table, used in the player pane, replaces the backpack
 * pane with a grid that crafts a backpack, and closing it drops what is left in the grid. The
 * Common.disableItemRestorers and Common.disableCraftingGui flags are each set inside try blocks
 * and reset in finally.
 */
package brad16840.common.gui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brad16840.GameTest;
import brad16840.backpacks.Backpacks;
import brad16840.backpacks.gui.BackpackView;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.permissions.PermissionGroup;

import driver.PlayerHandle;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The backpack restorer and the crafting pane, run as a player through the driver. */
public class RestorerCraftingTest extends GameTest
{
	/**
	 * Casts the player's field_71070_bA to ContainerStack; it throws if another container is open.
	 */
	private static ContainerStack open(EntityPlayer player)
	{
		return (ContainerStack)player.field_71070_bA;
	}

	/** The ids the restorer pane (stack 1) lists on that side. */
	private static List<String> listed(EntityPlayer player)
	{
		// Only the first six restorer slots are read, and empty ones are skipped.
		List<String> ids = new ArrayList<String>();
		RestorerContainer restorer = (RestorerContainer)open(player).getContainer(1);
		for (int i = 0; i < 6; i++)
			if (restorer.func_70301_a(i) != null) ids.add(UniqueItem.getIdentifier(restorer.func_70301_a(i)));
		return ids;
	}

	private static void select(PlayerHandle p, String id)
	{
		// The click x is 35 + 18 * index + 8, so index 0 clicks x 43 and index 1 clicks x 61 at y
		// 16; an id that is not listed gives index -1 and x 25.
		clickPane(p, 1, 35 + 18 * listed(p.client).indexOf(id) + 8, 16);
	}

	/** Gives a backpack and uses it once (it gets its id); returns the id. */
	private static String newBackpack(PlayerHandle p, int colour)
	{
		// Using and closing the backpack gives it an id, read back from the held stack.
		p.give(new ItemStack(Backpacks.backpack, 1, colour));
		p.useItem();
		p.closeScreen();
		return UniqueItem.getIdentifier(p.server.func_71045_bC());
	}

	@Test
	public void rightClickingARestorerInThePlayerPaneShowsALostBackpackAndAcceptTurnsItIntoIt()
	{
		final PlayerHandle p = login("Alex");
		p.give(new ItemStack(Backpacks.backpack, 1, 5));
		p.give(new ItemStack(Items.field_151045_i, 12));
		p.useItem();
		// n - 8 is hotbar slot 1 in the open container's slots, one past the first hotbar slot at
		// n - 9.
		int n = p.server.field_71070_bA.field_75151_b.size();
		p.clickSlot(n - 8, 0, true); // the diamonds (hotbar 1) into the backpack
		p.closeScreen();
		final String lost = UniqueItem.getIdentifier(p.server.func_71045_bC());
		// The name "Lost" is set on the server's data and marked dirty, then the backpack is
		// dropped so only the restorer can bring it back.
		p.onServer(() -> {
			UniqueItemData data = UniqueItemData.get(p.server.field_70170_p);
			data.getItemData(lost, false).func_74778_a("custom-name", "Lost");
			data.markItemDirty(lost);
		});
		p.dropHeld();

		p.give(new ItemStack(Backpacks.backpack, 1, 2));
		p.give(new ItemStack(Backpacks.backpackRestorer));
		p.useItem();
		n = p.server.field_71070_bA.field_75151_b.size();
		p.clickSlot(n - 8, 1, false); // right-click the restorer (hotbar 1) in the player pane
		for (EntityPlayer side : new EntityPlayer[] { p.server, p.client })
		{
			assertTrue(open(side).getContainer(0) instanceof EmptyRestorerView);
			assertTrue(listed(side).contains(lost));
		}

		select(p, lost);
		for (EntityPlayer side : new EntityPlayer[] { p.server, p.client })
		{
			assertTrue(open(side).getContainer(0) instanceof BackpackView);
			// The preview pane shows the twelve diamonds on both sides.
			assertEquals(12, open(side).func_75139_a(0).func_75211_c().field_77994_a);
		}
		p.clickSlot(0, 0, false); // read-only: nothing is taken
		assertNull(p.server.field_71071_by.func_70445_o());
		assertEquals(12, open(p.server).func_75139_a(0).func_75211_c().field_77994_a);

		// Accept is at pane point (19, 32): hotbar slot 1 becomes the backpack with the lost id,
		// colour 5 and the name "Lost", and pane 1 goes back to the player pane.
		clickPane(p, 1, 19, 32); // accept
		for (EntityPlayer side : new EntityPlayer[] { p.server, p.client })
		{
			ItemStack restored = side.field_71071_by.func_70301_a(1);
			assertTrue(restored.func_77973_b() == Backpacks.backpack);
			assertEquals(lost, UniqueItem.getIdentifier(restored));
			assertEquals(5, restored.func_77960_j());
			assertEquals("Lost", restored.func_82833_r());
			assertTrue(open(side).getContainer(1) instanceof PlayerContainer);
		}
	}

	@Test
	public void onlyLevelFourIsListedCancelKeepsTheRestorerAndAMovedRestorerIsRefused()
	{
		PlayerHandle bob = login("Bob");
		String bobs = newBackpack(bob, 7);
		// Bob's backpack is public, so Cy reaches level 1 on it, yet only Cy's own backpack is
		// listed.
		PermissionGroup.getGroup(game.world(0), "I_" + bobs).visibility = 0; // public: level 1 for others

		PlayerHandle p = login("Cy");
		String own = newBackpack(p, 1);
		p.give(new ItemStack(Backpacks.backpackRestorer));
		p.selectSlot(1);
		p.useItem(); // gui 3, the restorer's slot as x
		assertTrue(UniqueItemData.get(p.client.field_70170_p).hasRequiredPermission(p.client, bobs, 1));
		for (EntityPlayer side : new EntityPlayer[] { p.server, p.client })
		{
			assertTrue(open(side).getContainer(0) instanceof EmptyRestorerView);
			assertEquals(Arrays.asList(own), listed(side));
		}

		select(p, own);
		// Cancel is at (95, 32); it closes the screen and the restorer stays in the hand.
		clickPane(p, 1, 95, 32); // cancel
		assertNull(p.screen());
		assertFalse(p.server.field_71070_bA instanceof ContainerStack);
		assertTrue(p.server.func_71045_bC().func_77973_b() == Backpacks.backpackRestorer);

		p.useItem();
		select(p, own);
		// The restorer is dropped after a selection, so accept finds it gone, posts the message,
		// and leaves slot 1 empty on both sides.
		p.dropHeld();
		clickPane(p, 1, 19, 32); // accept
		assertTrue(p.chat().contains("The item restorer is no longer there"));
		assertNull(p.server.field_71071_by.func_70301_a(1));
		assertNull(p.client.field_71071_by.func_70301_a(1));

		// With restorers disabled, the right click on one in the player pane is not theirs.
		Common.disableItemRestorers = true;
		try
		{
			p.give(new ItemStack(Backpacks.backpackRestorer));
			p.selectSlot(0);
			p.useItem();
			int n = p.server.field_71070_bA.field_75151_b.size();
			p.clickSlot(n - 8, 1, false);
			assertTrue(open(p.server).getContainer(1) instanceof PlayerContainer);
			assertTrue(open(p.client).getContainer(1) instanceof PlayerContainer);
		}
		finally
		{
			Common.disableItemRestorers = false;
		}
	}

	@Test
	public void aCraftingTableOpensAGridThatCraftsABackpackAndClosingGivesTheRestBack()
	{
		PlayerHandle p = login("Dee");
		p.give(new ItemStack(Backpacks.backpack, 1, 5));
		p.give(new ItemStack(Item.func_150898_a(Blocks.field_150462_ai)));
		p.give(new ItemStack(Items.field_151116_aA, 8));
		p.give(new ItemStack(Item.func_150898_a(Blocks.field_150445_bS)));
		p.useItem();
		int n = p.server.field_71070_bA.field_75151_b.size();
		p.clickSlot(n - 8, 1, true); // shift-right-click the table: the grid replaces the backpack pane
		assertTrue(open(p.server).getContainer(0) instanceof CraftingContainer);
		assertTrue(open(p.client).getContainer(0) instanceof CraftingContainer);

		// In the grid container, 0 is the output, 1 to 9 are the grid and the player pane follows,
		// so 37 is hotbar slot 0.
		int hotbar = 10 + 27; // output 0, grid 1-9, then the player pane
		p.clickSlot(hotbar + 2, 0, false); // take the leather
		// One right-click each places a single leather, twice in cell 0; the last leather goes to
		// cell 8 and the plate to cell 7, so eight leather are used and one is left in cell 0
		// after crafting.
		for (int cell : new int[] { 0, 0, 1, 2, 3, 5, 6 })
			p.clickSlot(1 + cell, 1, false); // one each (two in the first cell)
		p.clickSlot(1 + 8, 0, false);
		p.clickSlot(hotbar + 3, 0, false);
		p.clickSlot(1 + 7, 0, false); // the pressure plate
		p.clickSlot(0, 0, false); // take the result
		// The crafted backpack goes into hotbar slot 2, left empty when the leather was picked up,
		// and must have damage 3.
		p.clickSlot(hotbar + 2, 0, false);
		for (EntityPlayer side : new EntityPlayer[] { p.server, p.client })
		{
			ItemStack made = side.field_71071_by.func_70301_a(2);
			assertTrue(made.func_77973_b() == Backpacks.backpack && made.func_77960_j() == 3);
			assertEquals(1, open(side).func_75139_a(1).func_75211_c().field_77994_a);
		}

		// Going back drops the one leather left in the grid as a server item entity, and the
		// client shows no item entities.
		clickPane(p, 0, 5, 5); // back
		assertFalse(open(p.client).getContainer(0) instanceof CraftingContainer);
		int leather = 0;
		for (Object e : p.server.field_70170_p.field_72996_f)
			if (e instanceof EntityItem && ((EntityItem)e).func_92059_d().func_77973_b() == Items.field_151116_aA) leather += ((EntityItem)e).func_92059_d().field_77994_a;
		assertEquals(1, leather);
		for (Object e : p.client.field_70170_p.field_72996_f)
			assertFalse(e instanceof EntityItem);

		// Turned off, the table is left to the host's right click.
		Common.disableCraftingGui = true;
		try
		{
			p.clickSlot(n - 8, 1, true);
			assertFalse(open(p.server).getContainer(0) instanceof CraftingContainer);
			assertFalse(open(p.client).getContainer(0) instanceof CraftingContainer);
		}
		finally
		{
			Common.disableCraftingGui = false;
		}
	}
}
