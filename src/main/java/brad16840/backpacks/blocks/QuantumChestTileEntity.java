package brad16840.backpacks.blocks;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.gui.QuantumContainer;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/** Marks a placed quantum chest; what it holds lives in its block data (see VirtualQuantumChest). */
public class QuantumChestTileEntity extends TileEntity
{
	/**
	 * A quantum chest found by its key alone, "@Pos: x, y, z; Dim: d". Its block data holds the
	 * stored stack under "backpack": a backpack, or a quantum backpack linking to another chest,
	 * whose links are followed to the backpack at the end.
	 */
	public static class VirtualQuantumChest
	{
		/** The chests looked up on the client, and on the server; each keeps the containers it opened. */
		public static HashMap<String, VirtualQuantumChest> openClientChests = new HashMap<String, VirtualQuantumChest>();
		/**
		 * The chests are kept apart by side, since in single player both sides share these
		 * statics.
		 */
		public static HashMap<String, VirtualQuantumChest> openServerChests = new HashMap<String, VirtualQuantumChest>();
		
		public String chestKey;
		public World world;
		/** The backpack reached through the stored stack, or null when the chest holds none. */
		public String backpackId;
		private ArrayList<QuantumContainer> containers = new ArrayList<QuantumContainer>();
		
		/** The chest with this key, or null when no chest data exists for it. */
		public static VirtualQuantumChest getChest(World world, String chestKey)
		{
			// A key is cached only once its block data exists.
			if (UniqueItemData.get(world).getBlockData(chestKey, false) == null) return null;
			HashMap<String, VirtualQuantumChest> chests = world.field_72995_K ? openClientChests : openServerChests;
			// There is one object per key per side, so the containers it opened stay with it
			// across lookups.
			VirtualQuantumChest chest = chests.get(chestKey);
			if (chest == null)
			{
				chest = new VirtualQuantumChest();
				chest.chestKey = chestKey;
				chests.put(chestKey, chest);
			}
			// World and backpack are refreshed on every lookup, since the stored stack may have
			// changed.
			chest.world = world;
			// No player or name is given, so this backpack ignores permissions.
			chest.backpackId = follow(world, chestKey, null, null, new HashSet<String>());
			return chest;
		}
		
		/**
		 * The backpack a chest's stored stack leads to, following quantum backpacks from chest to
		 * chest (each chest once). With a player (or, on the server, a player name) every chest on
		 * the way must be usable by them; otherwise null.
		 */
		private static String follow(World world, String chestKey, EntityPlayer player, String playerName, HashSet<String> examined)
		{
			// A loop such as chest A linking to B linking back to A stops with null instead of
			// recursing forever.
			if (!examined.add(chestKey)) return null;
			UniqueItemData data = UniqueItemData.get(world);
			NBTTagCompound tag = data.getBlockData(chestKey, false);
			if (tag == null || !tag.func_74764_b("backpack")) return null;
			// Permission is checked before the stack is read, so the chain ends at the first chest
			// the player may not use.
			if (player != null && !data.hasRequiredPermission(player, chestKey, 1)) return null;
			if (playerName != null && !data.strictlyHasRequiredPermission(world, playerName, chestKey, 1)) return null;
			ItemStack stack = UniqueItem.loadItemStackFromNBT(tag.func_74775_l("backpack"));
			if (stack == null) return null;
			// The quantum backpack's info is the next chest's key.
			if (stack.func_77973_b() instanceof QuantumBackpack) return follow(world, QuantumBackpack.getInfo(stack), player, playerName, examined);
			// An unidentified backpack leads nowhere.
			if (!(stack.func_77973_b() instanceof Backpack) || !UniqueItem.hasIdentifier(stack)) return null;
			return UniqueItem.getIdentifier(stack);
		}
		
		/** Using the chest needs access level 1 on it. */
		public boolean canPlayerUse(EntityPlayer player)
		{
			return UniqueItemData.get(world).hasRequiredPermission(player, chestKey, 1);
		}
		
		/** As canPlayerUse, checked on the server against the permission groups themselves. */
		public boolean canStrictlyUse(World world, String playerName)
		{
			return UniqueItemData.get(world).strictlyHasRequiredPermission(world, playerName, chestKey, 1);
		}
		
		/** The backpack this chest leads to for the player (server), or null when they may not use it. */
		public String getBackpackId(World world, String playerName)
		{
			return follow(world, chestKey, null, playerName, new HashSet<String>());
		}
		
		/** The backpack this chest leads to for the player, or null when they may not use it. */
		public String getBackpackId(EntityPlayer player)
		{
			return follow(player.field_70170_p, chestKey, player, null, new HashSet<String>());
		}
		
		/**
		 * A QuantumContainer on the chest's backpack (uuid null), or on the backpack uuid found in a
		 * tab under this chest; null when it cannot be opened.
		 */
		public QuantumContainer openPreparedContainer(EntityPlayer player, String uuid)
		{
			String id = uuid != null ? uuid : getBackpackId(player);
			if (id == null) return null;
			// Null is taken as the player not being allowed to view the item, as in
			// BackpackContainer.
			NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).getItemData(player, id);
			if (tag == null) return null;
			UniqueItemInventory inventory = UniqueItemInventory.createInventory(Backpacks.backpack, player, id);
			if (inventory == null) return null;
			QuantumContainer container = new QuantumContainer(Backpack.getBackpackSize(player.field_70170_p, tag, id, true),
					Backpack.getBackpackSize(player.field_70170_p, tag, id, false), chestKey, inventory, new ArrayList<String>());
			// Kept so getUserCount can count its players. It is dropped there once nobody has it
			// open.
			containers.add(container);
			return container;
		}
		
		/**
		 * How many players have the item open in a QuantumContainer of a chest on this side; each item
		 * is counted once.
		 */
		public int getUserCount(String itemId, HashSet<String> visited)
		{
			// visited stops an item from being counted twice when counts are summed over several
			// items.
			if (!visited.add(itemId)) return 0;
			int count = 0;
			// Every chest on this side is scanned, not only this one, so the count covers all
			// chests leading to the item.
			for (VirtualQuantumChest chest : (world.field_72995_K ? openClientChests : openServerChests).values())
				for (Iterator<QuantumContainer> i = chest.containers.iterator(); i.hasNext(); )
				{
					QuantumContainer container = i.next();
					// Players are checked first so that closed screens are not counted.
					container.checkPlayers();
					// a container nobody has open any more is forgotten
					if (container.players.isEmpty()) i.remove();
					else if (itemId.equals(container.getId())) count += container.players.size();
				}
			return count;
		}
	}
}
