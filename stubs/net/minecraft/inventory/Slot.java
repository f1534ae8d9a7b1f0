// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory) with the Forge additions: only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;

/** One slot of a container: a view of one slot of an inventory, at a screen position. */
public class Slot
{
	private final int field_75225_a;
	/** inventory */
	public final IInventory field_75224_c;
	/** slotNumber: the index in the container, set by Container.func_75146_a */
	public int field_75222_d;
	/** xDisplayPosition */
	public int field_75223_e;
	/** yDisplayPosition */
	public int field_75221_f;

	public Slot(IInventory inventory, int index, int x, int y)
	{
		field_75224_c = inventory;
		field_75225_a = index;
		field_75223_e = x;
		field_75221_f = y;
	}

	/** onSlotChange: when newStack is what is left of oldStack, the difference counts as crafted */
	public void func_75220_a(ItemStack newStack, ItemStack oldStack)
	{
		if(newStack != null && oldStack != null && newStack.func_77973_b() == oldStack.func_77973_b())
		{
			int taken = oldStack.field_77994_a - newStack.field_77994_a;
			if(taken > 0) func_75210_a(oldStack, taken);
		}
	}

	/** onCrafting with an amount */
	protected void func_75210_a(ItemStack stack, int amount)
	{
	}

	/** onCrafting */
	protected void func_75208_c(ItemStack stack)
	{
	}

	/** onPickupFromSlot */
	public void func_82870_a(EntityPlayer player, ItemStack stack)
	{
		func_75218_e();
	}

	/** isItemValid */
	public boolean func_75214_a(ItemStack stack)
	{
		return true;
	}

	/** getStack */
	public ItemStack func_75211_c()
	{
		return field_75224_c.func_70301_a(field_75225_a);
	}

	/** getHasStack */
	public boolean func_75216_d()
	{
		return func_75211_c() != null;
	}

	/** putStack */
	public void func_75215_d(ItemStack stack)
	{
		field_75224_c.func_70299_a(field_75225_a, stack);
		func_75218_e();
	}

	/** onSlotChanged */
	public void func_75218_e()
	{
		field_75224_c.func_70296_d();
	}

	/** getSlotStackLimit */
	public int func_75219_a()
	{
		return field_75224_c.func_70297_j_();
	}

	/** getBackgroundIconIndex (no icons here) */
	public IIcon func_75212_b()
	{
		return null;
	}

	/** decrStackSize */
	public ItemStack func_75209_a(int amount)
	{
		return field_75224_c.func_70298_a(field_75225_a, amount);
	}

	/** canTakeStack */
	public boolean func_82869_a(EntityPlayer player)
	{
		return true;
	}

	/** Forge getSlotIndex: the index in the inventory */
	public int getSlotIndex()
	{
		return field_75225_a;
	}
}
