// Stand-in for Minecraft 1.7.10 (net.minecraft.entity): only the members this mod calls.
package net.minecraft.entity;

import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.World;

/** Something in a world with a position and motion. There are no collisions here. */
public abstract class Entity
{
	/** worldObj */
	public World field_70170_p;
	/** posX, posY, posZ */
	public double field_70165_t, field_70163_u, field_70161_v;
	/** motionX, motionY, motionZ */
	public double field_70159_w, field_70181_x, field_70179_y;
	/** rotationYaw, rotationPitch */
	public float field_70177_z, field_70125_A;
	/** yOffset: how far posY is above the feet */
	public float field_70129_M;
	/** width, height */
	public float field_70130_N = 0.6F, field_70131_O = 1.8F;
	/** isDead */
	public boolean field_70128_L;
	private boolean sneaking;

	public Entity(World world)
	{
		field_70170_p = world;
	}

	/** setPosition */
	public void func_70107_b(double x, double y, double z)
	{
		field_70165_t = x;
		field_70163_u = y;
		field_70161_v = z;
	}

	/** Stand-in helper: the box the entity takes up (feet at posY - yOffset). */
	public AxisAlignedBB boundingBox()
	{
		double feet = field_70163_u - field_70129_M;
		return AxisAlignedBB.func_72330_a(field_70165_t - field_70130_N / 2, feet, field_70161_v - field_70130_N / 2, field_70165_t + field_70130_N / 2, feet + field_70131_O, field_70161_v + field_70130_N / 2);
	}

	/** onUpdate: one tick */
	public void func_70071_h_()
	{
	}

	/** setDead */
	public void func_70106_y()
	{
		field_70128_L = true;
	}

	/** isSneaking */
	public boolean func_70093_af()
	{
		return sneaking;
	}

	/** setSneaking */
	public void func_70095_a(boolean sneak)
	{
		sneaking = sneak;
	}
}
