// Stand-in driver playing the game's part: the wire between the server and client sides in one JVM.
package driver;

import java.util.ArrayDeque;
import java.util.IdentityHashMap;
import java.util.Map;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Queues work for the other side; {@link #flush()} delivers it with the effective side switched and, for
 * the client, the current client (Minecraft) switched to the receiving player's one.
 */
public class Network
{
	private static final Map<EntityPlayer, EntityPlayer> serverToClient = new IdentityHashMap<EntityPlayer, EntityPlayer>();
	private static final Map<EntityPlayer, EntityPlayer> clientToServer = new IdentityHashMap<EntityPlayer, EntityPlayer>();
	private static final ArrayDeque<Object[]> queue = new ArrayDeque<Object[]>();
	
	/** Registers the two objects of one player. */
	public static void pair(EntityPlayer serverPlayer, EntityPlayer clientPlayer)
	{
		serverToClient.put(serverPlayer, clientPlayer);
		clientToServer.put(clientPlayer, serverPlayer);
	}
	
	public static void unpair(EntityPlayer serverPlayer)
	{
		EntityPlayer client = serverToClient.remove(serverPlayer);
		if(client != null) clientToServer.remove(client);
	}
	
	public static EntityPlayer serverPlayer(EntityPlayer clientPlayer)
	{
		return clientToServer.get(clientPlayer);
	}
	
	public static EntityPlayer clientPlayer(EntityPlayer serverPlayer)
	{
		return serverToClient.get(serverPlayer);
	}
	
	/** Queues r to run on the client of the given server player. */
	public static void toClient(EntityPlayer serverPlayer, Runnable r)
	{
		queue.add(new Object[] {Side.CLIENT, serverPlayer, r});
	}
	
	/** Queues r to run on the server for the given client player. */
	public static void toServer(EntityPlayer clientPlayer, Runnable r)
	{
		queue.add(new Object[] {Side.SERVER, clientPlayer, r});
	}
	
	/** Delivers everything queued, including what the delivered work queues in turn. */
	public static void flush()
	{
		// Unlike the host's connection, delivery runs at once on the caller's thread, in queue
		// order, with no tick between sending and handling.
		while(!queue.isEmpty())
		{
			Object[] entry = queue.poll();
			Side side = (Side)entry[0];
			EntityPlayer target = side == Side.CLIENT ? clientPlayer((EntityPlayer)entry[1]) : serverPlayer((EntityPlayer)entry[1]);
			if(target == null) continue; // the player is gone
			runAs(side, side == Side.CLIENT ? target : null, (Runnable)entry[2]);
		}
	}
	
	/** Runs r with the effective side (and for the client, the current client) switched. */
	public static void runAs(Side side, EntityPlayer clientPlayer, Runnable r)
	{
		FMLCommonHandler handler = FMLCommonHandler.instance();
		Side old = handler.effectiveSide;
		handler.effectiveSide = side;
		try
		{
			if(clientPlayer != null) Minecraft.setCurrent(((EntityClientPlayerMP)clientPlayer).field_71159_c);
			r.run();
		}
		finally
		{
			handler.effectiveSide = old;
		}
	}
	
	/** Forgets all pairs and queued work (a new game start). */
	public static void clear()
	{
		serverToClient.clear();
		clientToServer.clear();
		queue.clear();
	}
}
