// Stand-in for Minecraft 1.7.10 (net.minecraft.init): only the members this mod calls.
package net.minecraft.init;

import net.minecraft.item.Item;

/** The vanilla items the mod names, registered as "minecraft:<name>" with their vanilla ids. */
public class Items
{
	public static final Item field_151025_P = register(297, "bread", new Item());
	public static final Item field_151105_aU = register(354, "cake", new Item().func_77625_d(1));
	public static final Item field_151116_aA = register(334, "leather", new Item());
	public static final Item field_151007_F = register(287, "string", new Item());
	public static final Item field_151043_k = register(266, "gold_ingot", new Item());
	public static final Item field_151061_bv = register(381, "ender_eye", new Item());
	public static final Item field_151045_i = register(264, "diamond", new Item());

	private static Item register(int id, String name, Item item)
	{
		// The registry name doubles as the unlocalized name; vanilla's often differs, e.g.
		// "ingotGold".
		item.func_77655_b(name);
		Item.field_150901_e.func_148756_a(id, name, item);
		return item;
	}
}
