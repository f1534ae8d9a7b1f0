/*
 * Keeps one per-world store of compound data for unique items, keyed by id, and for blocks, keyed
 * by strings starting with "@", saved and reloaded with the world. It also tracks which players
 * are subscribed to each id and the access level last computed for them. On the server,
 * subscribing collects outgoing messages into a list, and each change pushes an update packet to
 * every subscriber. On the client, updateData stores whatever arrives, and the getters read its
 * "deleted" and "accessLevel" markers. Every server-only branch depends on isClient, which
 * get(World) sets on each call.
 */
package brad16840.common;

import brad16840.common.permissions.PermissionGroup;
import brad16840.common.permissions.PermissionPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

public class UniqueItemData extends WorldSavedData
{
	/**
	 * Name under which get registers and looks up the instance in the world's storage.
	 */
	private static final String identifier = "BCMod-Items";
	
	/**
	 * Refreshed from the world on every get call; an instance created any other way keeps the
	 * default false and acts as the server.
	 */
	private boolean isClient;
	
	public HashMap<String, NBTTagCompound> 		items;
	/**
	 * Keys here start with "@", which is how deleteItem, isPermissionDeleted and updateData choose
	 * this map over items. On the client, a null value in either map marks an id whose access was
	 * denied.
	 */
	public HashMap<String, NBTTagCompound>		blocks;
	
	/**
	 * Maps each id to its subscribers and their cached access levels. On the client, updateData
	 * stores null values, so only the presence of a key matters there (see isSubscribed).
	 */
	public HashMap<String, WeakHashMap<EntityPlayer, Integer>> subscribedPlayers;
	
	public static Translatable genericItem = new Translatable("genericitem");
	
	public UniqueItemData(String par1Str) 
	{
		super(par1Str);
		
		items = new HashMap<String, NBTTagCompound>();
		blocks = new HashMap<String, NBTTagCompound>();
		
		subscribedPlayers = new HashMap<String, WeakHashMap<EntityPlayer, Integer>>();
	}
	
	/**
	 * Cached subscriptions are cleared too, because their levels refer to data that is being
	 * replaced. Entries carrying neither "uuid" nor "blockpos" are dropped.
	 */
	@Override
	public void func_76184_a(NBTTagCompound tag) 
	{
		subscribedPlayers.clear();
		
		items.clear();
		blocks.clear();
		
		for (Object key : tag.func_150296_c().toArray()) 
		{
			NBTTagCompound tagItem = tag.func_74775_l((String)key);
			
			if (tagItem.func_74764_b("uuid")) 
			{
				items.put(tagItem.func_74779_i("uuid"), tagItem);
			}
			else if (tagItem.func_74764_b("blockpos")) 
			{
				blocks.put(tagItem.func_74779_i("blockpos"), tagItem);
			}
		}
	}

