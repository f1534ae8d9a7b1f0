// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** A chat message. */
public interface IChatComponent
{
	/** getUnformattedText */
	String func_150260_c();
}
