// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A short tag (type 2). */
public class NBTTagShort extends NBTBase.NBTPrimitive
{
	public NBTTagShort(short data)
	{
		super(data, "s");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeShort(data.shortValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readShort();
	}

	public byte func_74732_a()
	{
		return 2;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagShort(data.shortValue());
	}
}
