// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.passive): only the members this mod calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** An ocelot (the tameable/animal levels in between are left out); nothing here makes one sit. */
public class EntityOcelot extends EntityLivingBase
{
	private boolean sitting;

	public EntityOcelot(World world)
	{
		super(world);
		field_70130_N = 0.6F;
		field_70131_O = 0.8F;
	}

	/** isSitting */
	public boolean func_70906_o()
	{
		return sitting;
	}

	/** Ocelots hold and wear nothing. */
	public void func_70062_b(int slot, ItemStack stack)
	{
	}
}
