/*
 * Checks the loader lists kept in each backpack's world data: "collect" decides which picked-up
 * items go into the backpack, and "replenish" refills the hand when a held tool breaks, alongside
 * the editor screen and the load key. Helpers give a player a backpack, open it once to get it an
 * identifier, then write its list tags and slots straight into world 0's data, which the game
 * reads during pick-ups, tool breaks and key presses. List keys are an item descriptor with "+"
 * for ":" and optionally "@" and a metadata.
 */
package brad16840.backpacks;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.backpacks.gui.LoaderEditor;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.BlockSelector;
import brad16840.common.permissions.PermissionGroup;

import driver.Network;
import driver.PlayerHandle;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

/** Loader lists and the auto-loader, with the rules they rest on. */
public class LoaderTest extends GameTest
{
	/** A new backpack (landing in the free hotbar slot given), opened once and closed; returns its id. */
	private static String backpack(PlayerHandle p, int slot)
	{
		// give fills the first free slot, so callers pass the slot the backpack lands in; opening
		// it once assigns the identifier read back below.
		p.give(new ItemStack(Backpacks.backpack));
		p.selectSlot(slot);
		p.useItem();
		p.closeScreen();
		return UniqueItem.getIdentifier(p.server.field_71071_by.func_70301_a(slot));
	}

	private static NBTTagCompound data(String id)
	{
		// The tests write to and read from this tag directly, treating it as the backpack's live
		// data.
		return UniqueItemData.get(game.world(0)).getItemData(id, false);
	}

	/** Sets the backpack's collect or replenish list to these keys. */
	private static void list(String id, String name, String... keys)
	{
		NBTTagCompound tag = new NBTTagCompound();
		// Each key maps to an empty compound, so an entry carries no Damage field; the list tag is
		// set anew, dropping earlier entries and any exclude flag.
		for (String key : keys) tag.func_74782_a(key, new NBTTagCompound());
		data(id).func_74782_a(name, tag);
	}

	private static UniqueItemInventory bag(String id)
	{
		return UniqueItemInventory.getInventory(null, game.world(0), id);
	}

	private static void store(String id, int slot, ItemStack stack)
	{
		UniqueItemInventory bag = bag(id);
		bag.func_70299_a(slot, stack);
		// The slot is saved back, since each bag() call looks the inventory up afresh.
		bag.saveInventory();
	}

	private static EntityItem drop(ItemStack stack)
	{
		EntityItem item = new EntityItem(game.world(0), 0, 64, 0, stack);
		game.world(0).func_72838_d(item);
		return item;
	}

	private static String last(PlayerHandle p)
	{
		return p.chat().get(p.chat().size() - 1);
	}

	@Test
	public void theLoaderKeyOpensTheEditorWhoseButtonsEditTheListsOnTheServer()
	{
		PlayerHandle p = login("Alex");
		String id = backpack(p, 0);
		p.useItem();
		p.pressKey(Keyboard.KEY_L, 'l');
		ContainerStack client = (ContainerStack)p.client.field_71070_bA;
		assertTrue(client.getContainer(0) instanceof BlockSelector && client.getContainer(1) instanceof LoaderEditor);
		assertTrue(((ContainerStack)p.server.field_71070_bA).getContainer(1) instanceof LoaderEditor);
		// the first row of the item list, then the collect list's and the replenish list's add buttons
		String key = UniqueItem.getDescriptor((Item)Item.field_150901_e.iterator().next()).replace(":", "+");
		clickPane(p, 0, 20, 12);
		clickPane(p, 1, 110, 12);
		clickPane(p, 1, 265, 12);
		// Added without a metadata, the entry stores Damage 32767, the any-metadata value.
		assertEquals(32767, data(id).func_74775_l("collect").func_74775_l(key).func_74765_d("Damage"));
		assertTrue(data(id).func_74775_l("replenish").func_74764_b(key));
		clickPane(p, 1, 110, 12); // now "remove"
		assertFalse(data(id).func_74775_l("collect").func_74764_b(key));
		clickPane(p, 1, 10, 12); // the collect list's "only" toggle
		assertTrue(data(id).func_74775_l("collect").func_74767_n("exclude"));

		// another player who may only view the backpack opens the editor, but the server refuses the edits
		PermissionGroup.getGroup(game.world(0), "I_" + id).visibility = 0;
		PlayerHandle bob = login("Bob");
		// A copy keeps the identifier, so Bob's editor works on the same lists.
		bob.give(p.server.field_71071_by.func_70301_a(0).func_77946_l());
		bob.useItem();
		bob.pressKey(Keyboard.KEY_L, 'l');
		clickPane(bob, 0, 20, 12);
		clickPane(bob, 1, 110, 12);
		clickPane(bob, 1, 172, 12);
		assertFalse(data(id).func_74775_l("collect").func_74764_b(key));
		assertFalse(data(id).func_74775_l("replenish").func_74764_b("exclude"));
		assertEquals("You don't have permission to change this backpack", last(bob));
	}

