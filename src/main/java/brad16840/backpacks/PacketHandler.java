/*
 * Defines the network messages of the backpack mod and registers them on a channel. Each nested
 * class's constructor hands its values to the superclass, then passes setClasses one class per
 * value. Its receive method reads the same values back in that order, with separate server and
 * client branches. The largest handler, DropItemInBackpack, moves stacks between the held item,
 * the player inventory and a backpack inventory on the server, then sends itself back as a refresh
 * signal. State shared across calls lives in static maps: lastSlotByPlayer here, and
 * BackpackChecker's player and subscriber maps.
 */
package brad16840.backpacks;

import brad16840.backpacks.blocks.BackpackBlock;
import brad16840.backpacks.blocks.BackpackBlockTileEntity;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.gui.QuantumContainer;
import brad16840.backpacks.gui.StandaloneBackpackGui;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.CustomPacket;
import brad16840.common.MessageChannel;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.tileentity.TileEntity;

import org.apache.commons.lang3.ArrayUtils;

public class PacketHandler {
	
	/**
	 * Returns the storage identifier behind a stack, so it can be compared with an open
	 * inventory's identifier. A backpack gives its own identifier, and a quantum backpack gives
	 * the backpack its virtual chest links to for this player. A null stack, another item or a
	 * missing chest gives "none". The quantum path can also return whatever chest.getBackpackId
	 * gives, null included; the String equals calls at the use site then simply return false.
	 */
	private static String getBackpackId(EntityPlayer player, ItemStack backpack) {
		if (backpack == null) {
			return "none";
		}
		else if (backpack.func_77973_b() == Backpacks.backpack) {
			return UniqueItem.getIdentifier(backpack);
		}
		else if (backpack.func_77973_b() == Backpacks.quantumBackpack) {
    		QuantumChestTileEntity.VirtualQuantumChest chest
    			= QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, QuantumBackpack.getInfo(backpack));
    		if (chest == null) {
    			return "none";
    		}
    		else {
    			return chest.getBackpackId(player.field_70170_p, player.func_70005_c_());
    		}
		}
		else {
			return "none";
		}
	}
	
	/*
	+ Moves items between the player's held stack and a backpack's inventory.
	|  slot
	|  		A negative slot stores the held stack in the backpack or takes the next stack out of it.
	|  		The server answers with an empty message that makes the client refresh its backpack screen.
	*/
	public static class DropItemInBackpack extends MessageChannel.Message {

		/**
		 * Per player, the slot last filled or emptied by the negative-slot path, so that repeated
		 * collect requests cycle through the backpack. Keys are weak, so an entry does not keep a
		 * player object alive.
		 */
		private static WeakHashMap<EntityPlayer, Integer> lastSlotByPlayer = new WeakHashMap<EntityPlayer, Integer>();
		public DropItemInBackpack() { }
		public DropItemInBackpack(String userItem, boolean shift, int slot, boolean wasRightClick) {
			super(userItem, shift, slot, wasRightClick);
			this.setClasses(new Class[]{String.class, Boolean.class, Integer.class, Boolean.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				// The reads must follow the constructor's order: item name, shift, slot,
				// right-click.
				String userItem = reader.readString();
				boolean shift = reader.readBoolean();
				int slot = reader.readInt();
				boolean wasRightClick = reader.readBoolean();
				
				// The name "close" skips all item handling. It makes one call with the open
				// container and returns, and any exception from that call is ignored.
				if (userItem.equals("close")) {
					try {
						((EntityPlayerMP)player).func_71110_a(player.field_71070_bA, player.field_71070_bA.func_75138_a());
					}
					catch(Exception e) { }
					return;
				}
				
				// An "inv_" prefix means the slot index refers to the player's own inventory. The
				// rest of the string still names the backpack, so "inv_abc" works on player slots
				// with backpack "abc".
				boolean clickedInventory = userItem.startsWith("inv_");
				if (clickedInventory) {
					userItem = userItem.substring("inv_".length());
				}
				// A leading "@" names a quantum chest. It is swapped for the backpack that chest
				// gives this player, and a null result is treated as a permission failure.
				if (userItem.startsWith("@")) {
					QuantumChestTileEntity.VirtualQuantumChest chest
						= QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, userItem);
					if (chest == null) {
						QuantumBackpack.error_chestNotFound.send(player);
						return;
					}
					userItem = chest.getBackpackId(player.field_70170_p, player.func_70005_c_());
					if (userItem == null) {
						UniqueItemData.permissionError("use", QuantumChest.name).send(player);
						return;
					}
				}
				
				// Level 2 permission is checked only after any quantum name has been resolved, so
				// the check applies to the real backpack.
				if (!UniqueItemData.get(player.field_70170_p).strictlyHasRequiredPermission(player.field_70170_p,
					player.func_70005_c_(), userItem, 2)) {
					UniqueItemData.permissionError("modify", Backpack.name).send(player);
					return;
				}
				UniqueItemInventory inv = UniqueItemInventory.getInventory(null, player.field_70170_p, userItem);
				if (inv == null){
					return;
				}
				
				// A stored slot is used only while it is still inside the inventory. For example,
				// a stored 30 with a 27-slot backpack falls back to 0.
				int lastSlot = 0;
				if (lastSlotByPlayer.containsKey(player) && lastSlotByPlayer.get(player) < inv.func_70302_i_()) {
					lastSlot = lastSlotByPlayer.get(player);
				}
				
				if (slot < 0) { // If player wants to collect items...
					if (!shift) {
						ItemStack item = player.field_71071_by.func_70445_o();
						if (item == null) {
							return;
						}
						int previousCount;
						// storePartialItemStack returns the count left over, and the loop repeats
						// while some remains and the last pass stored something. For example, 64
						// becomes 20, then 20 again, so the loop stops and the player is told the
						// backpack is full.
						do {
							previousCount = item.field_77994_a;
							item.field_77994_a = InventoryScanner.storePartialItemStack(inv, item);
						} while (item.field_77994_a > 0 && item.field_77994_a < previousCount);
						if (item.field_77994_a <= 0) {
							item = null;
						}
						else {
							new Translatable("message.backpackfull").send(player);
						}
						player.field_71071_by.func_70437_b(item);
						Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.TellTheClientTheHeldItemStackHasChanged(item));
						inv.saveInventory();
						// A store resets the cycle, so the next collect request starts looking
						// from slot 1.
						lastSlotByPlayer.put(player, 0);
						return;
					}
					// Shift with a held stack first puts the whole stack, unmerged, into lastSlot
					// if it is empty, otherwise into the first empty slot. If no slot is free the
					// item stays held and nothing is taken out. Otherwise it falls through, so the
					// held item is swapped for the next stored one.
					ItemStack item;
					if ((item = player.field_71071_by.func_70445_o()) != null) {
						if (inv.func_70301_a(lastSlot) != null) {
							for (int j = 0; j < inv.func_70302_i_(); ++j) {
								ItemStack stack = inv.func_70301_a(j);
								if (stack == null) {
									inv.func_70299_a(j, item);
									item = null;
									break;
								}
							}
						}
						else {
							inv.func_70299_a(lastSlot, item);
							item = null;
						}
						player.field_71071_by.func_70437_b(item);
						inv.saveInventory();
						if (item != null) {
							new Translatable("message.backpackfull").send(player);
							return;
						}
					}
					// Take the next occupied slot after the last one taken, wrapping around once
					boolean firstrun = true;
					// Starting one past lastSlot and wrapping to 0 visits every slot once, with
					// lastSlot last. With 27 slots and lastSlot 5 the order is 6..26 then 0..5,
					// and the loop ends when j comes back to 6.
					for (int j = lastSlot+1; firstrun || j != lastSlot+1; ++j) {
						if (j >= inv.func_70302_i_()) {
							j = 0;
						}
						firstrun = false;
						ItemStack stack = inv.func_70301_a(j);
						if (stack == null) {
							continue;
						}
						// The taken stack becomes held and its slot is cleared. Storing j makes
						// the next request continue after it.
						player.field_71071_by.func_70437_b(stack);
						inv.func_70299_a(j, null);
						Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.TellTheClientTheHeldItemStackHasChanged(stack));
						lastSlotByPlayer.put(player, j);
						inv.saveInventory();
						return;
					}
					new Translatable("message.backpackempty").send(player);
					return;
				}
				
				IInventory inventory = clickedInventory ? player.field_71071_by : inv;
				
				// Indexes past the chosen inventory's size are ignored without a reply.
				if (inventory.func_70302_i_() <= slot) {
					return;
				}
				// place ends up in the slot and take ends up held at the final write. As first set
				// they describe a plain swap, and the branches below change them.
				ItemStack place = player.field_71071_by.func_70445_o();
				ItemStack take = inventory.func_70301_a(slot);
				// Both stacks are checked, and quantum backpacks go through getBackpackId, so a
				// quantum backpack that opens this same inventory is also caught.
				if (inv.getIdentifier().equals(getBackpackId(player, place))
					|| inv.getIdentifier().equals(getBackpackId(player, take))) {
					// Don't let a backpack be moved into its own inventory
					return;
				}
				
				// Stacking needs both stacks present and the same item, a stackable slot stack,
				// room under both its own limit and the inventory limit, and equal damage when the
				// item has subtypes. The final ItemStack comparison on the two stacks must also
				// pass.
				boolean canStack = (place != null && take != null && take.func_77973_b() == place.func_77973_b()
						&& take.func_77985_e() && take.field_77994_a < take.func_77976_d()
						&& take.field_77994_a < inventory.func_70297_j_()
						&& (!take.func_77981_g() || take.func_77960_j() == place.func_77960_j()) 
						&& ItemStack.func_77970_a(take, place));
				
				// Shift-click moves the clicked slot's stack to the other side. Player-inventory
				// stacks go into the backpack with the same repeat-until-no-progress loop, and
				// backpack stacks go to the player inventory method. Whatever count remains is
				// written back to the slot.
				if (shift && take != null) {
					ItemStack placeBefore = place;
					if (clickedInventory) {
						int previousCount;
						do {
							previousCount = take.field_77994_a;
							take.field_77994_a = InventoryScanner.storePartialItemStack(inv, take);
						} while (take.field_77994_a > 0 && take.field_77994_a < previousCount);
						if (take.field_77994_a <= 0) {
							take = null;
						}
						else {
							new Translatable("message.backpackfull").send(player);
						}
						inv.saveInventory();
					}
					else {
						player.field_71071_by.func_70441_a(take);
					}
					// The remainder goes back into the slot, the held item stays held
					place = take;
					take = placeBefore;
				}

				else {
					if (wasRightClick) {
						if (place == null) {
							if (take != null) {
								// With an empty hand, half the slot's count rounded down goes to
								// func_77979_a (5 gives 2). The result goes into the slot, and
								// take, with the other 3, becomes held.
								place = take.func_77979_a((take.field_77994_a / 2));
							}
						}
						else if (take == null) {
							// With an empty slot, the count minus one goes to func_77979_a (10
							// gives 9). The result becomes held, and place, with one item, goes
							// into the slot.
							take = place.func_77979_a(place.field_77994_a-1);
						}
						else if (!canStack) {
							// A right-click on two stacks that cannot stack changes nothing and
							// sends no reply.
							return;
						}
						else {
							// Moves one item, capped at the free room and never below 0. The two
							// stack objects trade counts and then trade places. For example,
							// holding 10 on a slot of 62 with limit 64: change is min(1, 2) = 1.
							// The held object gets 63 and goes into the slot, and the slot object
							// gets 9 and becomes held.
							int change = 1;
							change = Math.min(change, Math.min(inventory.func_70297_j_(), take.func_77976_d()) - take.field_77994_a);
							if (change < 0) {
								change = 0;
							}
							int tmp = place.field_77994_a;
						    place.field_77994_a = take.field_77994_a+change;
						    take.field_77994_a = tmp-change;
						}
					}
					else {
						// A left-click moves as much as fits. For example, holding 40 on a slot of
						// 50 with limit 64 gives change 14: the slot ends with 64 and 26 stay
						// held. Stacks that cannot stack skip this and are swapped whole.
						if (canStack) {
							int change = place.field_77994_a;
							change = Math.min(change, Math.min(inventory.func_70297_j_(), take.func_77976_d()) - take.field_77994_a);
							if (change < 0) {
								change = 0;
							}
					        int tmp = place.field_77994_a;
					        place.field_77994_a = take.field_77994_a+change;
					        take.field_77994_a = tmp-change;
						}
					}
				}

				// Stacks with a count of zero are stored as null, so no empty stacks are written
				// to the slot or the hand.
				if (place != null && place.field_77994_a == 0) {
					place = null;
				}
				if (take != null && take.field_77994_a == 0) {
					take = null;
				}
				inventory.func_70299_a(slot, place);
				player.field_71071_by.func_70437_b(take);
				// The backpack is saved only when its slot was written here. The shift path from
				// the player inventory has already saved at that point.
				if (inventory == inv) {
					inv.saveInventory();
				}
				Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.TellTheClientTheHeldItemStackHasChanged(take));
				Backpacks.channel.sendToPlayer(player, new DropItemInBackpack("", false, 0, false));
			}
			else {
				// The client drains the four unused fields before acting on the refresh.
				reader.readString();
				reader.readBoolean();
				reader.readInt();
				reader.readBoolean();
				
				Minecraft mc = Minecraft.func_71410_x();
				if (mc != null && mc.field_71462_r instanceof StandaloneBackpackGui) {
					((StandaloneBackpackGui)mc.field_71462_r).updateBackpack();
				}
			}
		}
	}

	/*
	+ Sent to the client to open a backpack from a quantum container, along with the item data it needs.
	| The client closes the screen if the open container can't handle it.
	*/
	public static class OpenFromQuantum extends MessageChannel.Message {
		public OpenFromQuantum() { }
		/**
		 * The receiver reads the tag list as a count followed by that many compounds.
		 */
		public OpenFromQuantum(int slotId, int serverRandom, int type, String uuid,
				int stackId, ArrayList<NBTTagCompound> tags) {
			super(slotId, serverRandom, type, uuid, stackId, tags);
			this.setClasses(new Class[]{Integer.class, Integer.class, Integer.class,
					String.class, Integer.class, NBTTagCompound.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				int slotId = reader.readInt();
				int serverRandom = reader.readInt();
				int type = reader.readInt();
				String uuid = reader.readString();
				int stackId = reader.readInt();
				int data_count = reader.readInt();
				// The tags are still read when no ContainerStack is open, so the whole message is
				// consumed before the screen is closed.
				if (!(player.field_71070_bA instanceof ContainerStack)) {
					for (int i = 0; i < data_count; ++i) {
						reader.readNBTTagCompound();
					}
					new Translatable("problem.openquantumclientfail").log(player);
					ContainerStack.closeScreen(player);
					return;
				}
				else {
					ContainerStack container = (ContainerStack)player.field_71070_bA;
					
					// Item data from the server is applied before openFromServer runs on the
					// addressed container.
					for (int i = 0; i < data_count; ++i) {
						NBTTagCompound tag = reader.readNBTTagCompound();
						if (tag != null) {
							UniqueItemData.get(player.field_70170_p).updateData(tag);
						}
					}
					// The open fails if the stack entry is missing, is not a QuantumContainer, or
					// rejects the server's slot, random value, type or id.
					if (container == null || !(container.getContainer(stackId) instanceof QuantumContainer)
						|| !((QuantumContainer)container.getContainer(stackId))
						.openFromServer(player, slotId, serverRandom, type, uuid)) {
						new Translatable("problem.openquantumclientfail").log(player);
	        			ContainerStack.closeScreen(player);
						return;
					}
				}
			}
		}
	}

	/*
	+ Sets the item stack the client's GUI belongs to.
	| 
	| hasHeldItem
	|		whether or not a stack follows
	| stack
	|		the stack, or 0 if there is none
	*/
	public static class SetGuiItem extends MessageChannel.Message {
		public SetGuiItem() { }
		public SetGuiItem(ItemStack stack) {
			// With no stack, an int 0 is sent in its place so the message always carries two
			// values. The client reads and discards it.
			super(stack != null, stack != null ? stack : 0);
			this.setClasses(new Class[]{Boolean.class, stack != null ? ItemStack.class : Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				if (reader.readBoolean()) {
					((ClientProxy)Backpacks.proxy).guiItemClient = reader.readItemStack();
				}
				else {
					reader.readInt();
					((ClientProxy)Backpacks.proxy).guiItemClient = null;
				}
			}
		}
	}

	/*
	+ Loads new data into a tile entity on the client.
	*/
	public static class UpdateClientTileEntity extends MessageChannel.Message {
		public UpdateClientTileEntity() { }
		public UpdateClientTileEntity(BlockPos pos, NBTTagCompound data) {
			super(pos, data);
			this.setClasses(new Class[]{BlockPos.class, NBTTagCompound.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				BlockPos pos = reader.readBlockPos();
				NBTTagCompound data = reader.readNBTTagCompound();
				// If no tile entity exists at the position, the data is dropped.
				TileEntity entity = player.field_70170_p.func_147438_o(pos.x, pos.y, pos.z);
				if (entity != null) {
					entity.func_145839_a(data);
				}
			}
		}
	}

	/*
	+ Renames a unique item.
	|
	| uuid
	|		The item's ID
	| newName
	|		The new item name
	| stackToClose
	|		The container in the open ContainerStack to close afterwards
	*/
	public static class RenameItem extends MessageChannel.Message {
		public RenameItem() { }
		public RenameItem(String uuid, String newName, int stackToClose) {
			super(uuid, newName, stackToClose);
			this.setClasses(new Class[]{String.class, String.class, Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				final String uuid = reader.readString();
				final String newName = reader.readString();
				int stackToClose = reader.readInt();
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				// Level 2 permission is required, and a missing data record gives the same rename
				// permission error.
				if (!data.hasRequiredPermission(player, uuid, 2)) {
					UniqueItemData.permissionError("rename", UniqueItemData.genericItem).send(player);
					return;
				}
				NBTTagCompound tag = data.getItemData(player, uuid);
				if (tag == null) {
					UniqueItemData.permissionError("rename", UniqueItemData.genericItem).send(player);
					return;
				}
				// The new name is stored in the item's shared data under "custom-name" and marked
				// dirty. It is also applied to each stack that UniqueItem.modifyItems passes to
				// the callback.
				tag.func_74782_a("custom-name", new NBTTagString(newName));
				data.markItemDirty(uuid);
				UniqueItem.modifyItems(player, uuid, null, new UniqueItem.ItemStackCallback() {
					@Override
					public void callback(ItemStack stack) {
						stack.func_151001_c(newName);
					}
				});
				// The addressed container is closed only when the player's open container is a
				// ContainerStack.
				if (player.field_71070_bA instanceof ContainerStack) {
					((ContainerStack)player.field_71070_bA).closeContainer(player, stackToClose);
				}
			}
		}
	}

	/*
	+ Adds an item to or removes it from a backpack's loader list.
	|
	| add
	| 		whether the entry is being added or removed
	| backpackID
	|		the backpack's identifier
	| collectionList
	| 	 	true: collection; false: replenish
	| itemId
	|		The item's id
	| metadata
	|		The item's metadata, 32767 for any.
	*/
	public static class SetLoaderItem extends MessageChannel.Message {
		public SetLoaderItem() { }
		public SetLoaderItem(boolean add, String backpackId, boolean collectionList, String itemId, int metadata) {
			super(add, backpackId, collectionList, itemId, metadata);
			this.setClasses(new Class[]{Boolean.class, String.class, Boolean.class, String.class, Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				boolean add = reader.readBoolean();
				String backpackId = reader.readString();
				boolean collectionList = reader.readBoolean();
				String itemId = reader.readString();
				int metadata = reader.readInt();
				// The collect flag selects which of the two sub-compounds is edited.
				String listName = collectionList ? "collect" : "replenish";
				if (!data.hasRequiredPermission(player, backpackId, 2)) {
					UniqueItemData.permissionError("modify", Backpack.name).send(player);
					return;
				}
				NBTTagCompound tag = data.getItemData(backpackId, false);
				if (tag == null) {
					return;
				}
				if (!tag.func_74764_b(listName)) {
					tag.func_74782_a(listName, new NBTTagCompound());
				}
				tag = tag.func_74775_l(listName);
				// ":" becomes "+" in the key, so "minecraft:stone" is stored as "minecraft+stone".
				String id = itemId.replace(":", "+");
				// The metadata-free key is removed on every add or remove, so setting any entry
				// clears an any-metadata entry for the same item.
				tag.func_82580_o(id);
				// Metadata 32767 keeps the bare key, while other values append it, giving for
				// example "minecraft+stone@3".
				if (metadata != 32767) {
					id += "@" + metadata;
				}
				if (add) {
					// Entries are written as a stack record with a count of 1.
					tag.func_74782_a(id, UniqueItem.writeItemStackToNBT(itemId, metadata, 1, null));
				}
				else {
					tag.func_82580_o(id);
				}
				data.markItemDirty(backpackId);
			}
		}
	}

	/*
	+ Sets whether a loader list excludes its items instead.
	|
	| inverse
	|		Whether or not the list is inversed
	| uuid
	|		The item's ID
	| collect
	| 	 	true: collection; false: replenish
	*/
	public static class InvertLoaderList extends MessageChannel.Message {
		public InvertLoaderList() { }
		public InvertLoaderList(boolean inverse, String uuid, boolean collect) {
			super(inverse, uuid, collect);
			this.setClasses(new Class[]{Boolean.class, String.class, Boolean.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				boolean inverse = reader.readBoolean();
				String uuid = reader.readString();
				// All three fields are read before the permission check, so a rejected message
				// still consumes them.
				String listName = reader.readBoolean() ? "collect" : "replenish";
				
				if (!data.hasRequiredPermission(player, uuid, 2)) {
					UniqueItemData.permissionError("modify", Backpack.name).send(player);
					return;
				}
				NBTTagCompound tag = data.getItemData(uuid, false);
				if (tag == null) {
					return;
				}
				// If no type-10 entry exists under the list name, a new compound is put there
				// before "exclude" is set.
				if (!tag.func_150297_b(listName, 10)) {
					tag.func_74782_a(listName, new NBTTagCompound());
				}
				tag.func_74775_l(listName).func_74757_a("exclude", inverse);
				data.markItemDirty(uuid);
			}
		}
	}

	/*
	+ Sends the server's backpack settings to the client.
	*/
	public static class InitializePlayer extends MessageChannel.Message {
		public InitializePlayer() {
			// The server's underscore-prefixed settings are sent, and the client writes them into
			// the fields without the prefix.
			super(Arrays.asList(ArrayUtils.toObject(Backpack._widths)),
					Arrays.asList(ArrayUtils.toObject(Backpack._heights)),
					Backpack._forceDefaults,
					Backpacks._preventQuantumChestCreation,
					Backpacks._requirePermissionToDestroyQuantumChest,
					BackpackBlock._canDuplicate,
					Backpacks._disableBackpackBlocks,
					Backpacks._disableNesting);
			this.setClasses(new Class[]{Integer.class, Integer.class, Boolean.class, Boolean.class,
					Boolean.class, Boolean.class, Boolean.class, Boolean.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				int size = reader.readInt();
				Backpack.widths = new int[size];
				Backpack.heights = new int[size];
				for (int i = 0; i < size; ++i) {
					Backpack.widths[i] = reader.readInt();
				}
				// The count before the heights list is discarded, because heights was already
				// sized from the widths count.
				reader.readInt();
				for (int i = 0; i < size; ++i) {
					Backpack.heights[i] = reader.readInt();
				}
				Backpack.forceDefaults = reader.readBoolean();
				Backpacks.preventQuantumChestCreation = reader.readBoolean();
				Backpacks.requirePermissionToDestroyQuantumChest = reader.readBoolean();
				BackpackBlock.canDuplicate = reader.readBoolean();
				Backpacks.disableBackpackBlocks = reader.readBoolean();
				Backpacks.disableNesting = reader.readBoolean();
				// After the settings are applied, the client's open quantum chest list and
				// backpack state map are emptied.
				QuantumChestTileEntity.VirtualQuantumChest.openClientChests.clear();
				BackpackChecker.players.clear();
			}
		}
	}
	
	/*
	+ Subscribes to or broadcasts a player's backpack state; the client receives the state.
	*/
	public static class UpdateBackpackState extends MessageChannel.Message {
		public UpdateBackpackState() { }
		public UpdateBackpackState(String username, Integer embeddedSlotId) {
			// A null slot id marks a subscription request and sends 0 in its place. The reply
			// built on the server always carries a number, so its flag is false, and the client
			// ignores the flag.
			super(username, embeddedSlotId == null, embeddedSlotId != null ? embeddedSlotId : 0);
			this.setClasses(new Class[]{String.class, Boolean.class, Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				String username = reader.readString();

				if (reader.readBoolean()) { // subscription request
					reader.readInt();
					// Subscribers for a username are kept in a weak map, so a player object is not
					// kept alive by the subscription.
					if (!BackpackChecker.subscribedPlayers.containsKey(username)) {
						BackpackChecker.subscribedPlayers.put(username, new WeakHashMap<EntityPlayer, Integer>());
					}
					BackpackChecker.subscribedPlayers.get(username).put(player, 1);
					Integer state = BackpackChecker.players.get(username);
					// The reply carries the known state for that username, or -1 if none is
					// stored.
					Backpacks.channel.sendToPlayer(player, new UpdateBackpackState(username, state == null ? -1 : state));
				}
				else {
					int embeddedSlotId = reader.readInt();
					BackpackChecker.handleBroadcastRequest(player, embeddedSlotId);
				}
			}
			else {
				String username = reader.readString();
				reader.readBoolean();
				int embeddedSlotId = reader.readInt();
				BackpackChecker.handleUpdate(username, embeddedSlotId);
			}
		}
	}
	
	/*
	+ Sets the identifier of the backpack held by a backpack block on the client.
	*/
	public static class SetBackpackBlockId extends MessageChannel.Message {
		public SetBackpackBlockId() {
			
		}
		public SetBackpackBlockId(int x, int y, int z, String uuid) {
			super(x, y, z, uuid);
			this.setClasses(new Class[]{Integer.class, Integer.class, Integer.class, String.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				int x = reader.readInt();
				int y = reader.readInt();
				int z = reader.readInt();
				String id = reader.readString();
				// The message is ignored unless a backpack block with a backpack stands at that
				// position.
				TileEntity entity = player.field_70170_p.func_147438_o(x, y, z);
				if (!(entity instanceof BackpackBlockTileEntity)) {
					return;
				}
				if (((BackpackBlockTileEntity)entity).backpack == null) {
					return;
				}
				UniqueItem.setIdentifier(player, ((BackpackBlockTileEntity)entity).backpack, id);
			}
		}
	}
	
	/**
	 * Registers the ten message classes with the given channel.
	 */
	public static void registerMessages(MessageChannel channel) {
		channel.registerMessage(OpenFromQuantum.class);
		channel.registerMessage(RenameItem.class);
		channel.registerMessage(InitializePlayer.class);
		channel.registerMessage(UpdateBackpackState.class);
		channel.registerMessage(SetGuiItem.class);
		channel.registerMessage(UpdateClientTileEntity.class);
		channel.registerMessage(SetLoaderItem.class);
		channel.registerMessage(SetBackpackBlockId.class);
		channel.registerMessage(DropItemInBackpack.class);
		channel.registerMessage(InvertLoaderList.class);
	}
}
