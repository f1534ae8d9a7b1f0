// Stand-in for Minecraft 1.7.10 (net.minecraft.client.settings): only the members this mod calls.
package net.minecraft.client.settings;

import java.util.ArrayList;
import java.util.List;

public class KeyBinding
{
	/** keybindArray: every binding made. */
	private static final List<KeyBinding> field_74516_a = new ArrayList<KeyBinding>();
	
	private final int field_74512_d;
	private boolean field_74513_e;
	private int field_151474_i;
	
	public KeyBinding(String description, int keyCode, String category)
	{
		field_74512_d = keyCode;
		field_74516_a.add(this);
	}
	
	/** onTick: a press of keyCode, counted by every binding on it. */
	public static void func_74507_a(int keyCode)
	{
		for (KeyBinding key : field_74516_a)
		{
			if (key.field_74512_d == keyCode) ++key.field_151474_i;
		}
	}
	
	/** setKeyBindState: holds keyCode down or releases it. */
	public static void func_74510_a(int keyCode, boolean pressed)
	{
		for (KeyBinding key : field_74516_a)
		{
			if (key.field_74512_d == keyCode) key.field_74513_e = pressed;
		}
	}
	
	public int func_151463_i()
	{
		return field_74512_d;
	}
	
	/** isPressed: uses up one counted press. */
	public boolean func_151468_f()
	{
		if (field_151474_i == 0) return false;
		--field_151474_i;
		return true;
	}
	
	public boolean func_151470_d()
	{
		return field_74513_e;
	}
}
