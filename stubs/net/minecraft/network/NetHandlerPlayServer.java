// Stand-in for Minecraft 1.7.10 (net.minecraft.network): only the members this mod calls.
package net.minecraft.network;

import net.minecraft.entity.player.EntityPlayerMP;

/** The server's connection to one player. */
public class NetHandlerPlayServer
{
	/** playerEntity */
	public final EntityPlayerMP field_147369_b;

	public NetHandlerPlayServer(EntityPlayerMP player)
	{
		// Unlike Minecraft, the player's own handler field is not pointed back here.
		field_147369_b = player;
	}
}
