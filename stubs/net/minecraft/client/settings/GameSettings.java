// Stand-in for Minecraft 1.7.10 (net.minecraft.client.settings): only the members this mod calls.
package net.minecraft.client.settings;

public class GameSettings
{
	/** Middle mouse button: mouse buttons are key codes less 100. */
	public KeyBinding field_74322_I = new KeyBinding("key.pickItem", -98, "key.categories.gameplay");
	public KeyBinding field_151445_Q = new KeyBinding("key.inventory", 18, "key.categories.inventory");
}
