// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A list tag (type 9): every element has the type of the first one added. */
public class NBTTagList extends NBTBase
{
	private List<NBTBase> field_74747_a = new ArrayList<NBTBase>();
	private byte field_74746_b = 0;

	void func_74734_a(DataOutput out) throws IOException
	{
		out.writeByte(field_74747_a.isEmpty() ? 0 : field_74746_b);
		out.writeInt(field_74747_a.size());
		for(NBTBase tag : field_74747_a) tag.func_74734_a(out);
	}

	void func_152446_a(DataInput in) throws IOException
	{
		// No depth-512 limit or size tracking here, unlike Minecraft.
		field_74746_b = in.readByte();
		int n = in.readInt();
		field_74747_a = new ArrayList<NBTBase>();
		for(int i = 0; i < n; i++)
		{
			NBTBase tag = func_150284_a(field_74746_b);
			tag.func_152446_a(in);
			field_74747_a.add(tag);
		}
	}

	public byte func_74732_a()
	{
		return 9;
	}

	/** appendTag: a tag of another type than the list's is ignored */
	public void func_74742_a(NBTBase tag)
	{
		// A mismatched tag is dropped silently here; Minecraft also prints a warning to
		// System.err.
		if(field_74746_b == 0) field_74746_b = tag.func_74732_a();
		else if(field_74746_b != tag.func_74732_a()) return;
		field_74747_a.add(tag);
	}

	/** tagCount */
	public int func_74745_c()
	{
		return field_74747_a.size();
	}

	/** getTagType: the element type */
	public int func_150303_d()
	{
		return field_74746_b;
	}

	/** getCompoundTagAt: an empty compound when out of range or not a compound */
	public NBTTagCompound func_150305_b(int i)
	{
		if(i >= 0 && i < field_74747_a.size() && field_74747_a.get(i) instanceof NBTTagCompound) return (NBTTagCompound)field_74747_a.get(i);
		return new NBTTagCompound();
	}

	/** getStringTagAt: "" when out of range */
	public String func_150307_f(int i)
	{
		return i >= 0 && i < field_74747_a.size() ? field_74747_a.get(i).func_150285_a_() : "";
	}

	public NBTBase func_74737_b()
	{
		NBTTagList copy = new NBTTagList();
		copy.field_74746_b = field_74746_b;
		for(NBTBase tag : field_74747_a) copy.field_74747_a.add(tag.func_74737_b());
		return copy;
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && ((NBTTagList)o).field_74746_b == field_74746_b && ((NBTTagList)o).field_74747_a.equals(field_74747_a);
	}

	public int hashCode()
	{
		return super.hashCode() ^ field_74747_a.hashCode();
	}

	public String toString()
	{
		String s = "[";
		int i = 0;
		for(NBTBase tag : field_74747_a) s += i++ + ":" + tag + ",";
		return s + "]";
	}
}
