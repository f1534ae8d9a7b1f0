// Stand-in for Forge (net.minecraftforge.common): only the members this mod calls.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge
{
	/** The Forge event bus (world and entity events). */
	public static final EventBus EVENT_BUS = new EventBus();
}
