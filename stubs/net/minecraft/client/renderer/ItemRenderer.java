// Stand-in for Minecraft 1.7.10 with Forge (net.minecraft.client.renderer): only the members this
// mod calls. There is no display, so drawing does nothing.
package net.minecraft.client.renderer;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraftforge.client.IItemRenderer;

public class ItemRenderer
{
	/** renderItemIn2D */
	public static void func_78439_a(Tessellator tessellator, float maxU, float minV, float minU, float maxV, int width, int height, float thickness) {}
	
	public void renderItem(EntityLivingBase entity, ItemStack stack, int pass, IItemRenderer.ItemRenderType type) {}
}
