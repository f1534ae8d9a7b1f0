// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** Chat formatting codes; toString() gives the "§x" code, so they can be concatenated into text. */
public enum EnumChatFormatting
{
	BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
	DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
	OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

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
