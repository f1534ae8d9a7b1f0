// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A long tag (type 4). */
public class NBTTagLong extends NBTBase.NBTPrimitive
{
	public NBTTagLong(long data)
	{
		super(data, "L");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeLong(data.longValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readLong();
	}

	public byte func_74732_a()
	{
		return 4;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagLong(data.longValue());
	}
}
