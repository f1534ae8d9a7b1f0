// Stand-in for FML (cpw.mods.fml.common): only the members this mod calls.
package cpw.mods.fml.common;

public class FMLLog
{
	public static void warning(String format, Object... args)
	{
		// Prints to stderr rather than FML's log.
		System.err.println("[WARNING] " + String.format(format, args));
	}
}
