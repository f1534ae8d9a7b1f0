// Stand-in for Minecraft 1.7.2 (net.minecraft.server): only the members this mod calls.
package net.minecraft.server;

import net.minecraft.server.management.ServerConfigurationManager;

/** The running server (made by the driver); it holds the ops list. */
public class MinecraftServer
{
	private static MinecraftServer field_71309_l;
	private final ServerConfigurationManager field_71318_t = new ServerConfigurationManager();

	public MinecraftServer()
	{
		field_71309_l = this;
	}

	/** getServer: the last one made */
	public static MinecraftServer func_71276_C()
	{
		return field_71309_l;
	}

	/** getConfigurationManager */
	public ServerConfigurationManager func_71203_ab()
	{
		return field_71318_t;
	}
}
