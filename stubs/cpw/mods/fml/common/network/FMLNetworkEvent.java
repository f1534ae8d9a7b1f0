// Stand-in for FML (cpw.mods.fml.common.network): only the members this mod calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.Event;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import net.minecraft.network.NetHandlerPlayServer;

public class FMLNetworkEvent extends Event
{
	public static class CustomPacketEvent extends FMLNetworkEvent
	{
		public final FMLProxyPacket packet;
		
		CustomPacketEvent(FMLProxyPacket packet)
		{
			this.packet = packet;
		}
	}
	
	/** A packet arrived on the server; handler.field_147369_b is the sender. */
	public static class ServerCustomPacketEvent extends CustomPacketEvent
	{
		public final NetHandlerPlayServer handler;
		
		public ServerCustomPacketEvent(FMLProxyPacket packet, NetHandlerPlayServer handler)
		{
			super(packet);
			this.handler = handler;
		}
	}
	
	/** A packet arrived on the client (Minecraft.func_71410_x() is the receiving client). */
	public static class ClientCustomPacketEvent extends CustomPacketEvent
	{
		public ClientCustomPacketEvent(FMLProxyPacket packet)
		{
			super(packet);
		}
	}
}
