// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui): only the members this mod calls.
package net.minecraft.client.gui;

/** A question with two buttons; each answers the parent's func_73878_a (true for button 0) with the id. */
public class GuiYesNo extends GuiScreen
{
	protected GuiScreen field_146355_a;
	protected String field_146352_g;
	protected String field_146356_h;
	protected int field_146357_i;
	
	public GuiYesNo(GuiScreen parent, String line1, String line2, String yes, String no, int id)
	{
		// The message lines are dropped, unlike the real screen.
		field_146355_a = parent;
		field_146352_g = yes;
		field_146356_h = no;
		field_146357_i = id;
	}
	
	public void func_73866_w_()
	{
		field_146292_n.add(new GuiButton(0, field_146294_l / 2 - 155, field_146295_m / 6 + 96, 150, 20, field_146352_g));
		field_146292_n.add(new GuiButton(1, field_146294_l / 2 - 155 + 160, field_146295_m / 6 + 96, 150, 20, field_146356_h));
	}
	
	protected void func_146284_a(GuiButton button)
	{
		field_146355_a.func_73878_a(button.field_146127_k == 0, field_146357_i);
	}
}
