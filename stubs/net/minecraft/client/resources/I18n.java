// Stand-in for Minecraft 1.7.10 (net.minecraft.client.resources): only the members this mod calls.
package net.minecraft.client.resources;

import java.util.IllegalFormatException;

import net.minecraft.util.StatCollector;

public class I18n
{
	/** format: the en_US translation of key (the key itself when unknown, see StatCollector), formatted with args. */
	public static String func_135052_a(String key, Object... args)
	{
		String value = StatCollector.func_74838_a(key);
		try
		{
			return String.format(value, args);
		}
		catch (IllegalFormatException e)
		{
			return "Format error: " + value;
		}
	}
}
