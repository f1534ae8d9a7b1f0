// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * The slots of an open screen, on each side. The server's copy reports changed slots to its crafters
 * (func_75142_b); clicks run func_75144_a on both sides.
 */
public abstract class Container
{
	/** inventoryItemStacks: copies of what was last sent, by slot number */
	public List field_75153_a = new ArrayList();
	/** inventorySlots */
	public List field_75151_b = new ArrayList();
	/** windowId */
	public int field_75152_c;
	private short field_75150_e;
	/** crafters */
	protected List field_75149_d = new ArrayList();

	/** addSlotToContainer: gives the slot its number */
	protected Slot func_75146_a(Slot slot)
	{
		slot.field_75222_d = field_75151_b.size();
		field_75151_b.add(slot);
		field_75153_a.add(null);
		return slot;
	}

	/** addCraftingToCrafters: the crafter gets all slots now and every change later */
	public void func_75132_a(ICrafting crafter)
	{
		// A crafter already listening is added again here; vanilla throws
		// IllegalArgumentException.
		field_75149_d.add(crafter);
		crafter.func_71110_a(this, func_75138_a());
		func_75142_b();
	}

	/** getInventory: the stacks of all slots */
	public List func_75138_a()
	{
		List stacks = new ArrayList();
		for(int i = 0; i < field_75151_b.size(); i++) stacks.add(func_75139_a(i).func_75211_c());
		return stacks;
	}

	/** detectAndSendChanges: sends each slot that differs from its last sent copy to every crafter */
	public void func_75142_b()
	{
		for(int i = 0; i < field_75151_b.size(); i++)
		{
			ItemStack stack = func_75139_a(i).func_75211_c();
			if(!ItemStack.func_77989_b((ItemStack)field_75153_a.get(i), stack))
			{
				ItemStack copy = ItemStack.func_77944_b(stack);
				field_75153_a.set(i, copy);
				for(Object crafter : field_75149_d) ((ICrafting)crafter).func_71111_a(this, i, copy);
			}
		}
	}

	/** getSlot */
	public Slot func_75139_a(int slot)
	{
		return (Slot)field_75151_b.get(slot);
	}

	/** transferStackInSlot (shift-click): moves the slot's stack elsewhere; null = nothing (more) to move */
	public ItemStack func_82846_b(EntityPlayer player, int slot)
	{
		// Always null here, so shift-click moves nothing unless overridden; vanilla's base returns
		// the slot's stack.
		return null;
	}

	/**
	 * slotClick. mode 0: button 0 picks up, puts down, merges into or swaps with the slot's stack; button 1
	 * picks up half or puts down one. mode 1: shift-click (transferStackInSlot, repeated while the slot still
	 * holds the item moved). Slot -999: drops the held stack (button 1: one item). Returns a copy of what the
	 * slot held before.
	 */
	public ItemStack func_75144_a(int slotId, int button, int mode, EntityPlayer player)
	{
		ItemStack result = null;
		InventoryPlayer inventory = player.field_71071_by;
		if(slotId == -999)
		{
			ItemStack held = inventory.func_70445_o();
			if(held != null)
			{
				if(button == 0)
				{
					player.func_71019_a(held, true);
					inventory.func_70437_b(null);
				}
				else
				{
					player.func_71019_a(held.func_77979_a(1), true);
					if(held.field_77994_a == 0) inventory.func_70437_b(null);
				}
			}
		}
		else if(mode == 1)
		{
			Slot slot = func_75139_a(slotId);
			if(slot.func_82869_a(player))
			{
				ItemStack moved = func_82846_b(player, slotId);
				if(moved != null)
				{
					result = moved.func_77946_l();
					if(slot.func_75211_c() != null && slot.func_75211_c().func_77973_b() == moved.func_77973_b()) func_75144_a(slotId, button, 1, player);
				}
			}
		}
		else
		{
			// Every mode but 1 is handled as mode 0 here; vanilla also has hotbar-swap, drop, drag
			// and double-click modes.
			Slot slot = func_75139_a(slotId);
			ItemStack inSlot = slot.func_75211_c();
			ItemStack held = inventory.func_70445_o();
			if(inSlot != null) result = inSlot.func_77946_l();
			if(inSlot == null)
			{
				if(held != null && slot.func_75214_a(held))
				{
					int n = Math.min(button == 0 ? held.field_77994_a : 1, slot.func_75219_a());
					if(held.field_77994_a >= n) slot.func_75215_d(held.func_77979_a(n));
					if(held.field_77994_a == 0) inventory.func_70437_b(null);
				}
			}
			else if(slot.func_82869_a(player))
			{
				if(held == null)
				{
					ItemStack taken = slot.func_75209_a(button == 0 ? inSlot.field_77994_a : (inSlot.field_77994_a + 1) / 2);
					inventory.func_70437_b(taken);
					if(inSlot.field_77994_a == 0) slot.func_75215_d(null);
					slot.func_82870_a(player, inventory.func_70445_o());
				}
				else if(slot.func_75214_a(held))
				{
					if(inSlot.func_77973_b() == held.func_77973_b() && inSlot.func_77960_j() == held.func_77960_j() && ItemStack.func_77970_a(inSlot, held))
					{
						int n = button == 0 ? held.field_77994_a : 1;
						n = Math.min(n, slot.func_75219_a() - inSlot.field_77994_a);
						n = Math.min(n, held.func_77976_d() - inSlot.field_77994_a);
						held.func_77979_a(n);
						if(held.field_77994_a == 0) inventory.func_70437_b(null);
						inSlot.field_77994_a += n;
					}
					else if(held.field_77994_a <= slot.func_75219_a())
					{
						slot.func_75215_d(held);
						inventory.func_70437_b(inSlot);
					}
				}
				else if(inSlot.func_77973_b() == held.func_77973_b() && held.func_77976_d() > 1 && (!inSlot.func_77981_g() || inSlot.func_77960_j() == held.func_77960_j()) && ItemStack.func_77970_a(inSlot, held))
				{
					int n = inSlot.field_77994_a;
					if(n > 0 && n + held.field_77994_a <= held.func_77976_d())
					{
						held.field_77994_a += n;
						inSlot = slot.func_75209_a(n);
						if(inSlot.field_77994_a == 0) slot.func_75215_d(null);
						slot.func_82870_a(player, inventory.func_70445_o());
					}
				}
			}
			slot.func_75218_e();
		}
		return result;
	}

