// Stand-in for Minecraft 1.7.10 (net.minecraft.world): only the members this mod calls.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

/** Data kept with a world under a name (see MapStorage); saved when marked dirty. */
public abstract class WorldSavedData
{
	/** mapName */
	public final String field_76190_i;
	private boolean field_76191_a;

	public WorldSavedData(String name)
	{
		field_76190_i = name;
	}

	/** readFromNBT */
	public abstract void func_76184_a(NBTTagCompound tag);

	/** writeToNBT */
	public abstract void func_76187_b(NBTTagCompound tag);

	/** markDirty */
	public void func_76185_a()
	{
		func_76186_a(true);
	}

	/** setDirty */
	public void func_76186_a(boolean dirty)
	{
		field_76191_a = dirty;
	}

	/** isDirty */
	public boolean func_76188_b()
	{
		return field_76191_a;
	}
}
