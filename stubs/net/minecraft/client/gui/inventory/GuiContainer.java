// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui.inventory): only the members this mod
// calls. Slot clicks go the host's window-click way (PlayerControllerMP) to both sides.
package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.Slot;

import org.lwjgl.input.Keyboard;

public abstract class GuiContainer extends GuiScreen
{
	protected int field_146999_f = 176;
	protected int field_147000_g = 166;
	public Container field_147002_h;
	protected int field_147003_i;
	protected int field_147009_r;
	
	public GuiContainer(Container container)
	{
		field_147002_h = container;
	}
	
	/** Adopts the container as the client player's open one and centres the gui. */
	public void func_73866_w_()
	{
		super.func_73866_w_();
		field_146297_k.field_71439_g.field_71070_bA = field_147002_h;
		field_147003_i = (field_146294_l - field_146999_f) / 2;
		field_147009_r = (field_146295_m - field_147000_g) / 2;
	}
	
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		func_146276_q_();
		func_146976_a(partialTicks, mouseX, mouseY);
		super.func_73863_a(mouseX, mouseY, partialTicks);
		func_146979_b(mouseX, mouseY);
	}
	
	protected void func_146979_b(int mouseX, int mouseY) {}
	
	protected abstract void func_146976_a(float partialTicks, int mouseX, int mouseY);
	
	/** mouseClicked: a left or right click on a slot clicks it (shift held: mode 1); outside the gui it is slot -999. */
	protected void func_73864_a(int x, int y, int button)
	{
		super.func_73864_a(x, y, button);
		// Unlike the real gui, pick-block clicks and slot dragging are ignored.
		if (button != 0 && button != 1) return;
		Slot slot = null;
		for (Object o : field_147002_h.field_75151_b)
		{
			Slot s = (Slot)o;
			int sx = x - field_147003_i - s.field_75223_e, sy = y - field_147009_r - s.field_75221_f;
			// Where slots overlap, the last one listed wins, unlike the real lookup, which takes
			// the first.
			if (sx >= -1 && sx < 17 && sy >= -1 && sy < 17) slot = s;
		}
		boolean outside = x < field_147003_i || y < field_147009_r || x >= field_147003_i + field_146999_f || y >= field_147009_r + field_147000_g;
		if (outside) func_146984_a(null, -999, button, 0);
		else if (slot != null) func_146984_a(slot, slot.field_75222_d, button, Keyboard.isKeyDown(42) || Keyboard.isKeyDown(54) ? 1 : 0);
	}
	
	/** handleMouseClick: windowClick on this container for the client player. */
	protected void func_146984_a(Slot slot, int slotId, int button, int mode)
	{
		field_146297_k.field_71442_b.func_78753_a(field_147002_h.field_75152_c, slotId, button, mode, field_146297_k.field_71439_g);
	}
	
	/** keyTyped: Escape or the inventory key closes the screen and the container on both sides. */
	protected void func_73869_a(char c, int keyCode)
	{
		if (keyCode == 1 || keyCode == field_146297_k.field_71474_y.field_151445_Q.func_151463_i())
		{
			field_146297_k.field_71439_g.func_71053_j();
		}
	}
	
	/** onGuiClosed: the client side of the container closes. */
	public void func_146281_b()
	{
		if (field_146297_k.field_71439_g != null) field_147002_h.func_75134_a(field_146297_k.field_71439_g);
	}
	
	public boolean func_73868_f()
	{
		return false;
	}
}
