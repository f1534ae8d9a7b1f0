// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A compound tag (type 10): tags by name. Getters of missing or mistyped keys give 0, "", an empty array,
 * an empty list or a new empty compound (which is not added).
 */
public class NBTTagCompound extends NBTBase
{
	private Map<String, NBTBase> field_74784_a = new HashMap<String, NBTBase>();

	void func_74734_a(DataOutput out) throws IOException
	{
		for(Map.Entry<String, NBTBase> e : field_74784_a.entrySet())
		{
			out.writeByte(e.getValue().func_74732_a());
			out.writeUTF(e.getKey());
			e.getValue().func_74734_a(out);
		}
		out.writeByte(0);
	}

	void func_152446_a(DataInput in) throws IOException
	{
		field_74784_a.clear();
		// Nesting depth and size are not limited here; Minecraft 1.7.10 throws past depth 512 and
		// counts bytes with NBTSizeTracker.
		for(byte id; (id = in.readByte()) != 0;)
		{
			String key = in.readUTF();
			NBTBase tag = func_150284_a(id);
			tag.func_152446_a(in);
			field_74784_a.put(key, tag);
		}
	}

	public byte func_74732_a()
	{
		return 10;
	}

	/** func_150296_c: the key set */
	public Set func_150296_c()
	{
		return field_74784_a.keySet();
	}

	/** setTag */
	public void func_74782_a(String key, NBTBase tag)
	{
		field_74784_a.put(key, tag);
	}

	/** setByte */
	public void func_74774_a(String key, byte value)
	{
		field_74784_a.put(key, new NBTTagByte(value));
	}

	/** setShort */
	public void func_74777_a(String key, short value)
	{
		field_74784_a.put(key, new NBTTagShort(value));
	}

	/** setInteger */
	public void func_74768_a(String key, int value)
	{
		field_74784_a.put(key, new NBTTagInt(value));
	}

	/** setString */
	public void func_74778_a(String key, String value)
	{
		field_74784_a.put(key, new NBTTagString(value));
	}

	/** setBoolean */
	public void func_74757_a(String key, boolean value)
	{
		func_74774_a(key, (byte)(value ? 1 : 0));
	}

	/** func_150299_b: the type id of the key's tag, 0 if missing */
	public byte func_150299_b(String key)
	{
		NBTBase tag = field_74784_a.get(key);
		return tag == null ? 0 : tag.func_74732_a();
	}

	/** hasKey */
	public boolean func_74764_b(String key)
	{
		return field_74784_a.containsKey(key);
	}

	/** hasKey of a type; 99 matches any number type */
	public boolean func_150297_b(String key, int type)
	{
		byte id = func_150299_b(key);
		return id == type || type == 99 && id >= 1 && id <= 6;
	}

	private NBTBase.NBTPrimitive number(String key)
	{
		return func_150297_b(key, 99) ? (NBTBase.NBTPrimitive)field_74784_a.get(key) : new NBTTagByte((byte)0);
	}

	/** getByte */
	public byte func_74771_c(String key)
	{
		return number(key).func_150290_f();
	}

	/** getShort */
	public short func_74765_d(String key)
	{
		return number(key).func_150289_e();
	}

	/** getInteger */
	public int func_74762_e(String key)
	{
		return number(key).func_150287_d();
	}

	/** getString */
	public String func_74779_i(String key)
	{
		return func_150297_b(key, 8) ? field_74784_a.get(key).func_150285_a_() : "";
	}

	/** getCompoundTag */
	public NBTTagCompound func_74775_l(String key)
	{
		return func_150297_b(key, 10) ? (NBTTagCompound)field_74784_a.get(key) : new NBTTagCompound();
	}

	/** getTagList: empty unless the key holds a list of the element type (or an empty list) */
	public NBTTagList func_150295_c(String key, int type)
	{
		if(!func_150297_b(key, 9)) return new NBTTagList();
		NBTTagList list = (NBTTagList)field_74784_a.get(key);
		return list.func_74745_c() > 0 && list.func_150303_d() != type ? new NBTTagList() : list;
	}

	/** getBoolean */
	public boolean func_74767_n(String key)
	{
		return func_74771_c(key) != 0;
	}

	/** removeTag */
	public void func_82580_o(String key)
	{
		field_74784_a.remove(key);
	}

	public NBTBase func_74737_b()
	{
		NBTTagCompound copy = new NBTTagCompound();
		for(Map.Entry<String, NBTBase> e : field_74784_a.entrySet()) copy.field_74784_a.put(e.getKey(), e.getValue().func_74737_b());
		return copy;
	}

	public boolean equals(Object o)
	{
		return super.equals(o) && ((NBTTagCompound)o).field_74784_a.equals(field_74784_a);
	}

	public int hashCode()
	{
		return super.hashCode() ^ field_74784_a.hashCode();
	}

	public String toString()
	{
		String s = "{";
		for(Map.Entry<String, NBTBase> e : field_74784_a.entrySet()) s += e.getKey() + ":" + e.getValue() + ",";
		return s + "}";
	}
}
