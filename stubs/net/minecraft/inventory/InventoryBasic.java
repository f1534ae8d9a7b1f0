// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** A plain inventory of a fixed size. */
public class InventoryBasic implements IInventory
{
	private String field_70483_a;
	private boolean field_94051_e;
	private ItemStack[] field_70482_c;

	public InventoryBasic(String title, boolean customName, int size)
	{
		field_70483_a = title;
		field_94051_e = customName;
		field_70482_c = new ItemStack[size];
	}

	public int func_70302_i_()
	{
		return field_70482_c.length;
	}

	public ItemStack func_70301_a(int slot)
	{
		return slot >= 0 && slot < field_70482_c.length ? field_70482_c[slot] : null;
	}

	/** Works through func_70301_a and func_70299_a, so a subclass may keep its stacks elsewhere. */
	public ItemStack func_70298_a(int slot, int amount)
	{
		ItemStack stack = func_70301_a(slot);
		if(stack == null) return null;
		if(stack.field_77994_a <= amount)
		{
			func_70299_a(slot, null);
			return stack;
		}
		ItemStack split = stack.func_77979_a(amount);
		func_70296_d();
		return split;
	}

	public ItemStack func_70304_b(int slot)
	{
		ItemStack stack = func_70301_a(slot);
		func_70299_a(slot, null);
		return stack;
	}

	public void func_70299_a(int slot, ItemStack stack)
	{
		field_70482_c[slot] = stack;
		if(stack != null && stack.field_77994_a > func_70297_j_()) stack.field_77994_a = func_70297_j_();
		func_70296_d();
	}

	public String func_145825_b()
	{
		return field_70483_a;
	}

	public boolean func_145818_k_()
	{
		return field_94051_e;
	}

	public int func_70297_j_()
	{
		return 64;
	}

	/**
	 * Empty in this stub, whereas vanilla InventoryBasic's markDirty notifies each IInvBasic
	 * listener registered on it that the contents changed.
	 */
	public void func_70296_d()
	{
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		return true;
	}

	public void func_70295_k_()
	{
	}

	public void func_70305_f()
	{
	}

	public boolean func_94041_b(int slot, ItemStack stack)
	{
		return true;
	}
}
