// Stand-in for Minecraft 1.7.10 (net.minecraft.client.settings): only the members this mod calls.
package net.minecraft.client.settings;

public class KeyBinding
{
	private final int field_74512_d;
	
	public KeyBinding(String description, int keyCode, String category)
	{
		field_74512_d = keyCode;
	}
	
	public int func_151463_i()
	{
		return field_74512_d;
	}
}
