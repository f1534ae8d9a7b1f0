// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A byte tag (type 1). */
public class NBTTagByte extends NBTBase.NBTPrimitive
{
	public NBTTagByte(byte data)
	{
		super(data, "b");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeByte(data.byteValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readByte();
	}

	public byte func_74732_a()
	{
		return 1;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagByte(data.byteValue());
	}
}
