// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A double tag (type 6). */
public class NBTTagDouble extends NBTBase.NBTPrimitive
{
	public NBTTagDouble(double data)
	{
		super(data, "d");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeDouble(data.doubleValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readDouble();
	}

	public byte func_74732_a()
	{
		return 6;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagDouble(data.doubleValue());
	}
}
