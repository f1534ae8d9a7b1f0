// Stand-in for Minecraft 1.7.10 (net.minecraft.tileentity): only the members this mod calls.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;

/** A chest: 27 slots and a count of the players who have it open. */
public class TileEntityChest extends TileEntity implements IInventory
{
	private final InventoryBasic field_145985_p = new InventoryBasic("container.chest", false, 27);
	/** numPlayersUsing */
	public int field_145987_o;

	public int func_70302_i_()
	{
		return field_145985_p.func_70302_i_();
	}

	public ItemStack func_70301_a(int slot)
	{
		return field_145985_p.func_70301_a(slot);
	}

	public ItemStack func_70298_a(int slot, int amount)
	{
		return field_145985_p.func_70298_a(slot, amount);
	}

	public ItemStack func_70304_b(int slot)
	{
		return field_145985_p.func_70304_b(slot);
	}

	public void func_70299_a(int slot, ItemStack stack)
	{
		field_145985_p.func_70299_a(slot, stack);
	}

	public String func_145825_b()
	{
		return field_145985_p.func_145825_b();
	}

	public boolean func_145818_k_()
	{
		return false;
	}

	public int func_70297_j_()
	{
		return 64;
	}

	/** Usable while it is still the chest at its position. */
	public boolean func_70300_a(EntityPlayer player)
	{
		// No distance check here, unlike Minecraft, which also wants the player within 8 blocks of
		// the center.
		return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this;
	}

	public void func_70295_k_()
	{
		++field_145987_o;
	}

	public void func_70305_f()
	{
		--field_145987_o;
	}

	public boolean func_94041_b(int slot, ItemStack stack)
	{
		return true;
	}
}