	/**
	 * Both maps are written flat into the one compound, each entry under its own map key.
	 */
	@Override
	public void func_76187_b(NBTTagCompound tag) 
	{
		for (Map.Entry<String, NBTTagCompound> entry : items.entrySet()) 
		{
			tag.func_74782_a(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, NBTTagCompound> entry : blocks.entrySet()) 
		{
			tag.func_74782_a(entry.getKey(), entry.getValue());
		}
	}

	public void setItemData(String id, NBTTagCompound tag) 
	{
		items.put(id, tag);
		markItemDirty(id);
	}
	
	public void setBlockData(String pos, NBTTagCompound tag) 
	{
		blocks.put(pos, tag);
		markBlockDirty(pos);
	}
	
	/**
	 * Always marks the data for saving; on the server it then re-reads each subscriber's level
	 * from group "I_"+id and sends one packet each. Example: level 2 sends the stored data stamped
	 * accessLevel 2; level 0 sends a denied marker stamped 0; a missing or deleted entry sends a
	 * deleted marker and caches 0.
	 */
	public void markItemDirty(String id) 
	{
		super.func_76185_a();
		
		if (isClient) 
		{
			return;
		}
		
		if (subscribedPlayers.containsKey(id))
		{
			for (EntityPlayer player : subscribedPlayers.get(id).keySet()) 
			{
				if (player != null)
				{
					int accessLevel = PermissionGroup.getGroup(player.field_70170_p, "I_"+id).getAccessLevel(PermissionGroup.getPlayerPermission(player));
					subscribedPlayers.get(id).put(player, accessLevel);
					
					NBTTagCompound tag = null;
					
					// With a level of 0 or less, the stored data is never read: the player gets a
					// "denied" marker, as on subscribing, unless the deletion branch below replaces it.
					if (accessLevel > 0)
					{
						// addNew is false so no entry is created here and markItemDirty is not
						// re-entered. The returned compound is the stored one, so the stamp is
						// written into it.
						tag = getItemData(id, false);
					}
					else
					{
						tag = new NBTTagCompound();
						tag.func_74778_a("uuid", id);
						tag.func_74757_a("denied", true);
					}
					
					if (tag != null) 
					{
						tag.func_74768_a("accessLevel", accessLevel);
					}
					
					if (!items.containsKey(id) || items.get(id) == null || items.get(id).func_74764_b("deleted"))
					{
						tag = new NBTTagCompound();
						tag.func_74778_a("uuid", id);
						tag.func_74757_a("deleted", true);
						
						subscribedPlayers.get(id).put(player, 0);
					}
					
					Common.channel.sendToPlayer(player, new PacketHandler.DataUpdate(tag));
				}
			}
		}
	}
	
	/**
	 * Mirrors markItemDirty for block positions; the permission group is also named "I_" plus the
	 * position.
	 */
	public void markBlockDirty(String pos) 
	{
		super.func_76185_a();
		
		if (isClient) 
		{
			return;
		}
		
		if (subscribedPlayers.containsKey(pos))
		{
			for (EntityPlayer player : subscribedPlayers.get(pos).keySet()) 
			{
				if (player != null)
				{
					int accessLevel = PermissionGroup.getGroup(player.field_70170_p, "I_"+pos).getAccessLevel(PermissionGroup.getPlayerPermission(player));
					subscribedPlayers.get(pos).put(player, accessLevel);
					
					NBTTagCompound tag = null;
					
					if (accessLevel > 0)
					{
						tag = getBlockData(pos, false);
					}
					else
					{
						tag = new NBTTagCompound();
						tag.func_74778_a("uuid", pos);
						tag.func_74757_a("denied", true);
					}
					
					if (tag != null) 
					{
						tag.func_74768_a("accessLevel", accessLevel);
					}
					
					if (!blocks.containsKey(pos) || blocks.get(pos) == null || blocks.get(pos).func_74764_b("deleted"))
					{
						tag = new NBTTagCompound();
						tag.func_74778_a("uuid", pos);
						tag.func_74757_a("deleted", true);
						
						subscribedPlayers.get(pos).put(player, 0);
					}
					
					Common.channel.sendToPlayer(player, new PacketHandler.DataUpdate(tag));
				}
			}
		}
	}

	/**
	 * The entry is removed and its permission group deleted, but subscriptions stay with a cached
	 * level of 0, which is what makes isPermissionDeleted report true on the server afterwards.
	 */
	public void deleteItem(World world, String id) 
	{
		if (isClient) 
		{
			return;
		}
		
		if (id.startsWith("@")) 
		{
			blocks.remove(id);
		}
		else 
		{
			items.remove(id);
		}
		
		PermissionGroup.getGroup(world, "I_"+id).deleteGroup(world);
		
		if (subscribedPlayers.containsKey(id))
		{
			for (EntityPlayer player : subscribedPlayers.get(id).keySet()) 
			{
				if (player != null) 
				{
					NBTTagCompound tag = new NBTTagCompound();
					
					tag.func_74778_a("uuid", id);
					tag.func_74757_a("deleted", true);
					
					Common.channel.sendToPlayer(player, new PacketHandler.DataUpdate(tag));
				}
				
				subscribedPlayers.get(id).put(player, 0);
			}
		}
		
		this.func_76185_a();
	}
	
	/**
	 * "none" always counts as deleted. The server treats a subscribed player whose id has no entry
	 * as deleted; the client relies on the "deleted" marker stored by updateData, so a denied
	 * (null) entry is not deleted.
	 */
	public boolean isPermissionDeleted(EntityPlayer player, String id) 
	{
		if (id.equals("none")) 
		{
			return true;
		}
		
		HashMap<String, NBTTagCompound> itemList = id.startsWith("@") ? blocks : items;
		
		if (!isClient) 
		{
			return subscribedPlayers.containsKey(id) && subscribedPlayers.get(id).containsKey(player) && !itemList.containsKey(id);
		}
		else 
		{
			return itemList.containsKey(id) && itemList.get(id) != null && itemList.get(id).func_74764_b("deleted");
		}
	}
	
	/**
	 * The server compares against the level cached by the last subscribe or dirty mark and does
	 * not re-query groups. Example: cached 1, required 2 gives false.
	 */
	public boolean hasRequiredPermission(EntityPlayer player, String id, int accessLevel) 
	{
		if (id.equals("none")) 
		{
			return false;
		}
		
		HashMap<String, NBTTagCompound> itemList = id.startsWith("@") ? blocks : items;
		
		if (!isClient) 
		{
			return subscribedPlayers.containsKey(id) && subscribedPlayers.get(id).containsKey(player) && itemList.containsKey(id) && subscribedPlayers.get(id).get(player) >= accessLevel;
		}
		else
		{
			return itemList.containsKey(id) && itemList.get(id) != null && !itemList.get(id).func_74764_b("deleted") && itemList.get(id).func_74762_e("accessLevel") >= accessLevel;
		}
	}
	
	/**
	 * Unlike hasRequiredPermission, this asks the permission groups directly, using the player's
	 * "P_" group, so no subscription is needed.
	 */
	public boolean strictlyHasRequiredPermission(World world, String playerID, String id, int accessLevel) 
	{
		if (isClient) 
		{
			return false;
		}
		
		return PermissionGroup.getGroup(world, "I_"+id).getAccessLevel((PermissionPlayer)PermissionGroup.getGroup(world, "P_"+playerID)) >= accessLevel;
	}

	/**
	 * The server hands out data only to a subscribed player with a cached level above 0.
	 */
	public NBTTagCompound getItemData(EntityPlayer player, String id) 
	{
		if (id.equals("none")) 
		{
			return null;
		}
		
		if (!isClient)
		{
			if (subscribedPlayers.containsKey(id) && subscribedPlayers.get(id).containsKey(player) && items.containsKey(id) && subscribedPlayers.get(id).get(player) > 0) 
			{
				return items.get(id);
			}
		}
		else
		{
			if (items.containsKey(id) && items.get(id) != null && !items.get(id).func_74764_b("deleted")) 
			{
				return items.get(id);
			}
		}
		
		return null;
	}
	
	/**
	 * Same rules as the item version, but without the "none" check.
	 */
	public NBTTagCompound getBlockData(EntityPlayer player, String pos) 
	{
		if (!isClient)
		{
			if (subscribedPlayers.containsKey(pos) && subscribedPlayers.get(pos).containsKey(player) && blocks.containsKey(pos) && subscribedPlayers.get(pos).get(player) > 0) 
			{
				return blocks.get(pos);
			}
		}
		else
		{
			if (blocks.containsKey(pos) && blocks.get(pos) != null && !blocks.get(pos).func_74764_b("deleted")) 
			{
				return blocks.get(pos);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the live stored compound, so a caller's later edits need markItemDirty to reach
	 * subscribers. With addNew, a missing or deleted entry is replaced by a fresh compound holding
	 * only the uuid, and subscribers are notified at once.
	 */
	public NBTTagCompound getItemData(String id, boolean addNew) 
	{
		if (id.equals("none")) 
		{
			return null;
		}
		
		if (!items.containsKey(id) || items.get(id) == null || items.get(id).func_74764_b("deleted"))
		{
			if (!addNew) 
			{
				return null;
			}
			
			NBTTagCompound tag = new NBTTagCompound();
			tag.func_74778_a("uuid", id);
			items.put(id, tag);
			
			markItemDirty(id);
			
			return tag;
		}
		else 
		{
			return items.get(id);
		}
	}
	
	
	/**
	 * New block entries are keyed by "blockpos" so that reading saved data sorts them back into
	 * blocks.
	 */
	public NBTTagCompound getBlockData(String id, boolean addNew) 
	{
		if (id.equals("none")) 
		{
			return null;
		}
		
		if (!blocks.containsKey(id) || blocks.get(id) == null || blocks.get(id).func_74764_b("deleted"))
		{
			if (!addNew) 
			{
				return null;
			}
			
			NBTTagCompound tag = new NBTTagCompound();
			tag.func_74778_a("blockpos", id);
			blocks.put(id, tag);
			
			markBlockDirty(id);
			
			return tag;
		}
		else 
		{
			return blocks.get(id);
		}
	}
	
	/**
	 * Creates and registers the instance on first use.
	 */
	public static UniqueItemData get(World world)
	{
		UniqueItemData instance = (UniqueItemData)world.func_72943_a(UniqueItemData.class, identifier);
		
		if (instance == null) 
		{
            instance = new UniqueItemData(identifier);
            world.func_72823_a(identifier, instance);
		}
		
		instance.isClient = world.field_72995_K;
		
		return instance;
	}

	/**
	 * On the client, a key appears once any update for that id has arrived; the server always
	 * answers true.
	 */
	public boolean isSubscribed(String id) 
	{
		if (isClient)
		{
			return subscribedPlayers.containsKey(id);
		}
		else 
		{
			return true;
		}
	}

	/**
	 * Messages are appended to mails rather than sent. An unchanged cached level returns early,
	 * which stops resending and also ends the recursion if a container is reached twice.
	 */
	public void subscribePlayer(EntityPlayer player, String id, ArrayList<NBTTagCompound> mails, boolean forceSubscribe) 
	{
		if (id == null) 
		{
			return;
		}
		
		if (id.startsWith("@")) 
		{
			subscribePlayerToBlock(player, id, mails);
			return;
		}
		else if (id.equals("none")) 
		{
			return;
		}
		
		if (items.containsKey(id) && items.get(id) != null && !items.get(id).func_74764_b("deleted")) 
		{
			int accessLevel = PermissionGroup.getGroup(player.field_70170_p, "I_"+id).getAccessLevel(PermissionGroup.getPlayerPermission(player));
			
			if (subscribedPlayers.containsKey(id) && subscribedPlayers.get(id).containsKey(player) && subscribedPlayers.get(id).get(player) == accessLevel) 
			{
				return;
			}
			else if (!subscribedPlayers.containsKey(id)) 
			{
				subscribedPlayers.put(id, new WeakHashMap<EntityPlayer, Integer>());
			}
			
			subscribedPlayers.get(id).put(player, accessLevel);
			
			if (accessLevel < 1) 
			{
				NBTTagCompound tag = new NBTTagCompound();
				tag.func_74778_a("uuid", id);
				tag.func_74757_a("denied", true);
				mails.add(tag);
				return;
			}
			
			NBTTagCompound tag = items.get(id);
			tag.func_74768_a("accessLevel", accessLevel);
			mails.add(tag);
			
			if (tag.func_74764_b("inventory")) 
			{
				NBTTagCompound tagInventory = tag.func_74775_l("inventory");
				
				if (tagInventory.func_74764_b("container-type")) 
				{
					if (!forceSubscribe) 
					{
						// Once forceSubscribe is true, it is passed down unchanged to every nested
						// item.
						forceSubscribe = UniqueItem.getContainerType(tagInventory.func_74779_i("container-type")).subscribeToContents();
					}
					
					if (forceSubscribe) 
					{
						UniqueItemInventory inventory = UniqueItemInventory.getInventory(player, id);
						
						for (int i = 0; i < inventory.func_70302_i_(); i++) 
						{
							ItemStack stack = inventory.func_70301_a(i);
							
							if (UniqueItem.hasIdentifier(stack)) 
							{
								if (((UniqueItem)stack.func_77973_b()).hasUniqueData()) 
								{
									subscribePlayer(player, UniqueItem.getIdentifier(stack), mails, forceSubscribe);
								}
							}
						}
					}
				}
			}
		}
		else
		{
			// A missing or deleted item still subscribes the player at level 0, so a later
			// getItemData with addNew reaches them through markItemDirty.
			NBTTagCompound tag = new NBTTagCompound();
			
			tag.func_74778_a("uuid", id);
			tag.func_74757_a("deleted", true);
			
			mails.add(tag);
			
			if (!subscribedPlayers.containsKey(id)) 
			{
				subscribedPlayers.put(id, new WeakHashMap<EntityPlayer, Integer>());
			}
			
			subscribedPlayers.get(id).put(player, 0);
		}
	}

	/**
	 * Same flow as subscribePlayer, but sub-items are chosen by the block's protected type instead
	 * of by inventory slots.
	 */
	private void subscribePlayerToBlock(EntityPlayer player, String id, ArrayList<NBTTagCompound> mails) 
	{
		if (id == null) 
		{
			return;
		}
		
		if (blocks.containsKey(id) && blocks.get(id) != null && !blocks.get(id).func_74764_b("deleted")) 
		{
			int accessLevel = PermissionGroup.getGroup(player.field_70170_p, "I_"+id).getAccessLevel(PermissionGroup.getPlayerPermission(player));
			
			if (subscribedPlayers.containsKey(id) && subscribedPlayers.get(id).containsKey(player) && subscribedPlayers.get(id).get(player) == accessLevel) 
			{
				return;
			}
			else if (!subscribedPlayers.containsKey(id)) 
			{
				subscribedPlayers.put(id, new WeakHashMap<EntityPlayer, Integer>());
			}
			
			subscribedPlayers.get(id).put(player, accessLevel);
			
			if (accessLevel < 1) 
			{
				NBTTagCompound tag = new NBTTagCompound();
				tag.func_74778_a("uuid", id);
				tag.func_74757_a("denied", true);
				mails.add(tag);
				return;
			}
			
			NBTTagCompound tag = blocks.get(id);
			tag.func_74768_a("accessLevel", accessLevel);
			mails.add(tag);
			
			if (tag.func_74764_b("block-type")) 
			{
				UniqueItem.ProtectedBlock protectedBlock = UniqueItem.getProtectedBlockType(tag.func_74779_i("block-type"));
				
				if (protectedBlock != null) 
				{
					protectedBlock.subscribeToSubItems(player, this, tag, mails);
				}
			}
		}
		else
		{
			NBTTagCompound tag = new NBTTagCompound();
			
			tag.func_74778_a("uuid", id);
			tag.func_74757_a("deleted", true);
			
			mails.add(tag);
			
			if (!subscribedPlayers.containsKey(id)) 
			{
				subscribedPlayers.put(id, new WeakHashMap<EntityPlayer, Integer>());
			}
			
			subscribedPlayers.get(id).put(player, 0);
		}
	}

	/**
	 * Applies one received message on the client and records the id as subscribed. A denied marker
	 * stores null, so the getters return null; a deleted marker is stored as the entry itself.
	 */
	public void updateData(NBTTagCompound tag) 
	{
		if (tag == null) 
		{
			return;
		}
		
		if (tag.func_74767_n("denied")) 
		{
			String id = tag.func_74779_i("uuid");
			
			subscribedPlayers.put(id, null);
			
			(id.startsWith("@") ? blocks : items).put(id, null);
			
			return;
		}
		else if (tag.func_74764_b("deleted")) 
		{
			String id = tag.func_74779_i("uuid");
			
			subscribedPlayers.put(id, null);
			
			(id.startsWith("@") ? blocks : items).put(id, tag);
			
			return;
		}
		
		String id = null;
		
		// "blockpos" is checked before "uuid", so full block data lands under its position.
		if (tag.func_74764_b("blockpos")) 
		{
			id = tag.func_74779_i("blockpos");
		}
		else if (tag.func_74764_b("uuid"))
		{
			id = tag.func_74779_i("uuid");
		}
		else 
		{
			return;
		}
		
		subscribedPlayers.put(id, null);
		
		(id.startsWith("@") ? blocks : items).put(id, tag);
	}

	/**
	 * Nests the action key, for example "open" becomes "action.permission.open", inside the
	 * "problem.permission" message together with the object.
	 */
	public static Translatable permissionError(String action, Object object) 
	{
		return new Translatable("problem.permission", new Translatable("action.permission."+action), object);
	}

}
