// Stand-in for Minecraft 1.7.10 (net.minecraft.tileentity): only the members this mod calls.
package net.minecraft.tileentity;

import net.minecraft.entity.player.EntityPlayer;

/** An ender chest block (the contents are the player's own InventoryEnderChest). */
public class TileEntityEnderChest extends TileEntity
{
	/** openChest */
	public void func_145969_a()
	{
	}

	/** closeChest */
	public void func_145970_b()
	{
	}

	/** isUseableByPlayer: while it is still the ender chest at its position */
	public boolean func_145971_a(EntityPlayer player)
	{
		// No 8-block distance check here, unlike Minecraft.
		return field_145850_b.func_147438_o(field_145851_c, field_145848_d, field_145849_e) == this;
	}
}
