// Stand-in for Minecraft 1.7.10 (net.minecraft.client.model): only the members this mod calls.
// There is no display, so rendering does nothing.
package net.minecraft.client.model;

public class ModelRenderer
{
	public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) {}
	
	/** addBox */
	public ModelRenderer func_78789_a(float x, float y, float z, int width, int height, int depth)
	{
		return this;
	}
	
	/** render */
	public void func_78785_a(float scale) {}
}
