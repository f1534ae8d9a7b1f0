// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** A chat message holding plain text (which may carry § codes). */
public class ChatComponentText implements IChatComponent
{
	private final String field_150267_b;

	public ChatComponentText(String text)
	{
		field_150267_b = text;
	}

	public String func_150260_c()
	{
		return field_150267_b;
	}

	public String toString()
	{
		// Gives the bare text, unlike Minecraft's TextComponent{text=...} form.
		return field_150267_b;
	}
}
