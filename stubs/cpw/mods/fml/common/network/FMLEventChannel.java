// Stand-in for FML (cpw.mods.fml.common.network): only the members this mod calls.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import driver.Network;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/** A named channel: packets go over driver.Network and arrive as events on the registered handlers. */
public class FMLEventChannel
{
	private final EventBus bus = new EventBus();
	
	/**
	 * The name is ignored; FML registers the channel under it.
	 */
	FMLEventChannel(String name)
	{
	}
	
	public void register(Object handler)
	{
		bus.register(handler);
	}
	
	/** Sent by the current client's player. */
	public void sendToServer(FMLProxyPacket packet)
	{
		final EntityPlayer sender = Minecraft.func_71410_x().field_71439_g;
		final FMLProxyPacket copy = copy(packet);
		Network.toServer(sender, new Runnable()
		{
			public void run()
			{
				EntityPlayerMP player = (EntityPlayerMP)Network.serverPlayer(sender);
				bus.post(new FMLNetworkEvent.ServerCustomPacketEvent(copy, player.field_71135_a));
			}
		});
	}
	
	public void sendTo(FMLProxyPacket packet, EntityPlayerMP player)
	{
		final FMLProxyPacket copy = copy(packet);
		Network.toClient(player, new Runnable()
		{
			public void run()
			{
				bus.post(new FMLNetworkEvent.ClientCustomPacketEvent(copy));
			}
		});
	}
	
	private FMLProxyPacket copy(FMLProxyPacket packet)
	{
		return new FMLProxyPacket(Unpooled.copiedBuffer(packet.payload()), packet.channel());
	}
}
