// Stand-in for Minecraft 1.7.10 with Forge (net.minecraft.client.renderer): only the members this
// mod calls. There is no display, so drawing does nothing.
package net.minecraft.client.renderer;

public class ItemRenderer
{
	/** renderItemIn2D */
	public static void func_78439_a(Tessellator tessellator, float maxU, float minV, float minU, float maxV, int width, int height, float thickness) {}
}
