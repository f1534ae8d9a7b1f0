// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A string tag (type 8). */
public class NBTTagString extends NBTBase
{
	private String field_74751_a;

	/**
	 * Accepts null here, unlike Minecraft, which throws IllegalArgumentException for a null
	 * string.
	 */
	public NBTTagString(String data)
	{
		field_74751_a = data;
	}

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeUTF(field_74751_a);
	}

	void func_152446_a(DataInput in) throws IOException
	{
		field_74751_a = in.readUTF();
	}

	public byte func_74732_a()
	{
		return 8;
	}

	public NBTBase func_74737_b()
	{
		return new NBTTagString(field_74751_a);
	}

	public String func_150285_a_()
	{
		return field_74751_a;
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && ((NBTTagString)o).field_74751_a.equals(field_74751_a);
	}

	public int hashCode()
	{
		return super.hashCode() ^ field_74751_a.hashCode();
	}

	public String toString()
	{
		return "\"" + field_74751_a + "\"";
	}
}
