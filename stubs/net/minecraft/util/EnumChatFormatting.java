// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** Chat formatting codes; toString() gives the "§x" code, so they can be concatenated into text. */
public enum EnumChatFormatting
{
	DARK_GRAY('8'), UNDERLINE('n');

	private final String field_96303_A;

	private EnumChatFormatting(char code)
	{
		field_96303_A = "\u00a7" + code;
	}

	public String toString()
	{
		return field_96303_A;
	}
}
