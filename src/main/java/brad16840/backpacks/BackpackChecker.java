package brad16840.backpacks;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.HashMap;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

public class BackpackChecker {

	/** The last known backpack type of each player, keyed by username (-1 means none) */
	public static HashMap<String, Integer> players = new HashMap<String, Integer>();
	/** The players subscribed to the updates of particular other players (Key is the player's username)*/
	public static HashMap<String, WeakHashMap<EntityPlayer, Integer>> subscribedPlayers = new HashMap<String, WeakHashMap<EntityPlayer, Integer>>();
	
	/** While this is true the server ignores backpack state broadcast requests from players */
	public static boolean serverCheckingBackpacks = false;
	
	public static void handleBroadcastRequest(EntityPlayer player, Integer type)
	{
		// Only the server acts on broadcast requests. It stores the type the client reported, then
		// relays it to every player subscribed to this key.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) return;
		if (!serverCheckingBackpacks)
		{
			players.put(player.func_70005_c_(), type);
			broadcastUpdate(player.func_70005_c_());
		}
	}
	
	private static void broadcastUpdate(String username)
	{
		Integer type = players.get(username);
		
		// A client sends the stored type to the server, with a missing entry sent as -1. The
		// server instead fans the type out to subscribers, and a key with no subscriber map is
		// skipped.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
			Backpacks.channel.sendToServer(new PacketHandler.UpdateBackpackState(username, type == null ? -1 : type));
		else
		{
			WeakHashMap<EntityPlayer, Integer> map = subscribedPlayers.get(username);

			if (map == null) return;
			
			for (EntityPlayer player : map.keySet())
				if (player != null)
					Backpacks.channel.sendToPlayer(player, new PacketHandler.UpdateBackpackState(username, type));
		}
	}
	
	public static void handleUpdate(String username, Integer type)
	{
		// Only clients store pushed updates. Server-side entries come from handleBroadcastRequest
		// and update.
		if (FMLCommonHandler.instance().getEffectiveSide() != Side.CLIENT) return;
		
		players.put(username, type);
	}
	
	public static void requestPlayersBackpack(String username)
	{
		// The entry is set to -1 before asking the server. Later lookups then find a value and do
		// not send the request again while the reply is pending.
		BackpackChecker.players.put(username, -1);
		Backpacks.channel.sendToServer(new PacketHandler.UpdateBackpackState(username, null));
	}
	
	public static int getBackpackType(EntityPlayer player)
	{
		if (player == null) return -1;
		
		if (BackpackChecker.players.get(player.func_70005_c_()) == null)
			requestPlayersBackpack(player.func_70005_c_());//Won't have a backpack open by default, request actual data
		
		if (BackpackChecker.players.get(player.func_70005_c_()) == -1)
			return -1;
		else return BackpackChecker.players.get(player.func_70005_c_());
	}
	
	public static void update(EntityPlayer player)
	{
		Integer type = -1;
		String username = player.func_70005_c_();
		// Find the first backpack in the hotbar; it only counts if it isn't the held item
		for (int i = 0; i < InventoryPlayer.func_70451_h(); i++)
		{
			if (i > player.field_71071_by.func_70302_i_()) return;
			
			ItemStack stack = player.field_71071_by.func_70301_a(i);
			if (stack != null && (stack.func_77973_b() == Backpacks.backpack || stack.func_77973_b() == Backpacks.quantumBackpack))
			{
				// A backpack in the selected slot still ends the search at the break below, so the
				// type stays -1.
				if (i != player.field_71071_by.field_70461_c)
				{
					if (stack.func_77973_b() == Backpacks.quantumBackpack)
					{
						// Quantum damage 0 gives type 16. Other damage values are shifted down by
						// one before the wrap, so 1 gives 0 and 18 gives 1. Plain backpacks use
						// damage % 16, so 19 gives 3.
						if (stack.func_77960_j() == 0)
							type = 16;
						else
							type = ((stack.func_77960_j() - 1) % 16);
					}
					else
						type = stack.func_77960_j() % 16;
				}
				break;
			}
		}
		if (players.get(username) != type)
		{
			players.put(username, type);
			broadcastUpdate(username);
		}
	}
	
}
