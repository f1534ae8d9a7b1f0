// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A float tag (type 5). */
public class NBTTagFloat extends NBTBase.NBTPrimitive
{
	private float data;

	public NBTTagFloat(float data)
	{
		this.data = data;
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeFloat(data);
	}

	void func_152446_a(DataInput in, int depth) throws IOException
	{
		data = in.readFloat();
	}

	public byte func_74732_a()
	{
		return 5;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagFloat(data);
	}

	public int func_150287_d()
	{
		return (int)data;
	}

	public short func_150289_e()
	{
		return (short)data;
	}

	public byte func_150290_f()
	{
		return (byte)data;
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && ((NBTTagFloat)o).data == data;
	}

	public int hashCode()
	{
		return super.hashCode() ^ Double.valueOf(data).hashCode();
	}

	public String toString()
	{
		return "" + data + "f";
	}
}
