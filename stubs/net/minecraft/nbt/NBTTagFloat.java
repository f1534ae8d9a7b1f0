// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A float tag (type 5). */
public class NBTTagFloat extends NBTBase.NBTPrimitive
{
	public NBTTagFloat(float data)
	{
		super(data, "f");
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeFloat(data.floatValue());
	}

	void func_152446_a(DataInput in) throws IOException
	{
		data = in.readFloat();
	}

	public byte func_74732_a()
	{
		return 5;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagFloat(data.floatValue());
	}
}