	/** onContainerClosed: the held stack is dropped (on the server; the client just lets go of it) */
	public void func_75134_a(EntityPlayer player)
	{
		InventoryPlayer inventory = player.field_71071_by;
		if(inventory.func_70445_o() != null)
		{
			if(!player.field_70170_p.field_72995_K) player.func_71019_a(inventory.func_70445_o(), false);
			inventory.func_70437_b(null);
		}
	}

	/** onCraftMatrixChanged */
	public void func_75130_a(IInventory inventory)
	{
		func_75142_b();
	}

	/** putStackInSlot */
	public void func_75141_a(int slot, ItemStack stack)
	{
		func_75139_a(slot).func_75215_d(stack);
	}

	/** putStacksInSlots */
	public void func_75131_a(ItemStack[] stacks)
	{
		for(int i = 0; i < stacks.length; i++) func_75139_a(i).func_75215_d(stacks[i]);
	}

	/** getNextTransactionID */
	public short func_75136_a(InventoryPlayer inventory)
	{
		return ++field_75150_e;
	}

	/** canInteractWith */
	public abstract boolean func_75145_c(EntityPlayer player);

	/**
	 * mergeItemStack: moves stack into slots start..end-1 (from the end when reverse), first onto equal
	 * stacks, then into the first empty slot. True if anything moved.
	 */
	protected boolean func_75135_a(ItemStack stack, int start, int end, boolean reverse)
	{
		boolean moved = false;
		int k = reverse ? end - 1 : start;
		if(stack.func_77985_e())
		{
			while(stack.field_77994_a > 0 && (reverse ? k >= start : k < end))
			{
				Slot slot = func_75139_a(k);
				ItemStack there = slot.func_75211_c();
				if(there != null && there.func_77973_b() == stack.func_77973_b() && (!stack.func_77981_g() || stack.func_77960_j() == there.func_77960_j()) && ItemStack.func_77970_a(stack, there))
				{
					int total = there.field_77994_a + stack.field_77994_a;
					if(total <= stack.func_77976_d())
					{
						stack.field_77994_a = 0;
						there.field_77994_a = total;
						slot.func_75218_e();
						moved = true;
					}
					else if(there.field_77994_a < stack.func_77976_d())
					{
						stack.field_77994_a -= stack.func_77976_d() - there.field_77994_a;
						there.field_77994_a = stack.func_77976_d();
						slot.func_75218_e();
						moved = true;
					}
				}
				k += reverse ? -1 : 1;
			}
		}
		if(stack.field_77994_a > 0)
		{
			for(k = reverse ? end - 1 : start; reverse ? k >= start : k < end; k += reverse ? -1 : 1)
			{
				Slot slot = func_75139_a(k);
				if(slot.func_75211_c() == null)
				{
					slot.func_75215_d(stack.func_77946_l());
					slot.func_75218_e();
					stack.field_77994_a = 0;
					moved = true;
					break;
				}
			}
		}
		return moved;
	}
}
