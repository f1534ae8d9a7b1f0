// Stand-in for Minecraft 1.7.10 (net.minecraft.client.gui): only the members this mod calls. Input
// reaches a screen as in the host: the driver sets the Mouse/Keyboard event and calls
// func_146274_d / func_146282_l, which dispatch to the click, release, drag and key methods.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.ItemStack;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui
{
	protected static RenderItem field_146296_j = new RenderItem();
	public Minecraft field_146297_k;
	public int field_146294_l;
	public int field_146295_m;
	protected List<GuiButton> field_146292_n = new ArrayList<GuiButton>();
	protected FontRenderer field_146289_q;
	/** The button pressed, released on the next button-0 release. */
	private GuiButton field_146290_a;
	private int field_146287_f = -1;
	private long field_146288_g;
	
	/** Draws the buttons. */
	public void func_73863_a(int mouseX, int mouseY, float partialTicks)
	{
		for (int i = 0; i < field_146292_n.size(); ++i)
		{
			field_146292_n.get(i).func_146112_a(field_146297_k, mouseX, mouseY);
		}
	}
	
	/** keyTyped: Escape closes the screen. */
	protected void func_73869_a(char c, int keyCode)
	{
		if (keyCode == 1) field_146297_k.func_147108_a(null);
	}
	
	/** mouseClicked: a left click presses every button under the mouse. */
	protected void func_73864_a(int x, int y, int button)
	{
		if (button != 0) return;
		for (int i = 0; i < field_146292_n.size(); ++i)
		{
			GuiButton b = field_146292_n.get(i);
			if (b.func_146116_c(field_146297_k, x, y))
			{
				field_146290_a = b;
				// Unlike the real method, no click sound plays before the action.
				func_146284_a(b);
			}
		}
	}
	
	/** mouseMovedOrUp: releasing the left button releases the pressed button. */
	protected void func_146286_b(int x, int y, int button)
	{
		if (field_146290_a != null && button == 0)
		{
			field_146290_a.func_146118_a(x, y);
			field_146290_a = null;
		}
	}
	
	protected void func_146273_a(int x, int y, int button, long timeSinceClick) {}
	
	protected void func_146284_a(GuiButton button) {}
	
	/** setWorldAndResolution */
	public void func_146280_a(Minecraft mc, int width, int height)
	{
		field_146297_k = mc;
		field_146289_q = mc.field_71466_p;
		field_146294_l = width;
		field_146295_m = height;
		field_146292_n.clear();
		func_73866_w_();
	}
	
	public void func_73866_w_() {}
	
	/** handleMouseInput: the current Mouse event as a click, a release or a drag (the wheel is left to subclasses). */
	public void func_146274_d()
	{
		// Unlike the real method, the raw Mouse position is used, neither scaled to the screen nor
		// flipped top-down.
		int x = Mouse.getX(), y = Mouse.getY(), button = Mouse.getEventButton();
		if (Mouse.getEventButtonState())
		{
			field_146287_f = button;
			field_146288_g = Minecraft.func_71386_F();
			func_73864_a(x, y, button);
		}
		else if (button != -1)
		{
			field_146287_f = -1;
			func_146286_b(x, y, button);
		}
		else if (field_146287_f != -1 && field_146288_g > 0L)
		{
			func_146273_a(x, y, field_146287_f, Minecraft.func_71386_F() - field_146288_g);
		}
	}
	
	/** handleKeyboardInput: a key press of the current Keyboard event is typed. */
	public void func_146282_l()
	{
		if (Keyboard.getEventKeyState()) func_73869_a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
	}
	
	public void func_73876_c() {}
	
	public void func_146281_b() {}
	
	public void func_146276_q_() {}
	
	public boolean func_73868_f()
	{
		return true;
	}
	
	/** confirmClicked: the answer of a GuiYesNo opened over this screen. */
	public void func_73878_a(boolean result, int id) {}
	
	protected void func_146285_a(ItemStack stack, int x, int y) {}
}
