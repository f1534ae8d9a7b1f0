// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** An int tag (type 3). */
public class NBTTagInt extends NBTBase.NBTPrimitive
{
	public NBTTagInt(int data)
	{
		super(data, "");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeInt(data.intValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readInt();
	}

	public byte func_74732_a()
	{
		return 3;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagInt(data.intValue());
	}
}