	@Test
	public void listKeysCarryTheMetadataAndBackpackAcceptsHonoursItAndExclude()
	{
		final PlayerHandle p = login("Cleo");
		final String id = backpack(p, 0);
		p.onClient(new Runnable()
		{
			public void run()
			{
				// The first flag adds (false removes) and the third picks the collect list, as the
				// asserts on collect show; metadata 3 yields "minecraft+diamond@3" with Damage 3,
				// and 32767 yields the bare key.
				Backpacks.channel.sendToServer(new PacketHandler.SetLoaderItem(true, id, true, "minecraft:diamond", 3));
				Backpacks.channel.sendToServer(new PacketHandler.SetLoaderItem(true, id, true, "minecraft:diamond", 32767));
			}
		});
		Network.flush();
		NBTTagCompound collect = data(id).func_74775_l("collect");
		assertEquals(3, collect.func_74775_l("minecraft+diamond@3").func_74765_d("Damage"));
		assertTrue(collect.func_74764_b("minecraft+diamond"));
		// removing one metadata drops the any-metadata key too
		p.onClient(new Runnable()
		{
			public void run()
			{
				Backpacks.channel.sendToServer(new PacketHandler.SetLoaderItem(false, id, true, "minecraft:diamond", 3));
			}
		});
		Network.flush();
		// collect was read before the removal, so this checks that same tag was emptied of both
		// keys.
		assertTrue(collect.func_150296_c().isEmpty());

		ItemStack three = new ItemStack(Items.field_151045_i, 1, 3), zero = new ItemStack(Items.field_151045_i), gold = new ItemStack(Items.field_151043_k);
		collect.func_74782_a("minecraft+diamond@3", new NBTTagCompound());
		// With only the @3 key, metadata 3 passes and 0 does not; exclude inverts this so 3 fails
		// while 0 and gold pass, and adding the bare key then refuses every diamond.
		assertTrue(InventoryScanner.backpackAccepts(collect, three));
		assertFalse(InventoryScanner.backpackAccepts(collect, zero));
		collect.func_74757_a("exclude", true);
		assertFalse(InventoryScanner.backpackAccepts(collect, three));
		assertTrue(InventoryScanner.backpackAccepts(collect, zero));
		assertTrue(InventoryScanner.backpackAccepts(collect, gold));
		collect.func_74782_a("minecraft+diamond", new NBTTagCompound());
		assertFalse(InventoryScanner.backpackAccepts(collect, zero));
	}

	@Test
	public void pickedUpItemsGoIntoANestedBackpackThatCollectsThem()
	{
		PlayerHandle p = login("Dave");
		String outer = backpack(p, 0), inner = backpack(p, 1);
		// The inner backpack leaves hotbar slot 1 for the outer one's slot 0, and the inner one
		// gets a copy of the outer, so each holds the other.
		store(outer, 0, p.server.field_71071_by.func_70304_b(1));
		store(inner, 0, p.server.field_71071_by.func_70301_a(0).func_77946_l()); // the outer one again
		list(inner, "collect", "minecraft+diamond");

		EntityItem diamonds = drop(new ItemStack(Items.field_151045_i, 5));
		p.pickUp(diamonds);
		assertEquals(5, bag(inner).func_70301_a(1).field_77994_a);
		assertEquals(0, diamonds.func_92059_d().field_77994_a);
		EntityItem gold = drop(new ItemStack(Items.field_151043_k, 2));
		p.pickUp(gold);
		// Gold is not listed, so it skips the backpack and fills the player's slot 1, emptied at
		// the move above.
		assertNull(bag(inner).func_70301_a(2));
		assertEquals(2, p.client.field_71071_by.func_70301_a(1).field_77994_a);
	}

	@Test
	public void aBackpackThatFillsPartWayKeepsWhatFitAndThePlayerTheRest()
	{
		PlayerHandle p = login("Hana");
		String id = backpack(p, 0);
		list(id, "collect", "minecraft+diamond");
		UniqueItemInventory bag = bag(id);
		bag.func_70299_a(0, new ItemStack(Items.field_151045_i, 38));
		for (int slot = 1; slot < bag.func_70302_i_(); ++slot) bag.func_70299_a(slot, new ItemStack(Items.field_151043_k));
		bag.saveInventory();

		EntityItem diamonds = drop(new ItemStack(Items.field_151045_i, 64));
		p.pickUp(diamonds);
		// Slot 0 had room for 26: they fill it to 64, and the other 38 of the 64 picked up go to
		// the player.
		assertEquals(64, bag(id).func_70301_a(0).field_77994_a);
		assertEquals(38, p.client.field_71071_by.func_70301_a(1).field_77994_a);
	}

