/*
 * Moves picked-up or loaded item stacks into the player's backpacks, and refills an emptied slot
 * from backpacks after an item is destroyed. The event handlers and loadFromInventory call the
 * six-argument scanInventory, which repeatedly asks the seven-argument overload for the next
 * backpack slot whose "collect" or "replenish" filter accepts the item. Insertion goes through
 * addItemStackToInventory and storePartialItemStack, taking through canReplenishItem. Backpacks
 * are named by getUUID, and one alreadyChecked set is shared through the recursion so each
 * backpack id is visited once per scan.
 */
package brad16840.backpacks;

import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;

import java.util.HashSet;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

public class InventoryScanner
{
	/**
	 * Returns the backpack id for the stack, following a quantum backpack to its linked backpack when the player may use it.
	 */
	public static String getUUID(EntityPlayer player, ItemStack item)
	{
		// When the chest is missing or strict use fails, the quantum backpack's own identifier is
		// returned instead.
		if (item.func_77973_b() instanceof QuantumBackpack)
		{
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, QuantumBackpack.getInfo(item));
    		if (chest != null && chest.canStrictlyUse(player.field_70170_p, player.func_70005_c_())) return chest.getBackpackId(player.field_70170_p, player.func_70005_c_());
		}
		return UniqueItem.getIdentifier(item);
	}
	/**
	 * Returns the first slot at or after pos whose backpack filter accepts item, or -1. Before
	 * testing a backpack's own filter it recurses into that backpack's contents, so nested
	 * backpacks are served first.
	 */
	public static int scanInventory(EntityPlayer player, UniqueItemData data, IInventory inventory, ItemStack item, int pos, boolean checkFilledSlots, HashSet<String> alreadyChecked)
	{
		String tagName = checkFilledSlots ? "collect" : "replenish";
		for (int i = pos; i < inventory.func_70302_i_(); ++i)
		{
			ItemStack is = inventory.func_70301_a(i);
			String id = null;
			if (is != null && (is.func_77973_b() instanceof Backpack || is.func_77973_b() instanceof QuantumBackpack))
			{
				id = getUUID(player, is);
				// Skipped are null or "none" ids, ids lacking permission level 1, and ids already
				// checked; recording the id before recursing stops endless loops when backpacks
				// contain each other.
				if (id == null || id.equals("none")) continue;
				if (!data.strictlyHasRequiredPermission(player.field_70170_p, player.func_70005_c_(), id, 1)) continue;
				if (alreadyChecked.contains(id)) continue;
				alreadyChecked.add(id);
				UniqueItemInventory backpack = UniqueItemInventory.getInventory(null, player.field_70170_p, id);
				if (backpack != null)
				{
					scanInventory(data, player, backpack, item, checkFilledSlots, alreadyChecked);
				}
				NBTTagCompound tag = data.getItemData(id, false);
				if (tag != null && tag.func_150297_b(tagName, 10))
				{
					tag = tag.func_74775_l(tagName);
					if (backpackAccepts(tag, item))
					{
						// In collect mode a match is returned at once and the caller inserts; in
						// replenish mode the item is taken here and the slot returned only if
						// something moved.
						if (checkFilledSlots);
						else
						{
							boolean canReplenish = false;
        	            	if (backpack == null) continue; // Nothing to take from
        	            	else if (canReplenishItem(player, backpack, UniqueItem.getDescriptor(item.func_77973_b()), item.func_77960_j())) canReplenish = true;
        	            	else if (tag.func_74764_b(UniqueItem.getDescriptor(item.func_77973_b()).replace(":", "+")) && canReplenishItem(player, backpack, UniqueItem.getDescriptor(item.func_77973_b()), 32767)) canReplenish = true;
        					if (!canReplenish) continue;
        					backpack.saveInventory();
						}
						return i;
					}
				}
			}
		}
		return -1;
	}
	/**
	 * Stacks are always pushed into backpacks in player.field_71071_by, whatever inventory is
	 * given; slots below func_70451_h() are skipped only for an InventoryPlayer.
	 */
	public static void loadFromInventory(EntityPlayer player, IInventory inventory)
	{
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		for (int i = 0; i < inventory.func_70302_i_(); ++i)
		{
			// Skip the hotbar slots
			if (inventory instanceof InventoryPlayer)
			{
				if (i < InventoryPlayer.func_70451_h()) continue;
			}
			ItemStack item = inventory.func_70301_a(i);
			if (item != null)
			{
				InventoryScanner.scanInventory(data, player, player.field_71071_by, item, true, new HashSet<String>());
				// A fully stored stack is removed from its slot.
				if (item.field_77994_a == 0) inventory.func_70299_a(i, null);
			}
		}
	}
	
	@SubscribeEvent 
	public void onPlayerPickup(EntityItemPickupEvent event)
	{
		if (Backpacks.disableAutoLoader) return;
		ItemStack item = event.item.func_92059_d();
		EntityPlayer player = event.entityPlayer;
		// Entities with field_145804_b above zero are ignored.
		if (event.item.field_145804_b > 0) return;
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		InventoryScanner.scanInventory(data, player, player.field_71071_by, item, true, new HashSet<String>());
		// Only a fully absorbed stack cancels the event; a partly stored one is picked up with its
		// reduced count.
		if (item.field_77994_a == 0) event.setCanceled(true);
	}

	@SubscribeEvent 
	public void onPlayerBreak(PlayerDestroyItemEvent event)
	{
		if (Backpacks.disableAutoLoader) return;
		ItemStack item = event.original;
		EntityPlayer player = event.entityPlayer;
		if (player.field_70170_p.field_72995_K) return;
    	UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		// Clear the emptied held stack so the slot can be replenished
		if (player.func_71045_bC() != null && player.func_71045_bC().field_77994_a == 0) player.func_70062_b(0, null);
		// Exceptions from func_75142_b are discarded so the scan still runs.
		try { player.field_71069_bz.func_75142_b(); }
		catch (Exception quiet) { }
		// Replenishing happens only if the slot is still empty after the clearing above.
		if (player.func_71045_bC() != null) return;
		InventoryScanner.scanInventory(data, player, player.field_71071_by, item, false, new HashSet<String>());
	}
		
	public static void scanInventory(UniqueItemData data, EntityPlayer player, IInventory inventory, ItemStack item, boolean checkFilledSlots, HashSet<String> alreadyChecked)
	{
		int nextSlotIndex = 0;
		// Collect mode runs while the stack still has items, replenish mode while func_71045_bC
		// stays null; each pass resumes one slot past the last match.
		while (nextSlotIndex != -1 && ((checkFilledSlots && item.field_77994_a > 0) || (!checkFilledSlots && player.func_71045_bC() == null)))
		{
			nextSlotIndex = InventoryScanner.scanInventory(player, data, inventory, item, nextSlotIndex, checkFilledSlots, alreadyChecked);
			if (nextSlotIndex != -1) 
			{
				String id = getUUID(player, inventory.func_70301_a(nextSlotIndex));
				UniqueItemInventory backpack = UniqueItemInventory.getInventory(null, player.field_70170_p, id);
				// In replenish mode the overload already moved the item, so only collect mode
				// inserts here.
				if (checkFilledSlots && backpack != null && InventoryScanner.addItemStackToInventory(backpack, item)) backpack.saveInventory();
				++nextSlotIndex;
			}
		}
	}

	/**
	 * Changes the caller's stack count in place and returns true when any of it was stored.
	 */
	public static boolean addItemStackToInventory(UniqueItemInventory inventory, final ItemStack itemStack)
	{
		if (itemStack == null || itemStack.field_77994_a == 0 || itemStack.func_77973_b() == null)
		{
			return false;
		}
		else if (itemStack.func_77951_h())
		{
			// Stacks where func_77951_h is true go whole into an empty slot or not at all.
			int slot = InventoryScanner.getFirstEmptyStack(inventory);
			if (slot >= 0)
			{
				inventory.func_70299_a(slot, ItemStack.func_77944_b(itemStack));
				itemStack.field_77994_a = 0;
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			int previousCount, size = itemStack.field_77994_a;
			// Example: 20 items with a slot at 50 of 64 stores 14, leaving 6; the next pass puts
			// the 6 in an empty slot. The loop stops at 0 or when a pass stores nothing.
			do
			{
				previousCount = itemStack.field_77994_a;
				itemStack.field_77994_a = InventoryScanner.storePartialItemStack(inventory, itemStack);
			}
			while (itemStack.field_77994_a > 0 && itemStack.field_77994_a < previousCount);

			return itemStack.field_77994_a < size;
		}
	}
	
	public static boolean canReplenishItem(EntityPlayer player, UniqueItemInventory inventory, String name, int damageSearch)
	{
		// Moves the first matching backpack stack out via func_70062_b(0, ...); 32767 matches any
		// damage value.
		if (player.func_71045_bC() != null) return false;
		for (int j = 0; j < inventory.func_70302_i_(); ++j)
        {
        	ItemStack subitem = inventory.func_70301_a(j);
        	if (subitem != null && UniqueItem.getDescriptor(subitem.func_77973_b()).equals(name))
        	{
        		if (damageSearch == 32767 || damageSearch == subitem.func_77960_j())
        		{
            		player.func_70062_b(0, subitem);
            		inventory.func_70299_a(j, null);
            		try { player.field_71069_bz.func_75142_b(); }
            		catch (Exception quiet) { }
                    return true;
        		}
        	}
        }
		return false;
	}
	
	public static boolean backpackAccepts(NBTTagCompound tag, ItemStack item)
	{
		if (tag == null || item == null) return false;
		// A descriptor a:b becomes key a+b, so a filter with a+b or a+b@3 accepts damage 3; a true
		// "exclude" inverts the answer.
		boolean invert = tag.func_150297_b("exclude", 99) && tag.func_74767_n("exclude");
		String name = UniqueItem.getDescriptor(item.func_77973_b()).replace(":", "+");
		if (tag.func_74764_b(name) || tag.func_74764_b(name+"@"+item.func_77960_j())) return !invert;
		return invert;
	}
	
	public static int getFirstEmptyStack(UniqueItemInventory inventory) 
	{ 
    	for (int i = 0; i < inventory.func_70302_i_(); ++i) if (inventory.func_70301_a(i) == null) return i; 
        return -1; 
	}

	// Stores as much of the stack as fits and returns the amount left over
	public static int storePartialItemStack(UniqueItemInventory inventory, final ItemStack itemStack)
    {
        Item item = itemStack.func_77973_b();
        int remaining = itemStack.field_77994_a;
        int slot;

        // With a limit of 1 the whole stack is copied to an empty slot and 0 returned, or nothing
        // moves when none is free.
        if (itemStack.func_77976_d() == 1) { slot = InventoryScanner.getFirstEmptyStack(inventory); if (slot < 0) return remaining; if (inventory.func_70301_a(slot) == null) inventory.func_70299_a(slot, ItemStack.func_77944_b(itemStack)); return 0; }
        else
        {
            slot = -1;

            for (int k = 0; k < inventory.func_70302_i_(); ++k)
            {
            	final ItemStack is = inventory.func_70301_a(k);
                // Prefers an existing slot of the same item with room under both the stack's and
                // the inventory's limit.
                if (is != null && is.func_77973_b() == itemStack.func_77973_b() && is.func_77985_e() && is.field_77994_a < is.func_77976_d() && is.field_77994_a < inventory.func_70297_j_() && (!is.func_77981_g() || is.func_77960_j() == itemStack.func_77960_j()) && ItemStack.func_77970_a(is, itemStack))
                {
                    slot = k;
                    break;
                }
            }

            if (slot < 0) slot = InventoryScanner.getFirstEmptyStack(inventory);
            if (slot < 0) return remaining;
            
            if (inventory.func_70301_a(slot) == null)
            {
            	// The new slot starts at count 0 with the damage and tag copied, and is filled
            	// below.
            	final ItemStack is = new ItemStack(item, 0, itemStack.func_77960_j());
                if (itemStack.func_77942_o()) is.func_77982_d((NBTTagCompound)itemStack.func_77978_p().func_74737_b());
                inventory.func_70299_a(slot, is);
            }
            final ItemStack is = inventory.func_70301_a(slot);
            int amount = remaining;
            int stackSize = is.field_77994_a;
            // Example: 20 left, slot at 60, limits 64 and 64, so amount becomes 4 and 16 is
            // returned.
            if (amount > is.func_77976_d() - stackSize) amount = is.func_77976_d() - stackSize;
            if (amount > inventory.func_70297_j_() - stackSize) amount = inventory.func_70297_j_() - stackSize;
            if (amount == 0) return remaining;
            remaining -= amount;
            is.field_77994_a += amount;
            return remaining;
        }
    }
}
