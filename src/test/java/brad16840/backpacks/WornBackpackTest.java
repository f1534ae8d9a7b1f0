package brad16840.backpacks;

import static org.junit.Assert.*;

import brad16840.GameTest;
import brad16840.common.CustomPacket;
import brad16840.common.MessageChannel;

import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import driver.Network;
import driver.PlayerHandle;

import io.netty.buffer.ByteBuf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;

import org.junit.Test;

/** The server records the backpack each player wears and tells the players subscribed to it. */
public class WornBackpackTest extends GameTest
{
	/** The UpdateBackpackState messages each client receives, as "receiver: player=type". */
	private static final List<String> received = new ArrayList<String>();
	/**
	 * Index of UpdateBackpackState in the channel's message list; the listener drops every other
	 * message.
	 */
	private static int messageId;
	
	public static class Listener
	{
		@SubscribeEvent
		public void onClientPacket(FMLNetworkEvent.ClientCustomPacketEvent event) throws Exception
		{
			// A duplicate with its own reader index, so reading here leaves the mod's own handler
			// a buffer it can still read.
			ByteBuf payload = event.packet.payload().duplicate().readerIndex(0);
			if (payload.readInt() != messageId)
				return;
			CustomPacket.CustomPacketReader reader = new CustomPacket.CustomPacketReader(null, payload);
			String name = reader.readString();
			// The boolean between name and type is skipped.
			reader.readBoolean();
			received.add(Minecraft.func_71410_x().field_71439_g.func_70005_c_() + ": " + name + "=" + reader.readInt());
		}
	}
	
	/**
	 * The channel's fields are private, so they are reached by reflection.
	 */
	private static Object field(Object object, String name) throws Exception
	{
		Field field = MessageChannel.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
	
	@Test
	public void aSubscribedPlayerGetsTheWornBackpackAndEachChange() throws Exception
	{
		messageId = ((List<?>)field(Backpacks.channel, "messages")).indexOf(PacketHandler.UpdateBackpackState.class);
		((FMLEventChannel)field(Backpacks.channel, "channel")).register(new Listener());
		PlayerHandle alex = login("Alex"), steve = login("Steve");
		
		// Steve's client subscribes to Alex: nothing known yet.
		steve.onClient(() -> BackpackChecker.requestPlayersBackpack("Alex"));
		Network.flush();
		// -1 means no backpack is known for Alex.
		assertEquals("[Steve: Alex=-1]", received.toString());
		received.clear();
		
		// A held backpack is not worn; one elsewhere in the hotbar is, from the next tick on.
		alex.give(new ItemStack(Backpacks.backpack, 1, 3));
		// Slot 0 is selected, so the given backpack is held and not yet worn.
		game.tick();
		alex.selectSlot(1);
		game.tick();
		assertEquals(Integer.valueOf(3), BackpackChecker.players.get("Alex"));
		game.tick();
		alex.selectSlot(0);
		game.tick();
		// Steve gets type 3 when Alex selects slot 1, then -1 once the backpack is held again.
		assertEquals("[Steve: Alex=3, Steve: Alex=-1]", received.toString());
	}
}
