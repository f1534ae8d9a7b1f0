// Stand-in for Minecraft 1.7.2 (net.minecraft.server.management): only the members this mod calls.
package net.minecraft.server.management;

import java.util.HashSet;
import java.util.Set;

/** The server's player settings: here the ops, by name (case-insensitive). */
public class ServerConfigurationManager
{
	private final Set<String> ops = new HashSet<String>();

	/** isPlayerOpped */
	public boolean func_72353_e(String name)
	{
		return ops.contains(name.trim().toLowerCase());
	}

	/** addOp */
	public void func_72386_b(String name)
	{
		ops.add(name.toLowerCase());
	}
}
