// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.player): only the members this mod calls.
package net.minecraft.entity.player;

import net.minecraft.inventory.InventoryBasic;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

/**
 * A player's inventory: slots 0-35 the main inventory (0-8 the hotbar), 36-39 the armor (boots first),
 * plus the stack held on the cursor.
 */
public class InventoryPlayer extends InventoryBasic
{
	/** mainInventory */
	public ItemStack[] field_70462_a = new ItemStack[36];
	/** armorInventory */
	public ItemStack[] field_70460_b = new ItemStack[4];
	/** currentItem: the selected hotbar slot */
	public int field_70461_c;
	/** player */
	public EntityPlayer field_70458_d;
	private ItemStack field_70457_g;

	public InventoryPlayer(EntityPlayer player)
	{
		super("container.inventory", false, 0);
		field_70458_d = player;
	}

	/** getCurrentItem */
	public ItemStack func_70448_g()
	{
		return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a[field_70461_c] : null;
	}

	/** getHotbarSize */
	public static int func_70451_h()
	{
		return 9;
	}

	/** getItemStack: the stack on the cursor */
	public ItemStack func_70445_o()
	{
		return field_70457_g;
	}

	/** setItemStack: the stack on the cursor */
	public void func_70437_b(ItemStack stack)
	{
		field_70457_g = stack;
	}

	/** getFirstEmptyStack: -1 if none */
	public int func_70447_i()
	{
		for(int i = 0; i < field_70462_a.length; i++) if(field_70462_a[i] == null) return i;
		return -1;
	}

	/** storeItemStack: the first slot the stack could be added onto, -1 if none */
	private int func_70432_d(ItemStack stack)
	{
		for(int i = 0; i < field_70462_a.length; i++)
		{
			ItemStack s = field_70462_a[i];
			if(s != null && s.func_77973_b() == stack.func_77973_b() && s.func_77985_e() && s.field_77994_a < s.func_77976_d() && s.field_77994_a < func_70297_j_()
					&& (!s.func_77981_g() || s.func_77960_j() == stack.func_77960_j()) && ItemStack.func_77970_a(s, stack)) return i;
		}
		return -1;
	}

	/** storePartialItemStack: adds what fits in one slot; returns what is left */
	private int func_70452_e(ItemStack stack)
	{
		int left = stack.field_77994_a;
		if(stack.func_77976_d() == 1)
		{
			int j = func_70447_i();
			if(j < 0) return left;
			field_70462_a[j] = ItemStack.func_77944_b(stack);
			return 0;
		}
		int j = func_70432_d(stack);
		if(j < 0) j = func_70447_i();
		if(j < 0) return left;
		if(field_70462_a[j] == null)
		{
			field_70462_a[j] = new ItemStack(stack.func_77973_b(), 0, stack.func_77960_j());
			if(stack.func_77942_o()) field_70462_a[j].func_77982_d((NBTTagCompound)stack.func_77978_p().func_74737_b());
		}
		int n = Math.min(left, Math.min(field_70462_a[j].func_77976_d(), func_70297_j_()) - field_70462_a[j].field_77994_a);
		if(n <= 0) return left;
		field_70462_a[j].field_77994_a += n;
		return left - n;
	}

	/**
	 * addItemStackToInventory: merges onto equal stacks, then fills empty slots; the stack shrinks by what
	 * was added. A damaged item goes whole into an empty slot. True if anything was added.
	 */
	public boolean func_70441_a(ItemStack stack)
	{
		if(stack == null || stack.field_77994_a == 0 || stack.func_77973_b() == null) return false;
		if(stack.func_77951_h())
		{
			int j = func_70447_i();
			// No creative-mode case here; vanilla uses up the whole stack for a creative player
			// even when nothing fits.
			if(j < 0) return false;
			field_70462_a[j] = ItemStack.func_77944_b(stack);
			stack.field_77994_a = 0;
			return true;
		}
		int before;
		do
		{
			before = stack.field_77994_a;
			stack.field_77994_a = func_70452_e(stack);
		}
		while(stack.field_77994_a > 0 && stack.field_77994_a < before);
		return stack.field_77994_a < before;
	}

	private ItemStack[] part(int slot)
	{
		return slot >= field_70462_a.length ? field_70460_b : field_70462_a;
	}

	private int index(int slot)
	{
		return slot >= field_70462_a.length ? slot - field_70462_a.length : slot;
	}

	public int func_70302_i_()
	{
		return field_70462_a.length + field_70460_b.length;
	}

	public ItemStack func_70301_a(int slot)
	{
		// An out-of-range slot gives null here, where vanilla's array index throws.
		return slot >= 0 && slot < func_70302_i_() ? part(slot)[index(slot)] : null;
	}

	public void func_70299_a(int slot, ItemStack stack)
	{
		part(slot)[index(slot)] = stack;
	}

	public boolean func_70300_a(EntityPlayer player)
	{
		// Ignores the player argument; vanilla also requires that player within 8 blocks (distance
		// squared at most 64).
		return !field_70458_d.field_70128_L;
	}
}
