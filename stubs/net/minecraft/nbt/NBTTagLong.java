// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A long tag (type 4). */
public class NBTTagLong extends NBTBase.NBTPrimitive
{
	private long data;

	public NBTTagLong(long data)
	{
		this.data = data;
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeLong(data);
	}

	void func_152446_a(DataInput in, int depth) throws IOException
	{
		data = in.readLong();
	}

	public byte func_74732_a()
	{
		return 4;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagLong(data);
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
		return super.equals(o) && ((NBTTagLong)o).data == data;
	}

	public int hashCode()
	{
		return super.hashCode() ^ Double.valueOf(data).hashCode();
	}

	public String toString()
	{
		return "" + data + "L";
	}
}
