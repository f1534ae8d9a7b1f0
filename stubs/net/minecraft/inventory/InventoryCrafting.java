// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** A crafting grid; every change (markDirty) calls the container's func_75130_a (onCraftMatrixChanged). */
public class InventoryCrafting extends InventoryBasic
{
	private int field_70464_b;
	private Container field_70465_c;

	public InventoryCrafting(Container eventHandler, int width, int height)
	{
		super("container.crafting", false, width * height);
		field_70464_b = width;
		field_70465_c = eventHandler;
	}

	/** getStackInRowAndColumn (null outside the grid) */
	public ItemStack func_70463_b(int row, int column)
	{
		return row >= 0 && row < field_70464_b ? func_70301_a(row + column * field_70464_b) : null;
	}

	/** markDirty: the container recomputes the output */
	public void func_70296_d()
	{
		// Vanilla's markDirty is empty; only setting or taking calls this.
		field_70465_c.func_75130_a(this);
	}
}
