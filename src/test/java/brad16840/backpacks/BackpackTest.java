package brad16840.backpacks;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brad16840.GameTest;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.gui.StandaloneBackpackGui;
import brad16840.backpacks.items.Backpack;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.PlayerContainer;

import driver.Network;
import driver.PlayerHandle;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.After;
import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Backpacks as a player uses them (in hand, standalone screen, open key, nesting, names and tooltips), and the rules of DropItemInBackpack and storePartialItemStack. */
public class BackpackTest extends GameTest
{
	/** Container slot of hotbar slot 0 under a 9x3 backpack pane (27 backpack, then 27 main inventory slots). */
	private static final int HOTBAR = 54;
	private static final Item LEATHER = Items.field_151116_aA, DIAMOND = Items.field_151045_i;

	@After
	public void restore()
	{
		// These statics are shared by every test of the class (one game per class), so each test's
		// changes are undone here.
		Backpack.widths = Backpack._widths;
		Backpack.heights = Backpack._heights;
		Backpacks.disableNesting = false;
		Common.hideUniqueItemIds = false;
	}

	private static PlayerHandle login(String name, Item... items)
	{
		PlayerHandle p = login(name);
		// A backpack comes as one of damage 5, named "Purple Backpack"; any other item comes as a
		// stack of 12. The items fill the hotbar in the order given.
		for (Item item : items)
			p.give(item == Backpacks.backpack ? new ItemStack(item, 1, 5) : new ItemStack(item, 12));
		return p;
	}

	private static int size(ItemStack stack)
	{
		return stack == null ? 0 : stack.field_77994_a;
	}

	private static void assertSlot(PlayerHandle p, int slot, int count)
	{
		// Server and client are checked alike, so a slot that differs between the two fails.
		assertEquals(count, size(p.server.field_71070_bA.func_75139_a(slot).func_75211_c()));
		assertEquals(count, size(p.client.field_71070_bA.func_75139_a(slot).func_75211_c()));
	}

	private static void assertCursor(PlayerHandle p, int count)
	{
		assertEquals(count, size(p.server.field_71071_by.func_70445_o()));
		assertEquals(count, size(p.client.field_71071_by.func_70445_o()));
	}

	private static BackpackContainer pane(EntityPlayer player, int stack)
	{
		return (BackpackContainer)((ContainerStack)player.field_71070_bA).getContainer(stack);
	}

	private static UniqueItemInventory serverInventory(PlayerHandle p, String id)
	{
		return UniqueItemInventory.getInventory(null, p.server.field_70170_p, id);
	}

