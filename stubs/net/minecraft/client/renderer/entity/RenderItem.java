// Stand-in for Minecraft 1.7.10 with Forge (net.minecraft.client.renderer.entity): only the members
// this mod calls. There is no display, so drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

public class RenderItem
{
	public float field_77023_b;
	
	public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y) {}
	
	public void func_94148_a(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y, String countText) {}
}
