/*
 * Checks backpacks placed as blocks by driving the shared game through player handles: placing by
 * sneaking and using a backpack on a block's top face, opening the block with an empty hand,
 * duplicating it with an ender eye, dropping it on break, turning a placeholder block back into
 * the backpack block, and a placed quantum backpack opening its linked chest after a save and
 * reload. Assertions read the server and client sides to see that they agree.
 */
package brad16840.backpacks;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.backpacks.blocks.BackpackBlock;
import brad16840.backpacks.blocks.BackpackBlockTileEntity;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.ContainerStack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemInventory;

import driver.PlayerHandle;

import net.minecraft.block.Block;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

import org.junit.Test;

/** Backpacks placed as blocks. */
public class BackpackBlockTest extends GameTest
{
	@Test
	public void aBackpackStandsAsABlockOpensIsDuplicatedAndComesBackWithItsContents()
	{
		final PlayerHandle p = login("Eve");
		final World w = game.world(0);
		// Given in this order, the items fill hotbar slots 0 to 3; slot 5 stays empty so that
		// later uses act with a bare hand.
		p.give(new ItemStack(Backpacks.backpack, 1, 5));
		p.give(new ItemStack(Items.field_151045_i, 5));
		p.give(new ItemStack(Items.field_151061_bv, 2));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		p.sneak(true);
		// Sneaking, using the held backpack on the top face of (0, 63, 0) places it at (0, 64, 0),
		// and placing gives it an identifier that the client's tile entity must carry too.
		p.useItemOn(0, 63, 0, 1);
		ItemStack placed = ((BackpackBlockTileEntity)w.func_147438_o(0, 64, 0)).backpack;
		String id = UniqueItem.getIdentifier(placed);
		assertNotEquals("none", id);
		assertEquals(id, UniqueItem.getIdentifier(((BackpackBlockTileEntity)p.client.field_70170_p.func_147438_o(0, 64, 0)).backpack));
		assertNull(p.server.field_71071_by.func_70301_a(0));

		p.selectSlot(3);
		// The flag is static and shared by the class's tests, so it is cleared again straight
		// after the refused placement.
		Backpacks.disableBackpackBlocks = true;
		p.useItemOn(2, 63, 0, 1);
		assertFalse(w.func_147439_a(2, 64, 0) instanceof BackpackBlock);
		Backpacks.disableBackpackBlocks = false;
		p.useItemOn(2, 63, 0, 1);
		assertTrue(((BackpackBlockTileEntity)w.func_147438_o(2, 64, 0)).backpack.func_77973_b() instanceof QuantumBackpack);

		// using the block opens the backpack; diamonds go in
		p.sneak(false);
		p.selectSlot(5);
		p.useItemOn(0, 64, 0, 1);
		assertEquals(id, ((ContainerStack)p.client.field_71070_bA).getContainer(0).getId());
		// The first hotbar slot is the container's size minus 9; plus one is the diamonds, which a
		// shift-click moves into the open backpack.
		p.clickSlot(p.server.field_71070_bA.field_75151_b.size() - 9 + 1, 0, true);
		p.closeScreen();

		// an ender eye duplicates it only while ender_eyes_can_duplicate_backpacks
		p.selectSlot(2);
		BackpackBlock.canDuplicate = false;
		p.useItemOn(0, 64, 0, 1);
		p.closeScreen();
		assertEquals(2, p.server.func_71045_bC().field_77994_a);
		BackpackBlock.canDuplicate = true;
		p.useItemOn(0, 64, 0, 1);
		// One eye is used up and a copy with the same identifier fills slot 0, which placing the
		// backpack had emptied.
		assertEquals(1, p.client.func_71045_bC().field_77994_a);
		assertEquals(id, UniqueItem.getIdentifier(p.client.field_71071_by.func_70301_a(0)));

		p.breakBlock(0, 64, 0);
		assertFalse(w.func_147439_a(0, 64, 0) instanceof BackpackBlock);
		// The drop is taken as the world's last loaded entity; the 5 diamonds stay in the
		// identifier's stored inventory, not in the dropped stack.
		EntityItem dropped = (EntityItem)w.field_72996_f.get(w.field_72996_f.size() - 1);
		assertEquals(id, UniqueItem.getIdentifier(dropped.func_92059_d()));
		assertEquals(5, UniqueItemInventory.getInventory(p.server, id).func_70301_a(0).field_77994_a);

		// a placeholder from an old world turns back into the block, keeping its tile entity
		final BackpackBlockTileEntity old = new BackpackBlockTileEntity();
		old.backpack = placed;
		p.onServer(new Runnable()
		{
			public void run()
			{
				w.func_147465_d(4, 64, 0, (Block)Block.field_149771_c.func_82594_a("backpacks16840:backpack_block164"), 0, 3);
				w.func_147455_a(4, 64, 0, old);
			}
		});
		p.selectSlot(5);
		p.useItemOn(4, 64, 0, 1);
		assertTrue(w.func_147439_a(4, 64, 0) instanceof BackpackBlock);
		// Same object: the block is swapped but the tile entity holding the first backpack is
		// kept.
		assertSame(old, w.func_147438_o(4, 64, 0));
	}

	@Test
	public void aPlacedQuantumBackpackOpensItsChestForTheOwnerAfterARestart()
	{
		PlayerHandle p = login("Finn"), bob = login("Gail");
		p.give(new ItemStack(Backpacks.backpack));
		p.give(new ItemStack(Item.func_150898_a(Backpacks.quantumChest)));
		p.give(new ItemStack(Backpacks.quantumBackpack));
		p.give(new ItemStack(Items.field_151045_i, 5));
		p.useItem();
		// The diamonds in hotbar slot 3 go into the backpack opened from slot 0, which is then
		// stored in the chest with 5 diamonds in its first slot.
		p.clickSlot(p.server.field_71070_bA.field_75151_b.size() - 9 + 3, 0, true);
		p.closeScreen();
		placeAndLink(p, 10, 64, 0);
		String id = storeInChest(p, 10, 64, 0);
		p.selectSlot(2);
		p.sneak(true);
		p.useItemOn(12, 63, 0, 1);
		p.sneak(false);
		game.saveWorld();
		game.reloadWorld();

		// After the reload, the quantum backpack placed at (12, 64, 0) opens the chest's stored
		// backpack as pane 0 on both sides.
		p.useItemOn(12, 64, 0, 1);
		assertEquals(id, ((ContainerStack)p.server.field_71070_bA).getContainer(0).getId());
		assertEquals(id, ((ContainerStack)p.client.field_71070_bA).getContainer(0).getId());
		assertEquals(5, p.client.field_71070_bA.func_75139_a(0).func_75211_c().field_77994_a);
		bob.useItemOn(12, 64, 0, 1);
		assertEquals("You don't have permission to use this quantum chest", bob.chat().get(bob.chat().size() - 1));
	}
}
