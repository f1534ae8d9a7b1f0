// Stand-in for Minecraft 1.7.10 (net.minecraft.tileentity): only the members this mod calls.
package net.minecraft.tileentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * The data of one block in a world. Tile entity classes are registered under an id (GameRegistry uses
 * func_145826_a); the id is "id" in its NBT, with "x", "y", "z".
 */
public class TileEntity
{
	private static Map<Class, String> field_145853_j = new HashMap<Class, String>();

	/** worldObj */
	protected World field_145850_b;
	/** xCoord, yCoord, zCoord */
	public int field_145851_c, field_145848_d, field_145849_e;
	/** tileEntityInvalid */
	protected boolean field_145846_f;

	/** addMapping: registers a tile entity class under an id */
	public static void func_145826_a(Class type, String id)
	{
		// A reused id is accepted here; Minecraft throws IllegalArgumentException on a duplicate
		// id.
		field_145853_j.put(type, id);
	}

	/** Stand-in helper for the driver's stop: forgets every mapping (all are the mods'). */
	public static void clearMappings()
	{
		field_145853_j.clear();
	}

	/** setWorldObj */
	public void func_145834_a(World world)
	{
		field_145850_b = world;
	}

	/** readFromNBT */
	public void func_145839_a(NBTTagCompound tag)
	{
		field_145851_c = tag.func_74762_e("x");
		field_145848_d = tag.func_74762_e("y");
		field_145849_e = tag.func_74762_e("z");
	}

	/** writeToNBT */
	public void func_145841_b(NBTTagCompound tag)
	{
		String id = field_145853_j.get(getClass());
		if(id == null) throw new RuntimeException(getClass() + " is missing a mapping! This is a bug!");
		tag.func_74778_a("id", id);
		tag.func_74768_a("x", field_145851_c);
		tag.func_74768_a("y", field_145848_d);
		tag.func_74768_a("z", field_145849_e);
	}

	/** updateEntity: each tick */
	public void func_145845_h()
	{
	}

	/** markDirty (nothing to do: worlds are not saved by chunk here) */
	public void func_70296_d()
	{
	}

	/** isInvalid */
	public boolean func_145837_r()
	{
		return field_145846_f;
	}

	/** invalidate: it was removed from the world */
	public void func_145843_s()
	{
		field_145846_f = true;
	}

	/** validate */
	public void func_145829_t()
	{
		field_145846_f = false;
	}
}
