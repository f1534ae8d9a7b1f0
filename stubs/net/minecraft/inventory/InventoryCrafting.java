// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** A crafting grid; every change calls the container's func_75130_a (onCraftMatrixChanged). */
public class InventoryCrafting implements IInventory
{
	private ItemStack[] field_70466_a;
	private int field_70464_b;
	private Container field_70465_c;

	public InventoryCrafting(Container eventHandler, int width, int height)
	{
		field_70466_a = new ItemStack[width * height];
		field_70464_b = width;
		field_70465_c = eventHandler;
	}

	public int func_70302_i_()
	{
		return field_70466_a.length;
	}

	public ItemStack func_70301_a(int slot)
	{
		return slot >= 0 && slot < field_70466_a.length ? field_70466_a[slot] : null;
	}

	/** getStackInRowAndColumn (null outside the grid) */
	public ItemStack func_70463_b(int row, int column)
	{
		return row >= 0 && row < field_70464_b ? func_70301_a(row + column * field_70464_b) : null;
	}

	public ItemStack func_70298_a(int slot, int amount)
	{
		ItemStack stack = field_70466_a[slot];
		if(stack == null) return null;
		ItemStack taken;
		if(stack.field_77994_a <= amount)
		{
			taken = stack;
			field_70466_a[slot] = null;
		}
		else taken = stack.func_77979_a(amount);
		field_70465_c.func_75130_a(this);
		return taken;
	}

	public ItemStack func_70304_b(int slot)
	{
		ItemStack stack = field_70466_a[slot];
		field_70466_a[slot] = null;
		return stack;
	}

	public void func_70299_a(int slot, ItemStack stack)
	{
		field_70466_a[slot] = stack;
		field_70465_c.func_75130_a(this);
	}

	public String func_145825_b()
	{
		return "container.crafting";
	}

	public boolean func_145818_k_()
	{
		return false;
	}

	public int func_70297_j_()
	{
		return 64;
	}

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
