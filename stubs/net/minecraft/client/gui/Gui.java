// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui): only the members this mod calls. There
// is no display, so drawing does nothing.
package net.minecraft.client.gui;

public class Gui
{
	protected float field_73735_i;
	
	public static void func_73734_a(int x1, int y1, int x2, int y2, int argb) {}
	
	protected void func_73733_a(int x1, int y1, int x2, int y2, int argbTop, int argbBottom) {}
	
	public void func_73729_b(int x, int y, int u, int v, int w, int h) {}
}
