// Stand-in for Minecraft 1.7.10 (net.minecraft.item): only the members this mod calls.
package net.minecraft.item;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * A stack of an item: size, damage and an optional tag. In NBT it is "id" (the item's registry name),
 * "Count" (byte), "Damage" (short) and "tag".
 */
public final class ItemStack
{
	/** stackSize */
	public int field_77994_a;
	private Item field_151002_e;
	/** stackTagCompound */
	public NBTTagCompound field_77990_d;
	private int field_77991_e;

	public ItemStack(Item item)
	{
		this(item, 1);
	}

	public ItemStack(Item item, int size)
	{
		this(item, size, 0);
	}

	public ItemStack(Item item, int size, int damage)
	{
		field_151002_e = item;
		field_77994_a = size;
		field_77991_e = Math.max(0, damage);
	}

	private ItemStack()
	{
	}

	/** loadItemStackFromNBT: null when the item is unknown */
	public static ItemStack func_77949_a(NBTTagCompound nbt)
	{
		ItemStack stack = new ItemStack();
		stack.func_77963_c(nbt);
		return stack.field_151002_e != null ? stack : null;
	}

	/** writeToNBT */
	public NBTTagCompound func_77955_b(NBTTagCompound nbt)
	{
		// Vanilla 1.7.10 writes "id" as the short numeric item id; this stub writes the registry
		// name instead.
		nbt.func_74778_a("id", Item.field_150901_e.func_148750_c(field_151002_e));
		nbt.func_74774_a("Count", (byte)field_77994_a);
		nbt.func_74777_a("Damage", (short)field_77991_e);
		if(field_77990_d != null) nbt.func_74782_a("tag", field_77990_d);
		return nbt;
	}

	/** readFromNBT (a number "id" is taken as an item id) */
	public void func_77963_c(NBTTagCompound nbt)
	{
		// Vanilla 1.7.10 reads only the short id; the string branch reads what this stub's
		// func_77955_b writes.
		field_151002_e = nbt.func_150297_b("id", 8) ? (Item)Item.field_150901_e.func_82594_a(nbt.func_74779_i("id")) : Item.func_150899_d(nbt.func_74765_d("id"));
		field_77994_a = nbt.func_74771_c("Count");
		field_77991_e = Math.max(0, nbt.func_74765_d("Damage"));
		field_77990_d = nbt.func_150297_b("tag", 10) ? nbt.func_74775_l("tag") : null;
	}

	/** getItem */
	public Item func_77973_b()
	{
		return field_151002_e;
	}

	/** getItemDamage */
	public int func_77960_j()
	{
		return field_77991_e;
	}

	/** setItemDamage */
	public void func_77964_b(int damage)
	{
		field_77991_e = Math.max(0, damage);
	}

	/** getIconIndex */
	public IIcon func_77954_c()
	{
		return field_151002_e.func_77650_f(this);
	}

	/** getMaxDamage */
	public int func_77958_k()
	{
		return field_151002_e.func_77612_l();
	}

	/** isItemStackDamageable */
	public boolean func_77984_f()
	{
		return field_151002_e.func_77612_l() > 0;
	}

	/** isItemDamaged */
	public boolean func_77951_h()
	{
		return func_77984_f() && field_77991_e > 0;
	}

	/** getMaxStackSize */
	public int func_77976_d()
	{
		return field_151002_e.func_77639_j();
	}

	/** isStackable: more than one fits and it is not a damaged tool */
	public boolean func_77985_e()
	{
		return func_77976_d() > 1 && (!func_77984_f() || !func_77951_h());
	}

	/** getHasSubtypes */
	public boolean func_77981_g()
	{
		return field_151002_e.func_77614_k();
	}

	/** getTagCompound */
	public NBTTagCompound func_77978_p()
	{
		return field_77990_d;
	}

	/** setTagCompound */
	public void func_77982_d(NBTTagCompound tag)
	{
		field_77990_d = tag;
	}

	/** hasTagCompound */
	public boolean func_77942_o()
	{
		return field_77990_d != null;
	}

	/** getDisplayName: the custom name (tag display.Name) or the item's translated name */
	public String func_82833_r()
	{
		if(field_77990_d != null && field_77990_d.func_74775_l("display").func_150297_b("Name", 8)) return field_77990_d.func_74775_l("display").func_74779_i("Name");
		return field_151002_e.func_77653_i(this);
	}

	/** setStackDisplayName: sets display.Name */
	public ItemStack func_151001_c(String name)
	{
		if(field_77990_d == null) field_77990_d = new NBTTagCompound();
		if(!field_77990_d.func_150297_b("display", 10)) field_77990_d.func_74782_a("display", new NBTTagCompound());
		field_77990_d.func_74775_l("display").func_74778_a("Name", name);
		return this;
	}

	/** copy (the tag too) */
	public ItemStack func_77946_l()
	{
		ItemStack copy = new ItemStack(field_151002_e, field_77994_a, field_77991_e);
		if(field_77990_d != null) copy.field_77990_d = (NBTTagCompound)field_77990_d.func_74737_b();
		return copy;
	}

	/** splitStack: takes n off this stack into a new one */
	public ItemStack func_77979_a(int n)
	{
		ItemStack split = new ItemStack(field_151002_e, n, field_77991_e);
		if(field_77990_d != null) split.field_77990_d = (NBTTagCompound)field_77990_d.func_74737_b();
		field_77994_a -= n;
		return split;
	}

	/** onCrafting: (crafting statistics and Item.onCreated do nothing here) */
	public void func_77980_a(World world, EntityPlayer player, int amount)
	{
	}

	/** isItemEqual: same item and damage */
	public boolean func_77969_a(ItemStack other)
	{
		return other != null && field_151002_e == other.field_151002_e && field_77991_e == other.field_77991_e;
	}

	/** copyItemStack: null-safe copy */
	public static ItemStack func_77944_b(ItemStack stack)
	{
		return stack == null ? null : stack.func_77946_l();
	}

	/** areItemStackTagsEqual (two nulls are equal) */
	public static boolean func_77970_a(ItemStack a, ItemStack b)
	{
		if(a == null || b == null) return a == b;
		return a.field_77990_d == null ? b.field_77990_d == null : a.field_77990_d.equals(b.field_77990_d);
	}

	/** areItemStacksEqual: item, size, damage and tag (two nulls are equal) */
	public static boolean func_77989_b(ItemStack a, ItemStack b)
	{
		if(a == null || b == null) return a == b;
		return a.field_77994_a == b.field_77994_a && a.func_77969_a(b) && func_77970_a(a, b);
	}

	public String toString()
	{
		return field_77994_a + "x" + field_151002_e.func_77658_a() + "@" + field_77991_e;
	}
}
