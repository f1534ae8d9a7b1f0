// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An int array tag (type 11). */
public class NBTTagIntArray extends NBTBase
{
	private int[] field_74749_a;

	public NBTTagIntArray(int[] data)
	{
		field_74749_a = data;
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeInt(field_74749_a.length);
		for(int i : field_74749_a) out.writeInt(i);
	}

	/**
	 * Reads with no size limit here; Minecraft charges reads to a size tracker and throws past its
	 * limit.
	 */
	void func_152446_a(DataInput in) throws IOException
	{
		field_74749_a = new int[in.readInt()];
		for(int i = 0; i < field_74749_a.length; i++) field_74749_a[i] = in.readInt();
	}

	public byte func_74732_a()
	{
		return 11;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagIntArray(field_74749_a.clone());
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && Arrays.equals(((NBTTagIntArray)o).field_74749_a, field_74749_a);
	}

	public int hashCode()
	{
		return super.hashCode() ^ Arrays.hashCode(field_74749_a);
	}

	public String toString()
	{
		String s = "[";
		for(int i : field_74749_a) s += i + ",";
		return s + "]";
	}
}
