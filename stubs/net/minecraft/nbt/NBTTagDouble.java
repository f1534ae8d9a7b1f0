// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A double tag (type 6). */
public class NBTTagDouble extends NBTBase.NBTPrimitive
{
	private double data;

	public NBTTagDouble(double data)
	{
		this.data = data;
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeDouble(data);
	}

	void func_152446_a(DataInput in, int depth) throws IOException
	{
		data = in.readDouble();
	}

	public byte func_74732_a()
	{
		return 6;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagDouble(data);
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
		return super.equals(o) && ((NBTTagDouble)o).data == data;
	}

	public int hashCode()
	{
		return super.hashCode() ^ Double.valueOf(data).hashCode();
	}

	public String toString()
	{
		return "" + data + "d";
	}
}
