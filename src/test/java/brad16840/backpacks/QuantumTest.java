/*
 * Tests drive the quantum chest and the quantum backpack through logged-in players on both server
 * and client sides, and check each side's open panes, chat messages, world blocks and stored data.
 * A chest is placed and linked, a backpack is stored in it, and the quantum backpack then opens
 * that backpack through the link, also across dimensions. Other tests cover permission refusals,
 * visibility changes and breaking the chest, and how a dropped quantum backpack moves and how long
 * it lasts. The last test covers reading the link from the item's lore and stopping when chests
 * link to each other in a loop. The helpers pane, storeLink and withLore are shared by these
 * tests, and the static flag Backpacks.preventQuantumChestCreation is switched on and back off
 * within one test.
 */
package brad16840.backpacks;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity.VirtualQuantumChest;
import brad16840.backpacks.gui.QuantumChestContainer;
import brad16840.backpacks.gui.QuantumContainer;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;

import driver.PlayerHandle;

import java.util.Collections;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.world.World;

import org.junit.Test;

/** The quantum chest and quantum backpack, a dropped quantum backpack, and the rules they rest on. */
public class QuantumTest extends GameTest
{
	/**
	 * Casts the player's field_71070_bA to ContainerStack and returns its pane number stack as a
	 * QuantumContainer, so the caller can compare pane ids on either side.
	 */
	private static QuantumContainer pane(EntityPlayer player, int stack)
	{
		return (QuantumContainer)((ContainerStack)player.field_71070_bA).getContainer(stack);
	}

