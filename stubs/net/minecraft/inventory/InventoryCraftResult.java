// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.item.ItemStack;

/** The one-slot output of a crafting grid. */
public class InventoryCraftResult extends InventoryBasic
{
	public InventoryCraftResult()
	{
		super("Result", false, 1);
	}

	/** Always takes the whole stack. */
	public ItemStack func_70298_a(int slot, int amount)
	{
		return func_70304_b(slot);
	}
}
