// Stand-in for Minecraft 1.7.10 (net.minecraft.item): only the members this mod calls.
package net.minecraft.item;

import net.minecraft.util.IIcon;

/** Armor, worn in the slot of its type (0 helmet, 1 chestplate, 2 leggings, 3 boots). */
public class ItemArmor extends Item
{
	/** armorType */
	public final int field_77881_a;

	/** (The vanilla constructor also takes the armor material and render index, which nothing here reads.) */
	public ItemArmor(int armorType)
	{
		// Unlike vanilla, no durability is set here.
		field_77881_a = armorType;
		func_77625_d(1);
	}

	/** The empty armor slot's background icon; there are no icons here. */
	public static IIcon func_94602_b(int armorType)
	{
		return null;
	}
}
