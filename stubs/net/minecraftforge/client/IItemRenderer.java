// Stand-in for Forge 1.7.10 (net.minecraftforge.client): only the members this mod calls.
package net.minecraftforge.client;

import net.minecraft.item.ItemStack;

/**
 * Forge's item renderer callbacks; both enums lack several Forge values.
 */
public interface IItemRenderer
{
	public enum ItemRenderType
	{
		ENTITY, EQUIPPED, EQUIPPED_FIRST_PERSON
	}
	
	public enum ItemRendererHelper
	{
		ENTITY_ROTATION, ENTITY_BOBBING
	}
	
	boolean handleRenderType(ItemStack item, ItemRenderType type);
	
	boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper);
	
	void renderItem(ItemRenderType type, ItemStack item, Object... data);
}
