// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An NBT tag. Type ids: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound,
 * 11 int array. Tags of the same type with equal values are equal; toString() gives the text form that
 * JsonToNBT reads.
 */
public abstract class NBTBase
{
	/** write (the payload only) */
	abstract void func_74734_a(DataOutput out) throws IOException;

	/** load (the payload only) */
	abstract void func_152446_a(DataInput in) throws IOException;

	/** getId */
	public abstract byte func_74732_a();

	/** copy */
	public abstract NBTBase func_74737_b();

	/** createNewByType */
	protected static NBTBase func_150284_a(byte id)
	{
		switch(id)
		{
			case 1: return new NBTTagByte((byte)0);
			case 2: return new NBTTagShort((short)0);
			case 3: return new NBTTagInt(0);
			case 4: return new NBTTagLong(0);
			case 5: return new NBTTagFloat(0);
			case 6: return new NBTTagDouble(0);
			case 8: return new NBTTagString("");
			case 9: return new NBTTagList();
			case 10: return new NBTTagCompound();
			case 11: return new NBTTagIntArray(new int[0]);
			// Unlike vanilla, types 0 (end) and 7 (byte array) also give null here.
			default: return null;
		}
	}

	/** func_150285_a_: the string value (for string tags), else the text form */
	protected String func_150285_a_()
	{
		return toString();
	}

	public boolean equals(Object o)
	{
		return o instanceof NBTBase && ((NBTBase)o).func_74732_a() == func_74732_a();
	}

	public int hashCode()
	{
		return func_74732_a();
	}

	/** The number tags: the value and its text suffix; each converts its value to the other number types. */
	public abstract static class NBTPrimitive extends NBTBase
	{
		Number data;
		private final String suffix;

		NBTPrimitive(Number data, String suffix)
		{
			this.data = data;
			this.suffix = suffix;
		}

		/** func_150287_d: as int */
		public int func_150287_d()
		{
			return data.intValue();
		}

		/** func_150289_e: as short */
		public short func_150289_e()
		{
			return data.shortValue();
		}

		/** func_150290_f: as byte */
		public byte func_150290_f()
		{
			return data.byteValue();
		}

		public boolean equals(Object o)
		{
			return super.equals(o) && ((NBTPrimitive)o).data.equals(data);
		}

		public int hashCode()
		{
			return super.hashCode() ^ data.hashCode();
		}

		public String toString()
		{
			return data + suffix;
		}
	}
}
