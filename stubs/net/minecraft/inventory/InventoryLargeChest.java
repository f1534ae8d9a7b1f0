// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Two inventories seen as one: the upper's slots first, then the lower's. */
public class InventoryLargeChest implements IInventory
{
	private String field_70479_a;
	private IInventory field_70477_b;
	private IInventory field_70478_c;

	/**
	 * A null upper or lower inventory stays null in this stub, while Minecraft's constructor puts
	 * the other inventory in its place.
	 */
	public InventoryLargeChest(String name, IInventory upper, IInventory lower)
	{
		field_70479_a = name;
		field_70477_b = upper;
		field_70478_c = lower;
	}

	private IInventory part(int slot)
	{
		return slot >= field_70477_b.func_70302_i_() ? field_70478_c : field_70477_b;
	}

	private int index(int slot)
	{
		return slot >= field_70477_b.func_70302_i_() ? slot - field_70477_b.func_70302_i_() : slot;
	}

	public int func_70302_i_()
	{
		return field_70477_b.func_70302_i_() + field_70478_c.func_70302_i_();
	}

	public ItemStack func_70301_a(int slot)
	{
		return part(slot).func_70301_a(index(slot));
	}

	public ItemStack func_70298_a(int slot, int amount)
	{
		return part(slot).func_70298_a(index(slot), amount);
	}

	public ItemStack func_70304_b(int slot)
	{
		return part(slot).func_70304_b(index(slot));
	}

	public void func_70299_a(int slot, ItemStack stack)
	{
		part(slot).func_70299_a(index(slot), stack);
	}

	/** The upper's custom name, else the lower's, else the given name. */
	public String func_145825_b()
	{
		return field_70477_b.func_145818_k_() ? field_70477_b.func_145825_b() : field_70478_c.func_145818_k_() ? field_70478_c.func_145825_b() : field_70479_a;
	}

	public boolean func_145818_k_()
	{
		return field_70477_b.func_145818_k_() || field_70478_c.func_145818_k_();
	}

	public int func_70297_j_()
	{
		return field_70477_b.func_70297_j_();
	}

	public void func_70296_d()
	{
		field_70477_b.func_70296_d();
		field_70478_c.func_70296_d();
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		return field_70477_b.func_70300_a(player) && field_70478_c.func_70300_a(player);
	}

	public void func_70295_k_()
	{
		field_70477_b.func_70295_k_();
		field_70478_c.func_70295_k_();
	}

	public void func_70305_f()
	{
		field_70477_b.func_70305_f();
		field_70478_c.func_70305_f();
	}

	public boolean func_94041_b(int slot, ItemStack stack)
	{
		return true;
	}
}