	@Test
	public void aQuantumBackpackLinkedToAChestOpensTheBackpackItHoldsFromAnywhere()
	{
		// The later selectSlot calls pick items by the order of these gives: slot 1 holds the
		// chest, slot 2 the quantum backpack, 3 the diamonds and 4 the second backpack.
		final PlayerHandle p = login("Alex");
		World w = game.world(0);
		p.give(new ItemStack(Backpacks.backpack, 1, 5));
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest)));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		p.give(new ItemStack(Items.field_151045_i, 5));
		p.give(new ItemStack(Backpacks.backpack, 1, 7));
		// Using the first backpack once and closing it gives it an identifier, which is read back
		// from the held stack.
		p.useItem();
		p.closeScreen();
		String id = UniqueItem.getIdentifier(p.server.func_71045_bC());

		p.selectSlot(1);
		// With the flag set, using the chest item on the block does not produce a QuantumChest;
		// after the flag is cleared the same use places one.
		Backpacks.preventQuantumChestCreation = true;
		p.useItemOn(0, 64, 0, 1);
		assertFalse(w.func_147439_a(0, 64, 0) instanceof QuantumChest);
		Backpacks.preventQuantumChestCreation = false;
		p.useItemOn(0, 64, 0, 1);
		assertTrue(w.func_147439_a(0, 64, 0) instanceof QuantumChest);

		// gui 2: the backpack is shift-clicked into the chest
		p.selectSlot(5);
		p.useItemOn(0, 64, 0, 1);
		assertTrue(((ContainerStack)p.client.field_71070_bA).getContainer(0) instanceof QuantumChestContainer);
		int n = p.server.field_71070_bA.field_75151_b.size();
		// n - 9 is the first hotbar slot in the open container's slot list, so this shift-click
		// moves the backpack from hotbar slot 0 into chest slot 0, which leaves the player's slot
		// 0 empty.
		p.clickSlot(n - 9, 0, true);
		assertEquals(id, UniqueItem.getIdentifier(p.client.field_71070_bA.func_75139_a(0).func_75211_c()));
		p.closeScreen();
		assertNull(p.server.field_71071_by.func_70301_a(0));

		p.selectSlot(2);
		p.useItemOn(0, 64, 0, 1);
		// getInfo returns the link as "@Pos: x, y, z; Dim: d", and both sides are checked so that
		// the client also holds the new link.
		assertEquals("@Pos: 0, 64, 0; Dim: 0", QuantumBackpack.getInfo(p.server.func_71045_bC()));
		assertEquals("@Pos: 0, 64, 0; Dim: 0", QuantumBackpack.getInfo(p.client.func_71045_bC()));
		p.useItem();
		assertEquals(id, pane(p.server, 0).getId());
		assertEquals(id, pane(p.client, 0).getId());

		// diamonds shift-clicked in, a backpack put in by hand, then opened as a tab (shift-right-click)
		n = p.server.field_71070_bA.field_75151_b.size();
		// Hotbar slot 3 (the diamonds) is shift-clicked in, hotbar slot 4 is picked up and dropped
		// into pane slot 1, and a shift-right-click on that slot opens the nested backpack as pane
		// 1.
		p.clickSlot(n - 9 + 3, 0, true);
		p.clickSlot(n - 9 + 4, 0, false);
		p.clickSlot(1, 0, false);
		p.clickSlot(1, 1, true);
		String nested = UniqueItem.getIdentifier(p.client.field_71070_bA.func_75139_a(1).func_75211_c());
		assertNotEquals("none", nested);
		assertEquals(nested, pane(p.server, 1).getId());
		assertEquals(nested, pane(p.client, 1).getId());
		p.closeScreen();
		// Read on the server by id after the screen closes: slot 0 holds the five diamonds and
		// slot 1 the nested backpack.
		UniqueItemInventory contents = UniqueItemInventory.getInventory(p.server, id);
		assertEquals(5, contents.func_70301_a(0).field_77994_a);
		assertEquals(nested, UniqueItem.getIdentifier(contents.func_70301_a(1)));

		// another dimension (placed as the host does for a player there; the driver's players stay in
		// dimension 0): a chest there holds a quantum backpack linked to the first chest; gui 10065
		final World w1 = game.world(1);
		// The chest is placed in world 1 from the server thread, and storeLink puts into that
		// chest's data a quantum backpack that points back to the chest at (0, 64, 0) in dimension
		// 0.
		p.onServer(new Runnable()
		{
			public void run()
			{
				ItemStack chest = new ItemStack(Item.func_150898_a(Backpacks.quantumChest));
				chest.func_77973_b().func_77648_a(chest, p.server, w1, 0, 64, 0, 1, 0.5F, 0.5F, 0.5F);
				storeLink(w1, QuantumChest.getKey(w1, 0, 64, 0), 0, 0);
			}
		});
		// Both copies of the held quantum backpack are repointed to dimension 1, so opening
		// follows dimension 1, then its stored link, then dimension 0, and reaches the first
		// backpack id, while chestId still names the dimension 1 chest.
		for (EntityPlayer player : new EntityPlayer[] { p.server, p.client })
			QuantumBackpack.setChest(player.func_71045_bC(), new BlockPos(0, 64, 0), 1);
		p.useItem();
		assertEquals("@Pos: 0, 64, 0; Dim: 1", pane(p.client, 0).chestId);
		assertEquals(id, pane(p.client, 0).getId());
		assertEquals(id, pane(p.server, 0).getId());
		p.closeScreen();
	}

	@Test
	public void aNeverOpenedBackpackPutInAChestGetsItsIdentifierAndOpensThroughTheLink()
	{
		PlayerHandle p = login("Erin"), bob = login("Fred");
		p.give(new ItemStack(Backpacks.backpack));
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest)));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		// placeAndLink and storeInChest place the chest at (50, 64, 0), link the quantum backpack
		// to it and store the plain backpack there; the returned id must not be "none".
		placeAndLink(p, 50, 64, 0);
		String id = storeInChest(p, 50, 64, 0);
		assertNotEquals("none", id);
		p.selectSlot(2);
		p.useItem();
		assertEquals(id, pane(p.server, 0).getId());
		assertEquals(id, pane(p.client, 0).getId());

		bob.give(new ItemStack(Backpacks.quantumBackpack));
		// Fred links his own quantum backpack to Erin's chest, but opening it only posts the
		// refusal as his newest chat line.
		bob.useItemOn(50, 64, 0, 1);
		bob.useItem();
		assertEquals("You don't have permission to use this quantum chest", bob.chat().get(bob.chat().size() - 1));
		
		// The chest broken while Erin's pane is open: what the pane holds is still taken out.
		p.give(new ItemStack(Items.field_151045_i, 5));
		// Diamonds are shift-clicked from the first hotbar slot into the open pane, the chest is
		// broken, and a click on pane slot 0 still puts the five diamonds on both sides' cursors.
		p.clickSlot(p.server.field_71070_bA.field_75151_b.size() - 9, 0, true);
		p.breakBlock(50, 64, 0);
		p.clickSlot(0, 0, false);
		assertEquals(5, p.server.field_71071_by.func_70445_o().field_77994_a);
		assertEquals(5, p.client.field_71071_by.func_70445_o().field_77994_a);
	}

	@Test
	public void emptyMissingAndForeignChestsAreRefusedAndOnlyEditorsBreakThem()
	{
		PlayerHandle p = login("Dana"), bob = login("Bob");
		World w = game.world(0);
		p.give(new ItemStack(Backpacks.backpack));
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest)));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		placeAndLink(p, 20, 64, 0);
		// The chest holds no backpack yet, so using the linked quantum backpack only posts a chat
		// message.
		p.useItem();
		assertEquals("The quantum chest holds no backpack", p.chat().get(p.chat().size() - 1));

		bob.give(new ItemStack(Backpacks.quantumBackpack));
		bob.useItemOn(20, 64, 0, 1);
		bob.useItem();
		bob.selectSlot(1);
		bob.useItemOn(20, 64, 0, 1);
		assertNull(bob.screen());
		// Both of Bob's attempts, opening through the link and using the chest block itself, are
		// refused: no screen opens and exactly two refusals are posted.
		assertEquals(Collections.nCopies(2, "You don't have permission to use this quantum chest"), bob.chat());
		// Public, then private again: Bob's client gets the chest's data, then loses it.
		String key = QuantumChest.getKey(w, 20, 64, 0);
		// Visibility 0 makes the chest public and 2 makes it private again; after each change is
		// sent under the "I_" key and a tick passes, Bob's client holds the chest data only while
		// it is public.
		for (int visibility : new int[] { 0, 2 })
		{
			p.onClient(() -> Common.channel.sendToServer(new brad16840.common.permissions.PacketHandler.ChangeVisibility("I_" + key, visibility)));
			game.tick();
			assertEquals(visibility == 0, UniqueItemData.get(bob.client.field_70170_p).getBlockData(bob.client, key) != null);
		}
		bob.breakBlock(20, 64, 0);
		assertEquals("You don't have permission to destroy this quantum chest", bob.chat().get(bob.chat().size() - 1));
		assertTrue(w.func_147439_a(20, 64, 0) instanceof QuantumChest);

		// Only the owner can break the chest, and breaking it also deletes its block data, so the
		// link then reports that the chest can't be found.
		p.breakBlock(20, 64, 0);
		assertFalse(w.func_147439_a(20, 64, 0) instanceof QuantumChest);
		assertNull(UniqueItemData.get(w).getBlockData(QuantumChest.getKey(w, 20, 64, 0), false));
		p.useItem();
		assertEquals("The quantum chest couldn't be found", p.chat().get(p.chat().size() - 1));
	}

	@Test
	public void aDroppedQuantumBackpackFliesToItsChest()
	{
		PlayerHandle p = login("Carl");
		World w = game.world(0);
		p.give(new ItemStack(Backpacks.backpack));
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest), 2));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		placeAndLink(p, 10, 1, 40);
		p.dropHeld();
		// The dropped stack is taken to be the newest entity in the world's list.
		EntityItem item = (EntityItem)w.field_72996_f.get(w.field_72996_f.size() - 1);
		assertTrue(item.func_92059_d().func_77973_b() instanceof QuantumBackpack);
		assertEquals(600, item.lifespan);
		double x = item.field_70165_t, z = item.field_70161_v;
		// After one tick the item has moved 0.5 blocks horizontally, and its z step is four times
		// its x step.
		game.tick();
		assertEquals(0.5, Math.sqrt((item.field_70165_t - x) * (item.field_70165_t - x) + (item.field_70161_v - z) * (item.field_70161_v - z)), 0.01);
		assertEquals(4.0, (item.field_70161_v - z) / (item.field_70165_t - x), 0.01);

		// within 4 blocks of its chest it goes after 50 ticks
		p.give(new ItemStack(Backpacks.quantumBackpack));
		// A second chest at (1, 1, 1) lies within four blocks of the drop, so the new drop gets a
		// lifespan of 50 instead of 600.
		placeAndLink(p, 1, 1, 1);
		p.dropHeld();
		assertEquals(50, ((EntityItem)w.field_72996_f.get(w.field_72996_f.size() - 1)).lifespan);
	}

	/** Stores in the data of the chest key a quantum backpack linked to the chest at (x, 64, 0) in dimension dim. */
	private static void storeLink(World w, String key, int x, int dim)
	{
		// The link stack's NBT is written under "backpack" with the quantum backpack's descriptor,
		// and the key is marked dirty after the write.
		ItemStack link = new ItemStack(Backpacks.quantumBackpack);
		QuantumBackpack.setChest(link, new BlockPos(x, 64, 0), dim);
		UniqueItemData.get(w).getBlockData(key, true).func_74782_a("backpack",
				UniqueItem.writeItemStackToNBT(UniqueItem.getDescriptor(Backpacks.quantumBackpack), 0, 1, link.func_77978_p()));
		UniqueItemData.get(w).markBlockDirty(key);
	}

	/**
	 * Builds a quantum backpack whose new tag holds a "Lore" list with the given lines in order.
	 */
	private static ItemStack withLore(String... lines)
	{
		NBTTagList lore = new NBTTagList();
		for (String line : lines) lore.func_74742_a(new NBTTagString(line));
		ItemStack stack = new ItemStack(Backpacks.quantumBackpack);
		stack.func_77982_d(new NBTTagCompound());
		stack.func_77978_p().func_74782_a("Lore", lore);
		return stack;
	}

	@Test
	public void theChestLinkIsReadFromTheLoreAndFollowedFromChestToChest()
	{
		// A dimension that is not a number reads as 0, while the position is still parsed.
		ItemStack stack = withLore("@Pos: 1, 2, 3; Dim: x");
		assertEquals(new BlockPos(1, 2, 3), QuantumBackpack.getChestPosition(stack));
		assertEquals(0, QuantumBackpack.getChestDimension(stack));
		// A non-numeric coordinate turns the whole position into (0, 0, 0), but Dim 2 is still
		// read, and the plain "a note" line is skipped.
		stack = withLore("a note", "@Pos: 4, five, 6; Dim: 2");
		assertEquals(new BlockPos(0, 0, 0), QuantumBackpack.getChestPosition(stack));
		assertEquals(2, QuantumBackpack.getChestDimension(stack));
		// setChest replaces only the link line: the list still has two entries, "a note" stays
		// first, and negative y and dimension -1 read back unchanged.
		QuantumBackpack.setChest(stack, new BlockPos(4, -5, 6), -1);
		// 8 selects string tags in the NBT list lookup.
		NBTTagList lore = stack.func_77978_p().func_150295_c("Lore", 8);
		assertEquals(2, lore.func_74745_c());
		assertEquals("a note", lore.func_150307_f(0));
		assertEquals(new BlockPos(4, -5, 6), QuantumBackpack.getChestPosition(stack));
		assertEquals(-1, QuantumBackpack.getChestDimension(stack));

		// chests at a and b each hold a quantum backpack linking to the other: no backpack is found
		World w = game.world(0);
		// Chests at x 30 and 31 link to each other, so following the links stops without reaching
		// any backpack and backpackId is null.
		storeLink(w, QuantumChest.getKey(w, 30, 64, 0), 31, 0);
		storeLink(w, QuantumChest.getKey(w, 31, 64, 0), 30, 0);
		assertNull(VirtualQuantumChest.getChest(w, QuantumChest.getKey(w, 30, 64, 0)).backpackId);
	}
}
