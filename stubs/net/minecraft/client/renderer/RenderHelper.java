// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer): only the members this mod calls.
// There is no display, so the calls do nothing.
package net.minecraft.client.renderer;

public class RenderHelper
{
	public static void func_74518_a() {}
	
	public static void func_74519_b() {}
	
	public static void func_74520_c() {}
}
