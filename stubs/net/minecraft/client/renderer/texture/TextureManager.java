// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer.texture): only the members this mod
// calls. There is no display, so binding does nothing.
package net.minecraft.client.renderer.texture;

import net.minecraft.util.ResourceLocation;

public class TextureManager
{
	public void func_110577_a(ResourceLocation texture) {}
}