	@Test
	public void aBrokenToolIsReplacedFromTheBackpackExactMetadataFirst()
	{
		PlayerHandle p = login("Emma");
		String id = backpack(p, 0);
		list(id, "replenish", "minecraft+diamond");
		store(id, 0, new ItemStack(Items.field_151045_i, 1, 0));
		store(id, 4, new ItemStack(Items.field_151045_i, 1, 3));
		// Slot 0 holds the backpack, so this tool is held in slot 1; the exact metadata 3 stored
		// in bag slot 4 replaces it first.
		p.give(new ItemStack(Items.field_151045_i, 1, 3));
		p.selectSlot(1);
		p.breakHeldTool();
		assertEquals(3, p.client.func_71045_bC().func_77960_j());
		assertNull(bag(id).func_70301_a(4));
		p.breakHeldTool(); // no exact one left: any metadata
		assertEquals(0, p.client.func_71045_bC().func_77960_j());
		assertNull(bag(id).func_70301_a(0));

		// listed only with metadata 3: nothing but an exact match refills the hand
		list(id, "replenish", "minecraft+diamond@3");
		store(id, 0, new ItemStack(Items.field_151045_i, 1, 0));
		p.breakHeldTool(); // the held metadata 0 is not listed: the hand stays empty
		p.give(new ItemStack(Items.field_151045_i, 1, 3));
		// Only metadata 0 is left in the bag and only @3 is listed, so the hand stays empty and
		// bag slot 0 is kept.
		p.breakHeldTool();
		assertNull(p.client.func_71045_bC());
		assertNotNull(bag(id).func_70301_a(0));
	}

	@Test
	public void theLoadKeyLoadsTheInventoryButTheHotbarAndTheDisabledFlagStopsEveryPart()
	{
		final PlayerHandle p = login("Finn");
		String id = backpack(p, 0);
		list(id, "collect", "minecraft+diamond");
		p.give(new ItemStack(Items.field_151045_i, 7));
		p.give(new ItemStack(Items.field_151043_k, 4));
		p.onServer(new Runnable()
		{
			public void run()
			{
				p.server.field_71071_by.func_70299_a(20, new ItemStack(Items.field_151045_i, 9));
			}
		});
		p.useItem();
		int hotbar = p.server.field_71070_bA.field_75151_b.size() - 9;
		p.clickSlot(hotbar + 2, 0, true); // the gold goes into the open backpack first
		// The 9 diamonds in main slot 20 move into the open backpack's next slot, 1, while the 7
		// in hotbar slot 1 stay.
		p.pressKey(Common.loadKeyBinding.func_151463_i(), '\0');
		assertNull(p.client.field_71071_by.func_70301_a(20));
		assertEquals(7, p.client.field_71071_by.func_70301_a(1).field_77994_a);
		assertEquals(9, p.client.field_71070_bA.func_75139_a(1).func_75211_c().field_77994_a);
		p.closeScreen();
		assertEquals(4, bag(id).func_70301_a(0).field_77994_a);
		assertEquals(9, bag(id).func_70301_a(1).field_77994_a);

		// Static and shared by the class's tests, so finally clears it even when an assertion
		// fails.
		Backpacks.disableAutoLoader = true;
		try
		{
			p.useItem();
			p.pressKey(Common.loadKeyBinding.func_151463_i(), '\0');
			assertEquals("Backpack loading is turned off on this server", last(p));
			p.closeScreen();
			p.pickUp(drop(new ItemStack(Items.field_151045_i, 3)));
			// With loading off, the 3 picked up join the 7 in slot 1 rather than the backpack.
			assertEquals(10, p.client.field_71071_by.func_70301_a(1).field_77994_a);
			list(id, "replenish", "minecraft+diamond");
			p.selectSlot(1);
			p.breakHeldTool();
			assertNull(p.client.func_71045_bC());
			assertEquals(9, bag(id).func_70301_a(1).field_77994_a);
		}
		finally
		{
			Backpacks.disableAutoLoader = false;
		}
	}

	@Test
	public void aQuantumBackpackCollectsIntoItsLinkedBackpackEvenWhenThatHoldsTheLink()
	{
		PlayerHandle p = login("Gus");
		String id = backpack(p, 0);
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest)));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		placeAndLink(p, 40, 64, 0);
		storeInChest(p, 40, 64, 0);
		p.selectSlot(2);
		assertNull(p.server.field_71071_by.func_70301_a(0));
		// The held quantum backpack is copied into the stored backpack, which so carries the link
		// that leads to itself.
		store(id, 3, p.server.func_71045_bC().func_77946_l());
		list(id, "collect", "minecraft+diamond");

		// The 6 diamonds still reach the backpack's slot 0, and the player's emptied slot 0 stays
		// empty.
		p.pickUp(drop(new ItemStack(Items.field_151045_i, 6)));
		assertEquals(6, bag(id).func_70301_a(0).field_77994_a);
		assertNull(p.client.field_71071_by.func_70301_a(0));
	}
}
