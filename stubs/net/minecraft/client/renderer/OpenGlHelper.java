// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer): only the members this mod calls.
// There is no display, so the calls do nothing.
package net.minecraft.client.renderer;

public class OpenGlHelper
{
	/** GL_TEXTURE0 and GL_TEXTURE1 */
	public static int field_77478_a = 0x84C0;
	public static int field_77476_b = 0x84C1;
	
	public static void func_77473_a(int unit) {}
	
	public static void func_77475_a(int unit, float u, float v) {}
}
