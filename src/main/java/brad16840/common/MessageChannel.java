package brad16840.common;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Sends Messages over an FML channel. A packet is the message's id (its place in the registration
 * order) followed by the values its constructor stored.
 */
public class MessageChannel {
	private String name;
	private FMLEventChannel channel;
	private ArrayList<Class<? extends Message>> messages = new ArrayList<Class<? extends Message>>();
	
	public static abstract class Message {
		private Object[] args;
		private Class[] classes = null;
		
		/**
		 * The values are written in this order; a receiver reads them back the same way.
		 */
		public Message(Object... args) {
			this.args = args;
		}
		
		/**
		 * The class of each value chooses its encoding (see CustomPacket.writeAll).
		 */
		public void setClasses(Class... classes) {
			this.classes = classes;
		}
		
		/**
		 * On the server player is the sender, on the client the local player.
		 */
		public abstract void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException;
	}
	
	public void initialize(String channelName) {
		name = channelName;
		channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(channelName);
		channel.register(this);
	}
	
	public void registerMessage(Class<? extends Message> message) {
		// The message's id is its index here; a class added twice is still sent under its first
		// index.
		messages.add(message);
	}
	
	/**
	 * Registration is complete by now; the FML channel needs nothing more.
	 */
	public void postInitialize() {
	}
	
	public void sendToServer(Message message) {
		channel.sendToServer(toPacket(message));
	}
	
	public void sendToPlayer(EntityPlayer player, Message message) {
		// The cast needs a server-side player.
		channel.sendTo(toPacket(message), (EntityPlayerMP)player);
	}
	
	private FMLProxyPacket toPacket(Message message) {
		ByteBuf buffer = Unpooled.buffer();
		// A class never registered is written as -1, and the receiver's lookup of -1 fails as a
		// bad packet.
		buffer.writeInt(messages.indexOf(message.getClass()));
		try {
			new CustomPacket(null, buffer).writeAll(message.args, message.classes);
		}
		catch (IOException e) {
			// Wrapped so that the send methods need no throws clause.
			throw new RuntimeException(e);
		}
		return new FMLProxyPacket(buffer, name);
	}
	
	@SubscribeEvent
	public void onServerPacket(FMLNetworkEvent.ServerCustomPacketEvent event) {
		receive(event.packet.payload(), event.handler.field_147369_b, true);
	}
	
	@SubscribeEvent
	public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event) {
		receive(event.packet.payload(), Minecraft.func_71410_x().field_71439_g, false);
	}
	
	private void receive(ByteBuf buffer, EntityPlayer player, boolean isServer) {
		try {
			// Each Message needs a public no-argument constructor for newInstance, which is why
			// every message has an empty one.
			Message message = messages.get(buffer.readInt()).newInstance();
			message.receive(player, new CustomPacket.CustomPacketReader(null, buffer), isServer);
		}
		catch (Exception e) {
			// An unknown id, a short buffer and a failing handler all end here, named by channel.
			throw new RuntimeException("Bad packet on channel " + name, e);
		}
	}
}
