// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui): only the members this mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class GuiButton extends Gui
{
	protected int field_146120_f;
	protected int field_146121_g;
	public int field_146128_h;
	public int field_146129_i;
	public String field_146126_j;
	public int field_146127_k;
	public boolean field_146124_l = true;
	public boolean field_146125_m = true;
	
	public GuiButton(int id, int x, int y, int width, int height, String label)
	{
		field_146127_k = id;
		field_146128_h = x;
		field_146129_i = y;
		field_146120_f = width;
		field_146121_g = height;
		field_146126_j = label;
	}
	
	/** getHoverState: 0 disabled, 1 normal, 2 under the mouse. */
	public int func_146114_a(boolean mouseOver)
	{
		return !field_146124_l ? 0 : mouseOver ? 2 : 1;
	}
	
	/**
	 * Draws nothing, unlike the real drawButton, which renders visible buttons.
	 */
	public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {}
	
	public void func_146118_a(int x, int y) {}
	
	/** mousePressed: enabled, visible and under (x, y). */
	public boolean func_146116_c(Minecraft mc, int x, int y)
	{
		return field_146124_l && field_146125_m && x >= field_146128_h && y >= field_146129_i && x < field_146128_h + field_146120_f && y < field_146129_i + field_146121_g;
	}
}
