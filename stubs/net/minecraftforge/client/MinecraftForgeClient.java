// Stand-in for Forge 1.7.10 (net.minecraftforge.client): only the members this mod calls.
package net.minecraftforge.client;

import net.minecraft.item.Item;

public class MinecraftForgeClient
{
	/**
	 * Keeps nothing here, while Forge stores the renderer for the item.
	 */
	public static void registerItemRenderer(Item item, IItemRenderer renderer)
	{
	}
}