	/** Press and release on a slot of the StandaloneBackpackGui (the backpack's or the player's), then a tick. */
	private static void click(PlayerHandle p, boolean backpack, int index, int button, boolean shift)
	{
		StandaloneBackpackGui gui = (StandaloneBackpackGui)p.screen();
		int x = 0, y = 0;
		for (StandaloneBackpackGui.StandaloneSlot slot : gui.slots)
			if ((slot.inventory == gui.inventory) == backpack && slot.slot == index)
			{
				// The press lands one pixel in from the slot's corner, so it falls inside the
				// slot.
				x = gui.guiLeft + slot.x + 1;
				y = gui.guiTop + slot.y + 1;
			}
		// Shift is read from the LWJGL keyboard state. It is released again so that later clicks
		// are not shifted.
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, shift);
		p.click(x, y, button);
		p.release(x, y, button);
		Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
		game.tick();
	}

	@Test
	public void aHeldBackpackOpensMovesStacksBothWaysAndKeepsThemThroughReopenAndReload()
	{
		PlayerHandle p = login("Ivy", Backpacks.backpack, DIAMOND, LEATHER);
		p.useItem();
		String id = UniqueItem.getIdentifier(p.server.func_71045_bC());
		ContainerStack container = ((ContainerStackGui)p.screen()).container;
		assertSame(container, p.client.field_71070_bA);
		assertEquals(Backpack.widths[0] * Backpack.heights[0], pane(p.client, 0).getSlotCount());
		assertTrue(container.getContainer(1) instanceof PlayerContainer);
		assertEquals(id, pane(p.server, 0).getId());

		p.clickSlot(HOTBAR + 1, 0, true); // the diamonds go in
		p.clickSlot(HOTBAR + 2, 0, false); // the leather onto the cursor, into slot 4
		p.clickSlot(4, 0, false);
		// Slot 27 is the first main inventory slot, right after the 27 backpack slots.
		p.clickSlot(0, 0, true); // the diamonds come out to the first free main inventory slot
		assertSlot(p, 0, 0);
		// Round 0 checks the slots as left, round 1 after a close and reopen, and round 2 after a
		// world save and reload.
		for (int round = 0; ; round++) // as left, after closing and reopening, after a world save and reload
		{
			assertSlot(p, 4, 12);
			assertSlot(p, 27, 12);
			p.closeScreen();
			if (round == 2) return;
			if (round == 1)
			{
				game.saveWorld();
				game.reloadWorld();
			}
			p.useItem();
		}
	}

	@Test
	public void rightClickingABackpackInAPaneShowsItAloneAndItsClicksMoveStacks()
	{
		PlayerHandle p = login("Jack", Backpacks.backpack);
		p.give(new ItemStack(LEATHER, 7));
		p.give(new ItemStack(Backpacks.backpack, 1, 1));
		p.useItem();
		p.clickSlot(HOTBAR + 2, 1, false); // the first right click gets the backpack its identifier
		p.clickSlot(HOTBAR + 2, 1, false);
		StandaloneBackpackGui gui = (StandaloneBackpackGui)p.screen();
		assertEquals("Red Backpack", gui.name);
		String id = gui.inventory.getIdentifier();
		assertEquals(id, UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(2)));

		click(p, false, 1, 0, false); // the leather onto the cursor, into slot 0
		click(p, true, 0, 0, false);
		assertCursor(p, 0);
		// The slot's 7 split into 4 on the cursor and 3 left behind.
		click(p, true, 0, 1, false); // right click: the hand takes half, rounded up
		assertCursor(p, 4);
		// The cursor's 4 drop to 3, and slot 1 gets 1.
		click(p, true, 1, 1, false); // right click on an empty slot puts one
		assertCursor(p, 3);
		click(p, true, 0, 0, true); // shift: the slot's 3 go to the player's inventory
		assertEquals(3, size(p.server.field_71071_by.func_70301_a(1)));
		click(p, false, 1, 0, true); // and back, onto the one in slot 1
		// The 3 shifted back onto slot 1's 1 make 4, and the cursor's 3 bring it to 7, checked on
		// both the server's inventory and the screen's.
		click(p, true, 1, 0, false); // the cursor merges there too
		assertCursor(p, 0);
		for (IInventory backpack : new IInventory[] { serverInventory(p, id), ((StandaloneBackpackGui)p.screen()).inventory })
			assertEquals(7, size(backpack.func_70301_a(1)));
		assertEquals(0, size(p.client.field_71071_by.func_70301_a(1)));

		p.pressKey(Keyboard.KEY_E, 'e'); // back to the pane
		assertSame(p.client.field_71070_bA, ((ContainerStackGui)p.screen()).container);
		p.closeScreen();
	}

	@Test
	public void theOpenFirstKeyOpensTheFirstBackpackOnlyWithNoScreenOpen()
	{
		PlayerHandle p = login("Kim", LEATHER, Backpacks.backpack, Backpacks.backpack);
		// 24 is the key code pressed below with the character 'o'.
		Backpacks.openFirstKeyBinding.keyBinding = new KeyBinding("key.backpacks.openfirst", 24, "Backpacks!");
		p.pressKey(24, 'o');
		p.releaseKey(24);
		// The leather took hotbar slot 0, so the first backpack is in slot 1.
		String id = UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(1));
		assertNotEquals("none", id);
		assertEquals(id, pane(p.server, 0).getId());
		assertEquals(id, pane(p.client, 0).getId());

		Object open = p.server.field_71070_bA;
		p.clickSlot(HOTBAR + 1, 0, false); // with the open one on the cursor the key would find the other
		p.pressKey(24, 'o');
		p.releaseKey(24);
		assertSame(open, p.server.field_71070_bA);
		// The second backpack never got an id, which shows the key did not open it.
		assertEquals("none", UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(2)));
		p.clickSlot(HOTBAR + 1, 0, false);
		p.closeScreen();
	}

	@Test
	public void aBackpackInABackpackOpensAsAnotherPaneAndNeverGoesIntoItself()
	{
		PlayerHandle p = login("Leo", Backpacks.backpack, Backpacks.backpack);
		p.selectSlot(1);
		p.useItem(); // the inner backpack gets its identifier
		p.closeScreen();
		p.selectSlot(0);
		p.useItem();
		String outer = UniqueItem.getIdentifier(p.server.func_71045_bC());
		String inner = UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(1));
		// The open backpack is in hotbar slot 0, and it stays on the cursor when clicked onto slot
		// 3.
		p.clickSlot(HOTBAR, 0, false); // the open backpack can't be put into itself
		p.clickSlot(3, 0, false);
		assertSlot(p, 3, 0);
		assertCursor(p, 1);
		p.clickSlot(HOTBAR, 0, false);

		p.clickSlot(HOTBAR + 1, 0, true); // the other one goes in
		assertSlot(p, 0, 1);
		p.clickSlot(0, 1, true); // shift + right click opens it in the next stack
		for (EntityPlayer player : new EntityPlayer[] { p.server, p.client })
		{
			assertEquals(outer, pane(player, 0).getId());
			assertEquals(inner, pane(player, 1).getId());
		}
		// Shifting the inner backpack out of pane 0 would put it into pane 1, which shows that
		// same backpack.
		p.clickSlot(0, 0, true); // nor into itself from the pane under it
		assertSlot(p, 0, 1);
		p.closeScreen();

		Backpacks.disableNesting = true;
		p.useItem();
		// Slot 27 is the first main inventory slot, and the second shift-click leaves the backpack
		// there.
		p.clickSlot(0, 0, true); // it comes out (to the first main inventory slot) but can't go back
		p.clickSlot(27, 0, true);
		assertSlot(p, 27, 1);
		p.closeScreen();
	}

	private static String tooltip(PlayerHandle p)
	{
		List<String> lines = new ArrayList<String>();
		Backpacks.backpack.func_77624_a(p.client.func_71045_bC(), p.client, lines, false);
		return lines.toString();
	}

	@Test
	public void namesFollowColourOrCustomNameAndTooltipsShowTheId()
	{
		PlayerHandle p = login("Mia", Backpacks.backpack);
		assertEquals("[Unidentified]", tooltip(p));
		assertEquals("Purple Backpack", p.client.func_71045_bC().func_82833_r());
		p.useItem();
		assertEquals("Purple Backpack", pane(p.client, 0).name);
		p.closeScreen();
		final String id = UniqueItem.getIdentifier(p.client.func_71045_bC());
		// The tooltip shows the id's first 13 characters in upper case.
		assertEquals("[ID: " + id.substring(0, 13).toUpperCase() + "]", tooltip(p));
		Common.hideUniqueItemIds = true;
		assertEquals("[]", tooltip(p));

		p.onClient(new Runnable() { public void run() { Backpacks.channel.sendToServer(new PacketHandler.RenameItem(id, "Tools", 0)); } });
		Network.flush();
		p.useItem();
		assertEquals("Tools", pane(p.client, 0).name);
		assertEquals("Tools", pane(p.server, 0).name);
		p.closeScreen();
	}

	/** A player holding a backpack opened once (with an identifier and data); its grid becomes width x 1. */
	private static PlayerHandle withBackpack(String name, int width)
	{
		PlayerHandle p = login(name, Backpacks.backpack);
		p.useItem();
		p.closeScreen();
		Backpack.widths = new int[] { width };
		Backpack.heights = new int[] { 1 };
		return p;
	}

	/** DropItemInBackpack as the client sends it, with held put on both sides' cursor first. */
	private static void drop(final PlayerHandle p, final ItemStack held, final String id, final boolean shift, final int slot)
	{
		// Both cursors are set to held first, so a null held wipes whatever an earlier call left
		// on the cursor.
		p.onServer(new Runnable() { public void run() { p.server.field_71071_by.func_70437_b(held); } });
		p.onClient(new Runnable() { public void run()
		{
			// The client gets its own copy rather than the server's stack object.
			p.client.field_71071_by.func_70437_b(ItemStack.func_77944_b(held));
			Backpacks.channel.sendToServer(new PacketHandler.DropItemInBackpack(id, shift, slot, false));
		} });
		Network.flush();
	}

	@Test(timeout = 30000)
	public void dropItemInBackpackStoresTakesTheNextStackAndRefusesTheBackpackItself()
	{
		PlayerHandle p = withBackpack("Drop", 2);
		ItemStack self = p.server.func_71045_bC().func_77946_l();
		String id = UniqueItem.getIdentifier(self);
		drop(p, new ItemStack(LEATHER, 30), id, false, -1); // store the held stack
		drop(p, new ItemStack(DIAMOND, 12), id, false, -1);
		// The grid is 2 x 1. Slot 0 holds 30 leather and slot 1 holds 12 diamonds, so 34 of the 40
		// leather fit (30 + 34 = 64) and 6 stay held.
		drop(p, new ItemStack(LEATHER, 40), id, false, -1); // 34 fit, the rest stays held
		assertCursor(p, 6);
		assertEquals("The backpack is full", p.chat().get(p.chat().size() - 1));
		assertEquals(64, size(serverInventory(p, id).func_70301_a(0)));
		drop(p, null, id, true, -1); // take the stack after the last one: slot 1
		assertCursor(p, 12);
		// The held 12 diamonds go back, and slot 0's 64 leather come out.
		drop(p, p.server.field_71071_by.func_70445_o(), id, true, -1); // it goes back, slot 0 comes
		assertCursor(p, 64);
		// The null held clears the leather from the cursor, and the next stack, slot 1's 12
		// diamonds, comes out.
		drop(p, null, id, true, -1);
		assertCursor(p, 12);
		// Both slots are empty now.
		drop(p, null, id, true, -1);
		assertCursor(p, 0);
		assertEquals("The backpack is empty", p.chat().get(p.chat().size() - 1));
		// Slot 1 is past the end of a 1 x 1 grid, so the search starts from slot 0, which is
		// empty; this gives a second "empty" message.
		Backpack.widths = new int[] { 1 }; // slot 1 was the last taken: a smaller backpack is searched from its start
		drop(p, null, id, true, -1);
		assertEquals(Collections.nCopies(2, "The backpack is empty"), p.chat().subList(p.chat().size() - 2, p.chat().size()));

		drop(p, self, id, false, 0); // the backpack is not put into itself
		assertNull(serverInventory(p, id).func_70301_a(0));
		assertCursor(p, 1);
		// The "inv_" prefix names the player's inventory. Its slot 0 holds this backpack, which
		// stays there.
		drop(p, null, "inv_" + id, false, 0); // nor taken from the player's inventory through its own screen
		assertCursor(p, 0);
		assertEquals(id, UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(0)));
	}

	private static int store(UniqueItemInventory inv, Item item, int count, int damage)
	{
		return InventoryScanner.storePartialItemStack(inv, new ItemStack(item, count, damage));
	}

	@Test
	public void storePartialItemStackMergesOnlyWithinTheLimits()
	{
		PlayerHandle p = withBackpack("Store", 4);
		UniqueItemInventory inv = serverInventory(p, UniqueItem.getIdentifier(p.server.func_71045_bC()));
		// This item stacks to 16 and has subtypes, so stacks of different damage stay apart.
		Item sixteen = new Item().func_77625_d(16).func_77627_a(true);
		// The returned number is what could not be stored. The grid is 4 x 1.
		assertEquals(0, store(inv, LEATHER, 50, 0));
		assertEquals(0, InventoryScanner.storePartialItemStack(inv, new ItemStack(LEATHER, 5).func_151001_c("named")));
		assertEquals(5, size(inv.func_70301_a(1))); // other tags don't merge
		// Slot 0 takes 14 (50 up to 64) and the other 6 come back, even though slots 2 and 3 are
		// still empty.
		assertEquals(6, store(inv, LEATHER, 20, 0));
		assertEquals(64, size(inv.func_70301_a(0)));
		assertEquals(0, store(inv, sixteen, 10, 1));
		assertEquals(0, store(inv, sixteen, 3, 2));
		assertEquals(3, size(inv.func_70301_a(3))); // another damage of an item with subtypes doesn't merge
		// Slot 2 holds 10 of a limit of 16, so 6 go in and 4 come back.
		assertEquals(4, store(inv, sixteen, 10, 1));
		assertEquals(16, size(inv.func_70301_a(2))); // the item's own limit
		assertEquals(6, store(inv, LEATHER, 6, 0)); // no room
		// Every slot is taken, so the one unstackable item comes back.
		assertEquals(1, store(inv, Items.field_151105_aU, 1, 0));
		inv.func_70299_a(3, null);
		assertEquals(0, store(inv, Items.field_151105_aU, 1, 0)); // an unstackable item takes an empty slot
		assertSame(Items.field_151105_aU, inv.func_70301_a(3).func_77973_b());
	}
}
