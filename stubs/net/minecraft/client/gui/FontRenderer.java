// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui): only the members this mod calls. Every
// character is 6 pixels wide; drawing does nothing.
package net.minecraft.client.gui;

public class FontRenderer
{
	public int func_78256_a(String text)
	{
		return text == null ? 0 : text.length() * 6;
	}
	
	/** trimStringToWidth: the longest start of text at most width wide. */
	public String func_78269_a(String text, int width)
	{
		return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
	}
	
	/** drawString: returns the x where the text ends. */
	public int func_78276_b(String text, int x, int y, int rgb)
	{
		return x + func_78256_a(text);
	}
	
	public int func_78261_a(String text, int x, int y, int rgb)
	{
		return func_78276_b(text, x, y, rgb);
	}
}
