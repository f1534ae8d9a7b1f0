package brad16840.common;

import brad16840.common.gui.RestorerContainer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;

public class PacketHandler {
	
	/*
	+ Sends item or block data (or a deleted/denied marker) to the client. A null tag changes nothing.
	*/
	public static class DataUpdate extends MessageChannel.Message {
		/**
		 * The empty constructor is the one MessageChannel instantiates on receipt; the others only
		 * build outgoing messages.
		 */
		public DataUpdate() { }
		public DataUpdate(NBTTagCompound tag) {
			super(tag);
			this.setClasses(new Class[]{NBTTagCompound.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				UniqueItemData.get(player.field_70170_p).updateData(reader.readNBTTagCompound());
			}
		}
	}
	
	/*
	+ Asks the server to open an editor in the open container stack.
	|  type
	|		Handed to each of editors until one opens it. Only ops may open types missing from nonOpEditors.
	|  index
	|		The stack the editor starts looking at.
	|  flag
	|		Sent back as it came; nothing reads it.
	| When the server's editor added panes, the message is sent back so the client adds the same ones.
	*/
	public static class OpenEditorWindow extends MessageChannel.Message {
		public static HashSet<String> nonOpEditors = new HashSet<String>();
		public static ArrayList<CustomEditor> editors = new ArrayList<CustomEditor>();
		
		public interface CustomEditor {
			/**
			 * Returns true when this editor handled the type.
			 */
			public boolean loadEditor(String type, int index, ContainerStack container, EntityPlayer player);
		}
		
		public OpenEditorWindow() { }
		public OpenEditorWindow(String type, int index, boolean flag) {
			super(type, index, flag);
			this.setClasses(new Class[]{String.class, Integer.class, Boolean.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			String type = reader.readString();
			int index = reader.readInt();
			// Read even though unused here, since it is sent back unchanged.
			boolean flag = reader.readBoolean();
			if (!(player.field_71070_bA instanceof ContainerStack)) {
				return;
			}
			// The client runs any type the server sends back; only the server checks ops.
			if (isServer && !nonOpEditors.contains(type)
				&& !MinecraftServer.func_71276_C().func_71203_ab().func_72353_e(player.func_70005_c_())) {
				return;
			}
			ContainerStack container = (ContainerStack)player.field_71070_bA;
			// Counting before and after tells whether the editor added panes; 3 panes before and 4
			// after sends the message back.
			int panes = paneCount(container);
			for (CustomEditor editor : editors) {
				if (editor.loadEditor(type, index, container, player)) {
					if (isServer && paneCount(container) != panes) {
						// The client's copy runs with isServer false, so it never sends again.
						Common.channel.sendToPlayer(player, new OpenEditorWindow(type, index, flag));
					}
					// Only the first editor that handles the type runs.
					return;
				}
			}
		}
		/**
		 * The total over all stacks, so a pane added to any stack changes it.
		 */
		private static int paneCount(ContainerStack container) {
			int count = 0;
			for (int i = 0; i < container.stacks.length; i++) {
				count += container.stacks[i].size();
			}
			return count;
		}
	}
	
	/*
	+ Sets the stack the client holds on its cursor.
	|  hasStack
	|		whether a stack follows
	|  stack
	|		the stack, or 0 if there is none
	*/
	public static class TellTheClientTheHeldItemStackHasChanged extends MessageChannel.Message {
		public TellTheClientTheHeldItemStackHasChanged() { }
		public TellTheClientTheHeldItemStackHasChanged(ItemStack stack) {
			// With no stack the packet holds false and then the int 0, which the receiver leaves
			// unread.
			super(stack != null, stack != null ? stack : 0);
			this.setClasses(new Class[]{Boolean.class, stack != null ? ItemStack.class : Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				player.field_71071_by.func_70437_b(reader.readBoolean() ? reader.readItemStack() : null);
			}
		}
	}
	
	/*
	+ Opens the player's OpenableItem with this identifier on the server.
	*/
	public static class OpenItemOnServer extends MessageChannel.Message {
		public OpenItemOnServer() { }
		public OpenItemOnServer(String identifier) {
			super(identifier);
			this.setClasses(new Class[]{String.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				ItemStack stack = UniqueItem.findItem(player, reader.readString());
				// Nothing happens when the identifier is not in the player's inventory or its item
				// cannot be opened.
				if (stack != null && stack.func_77973_b() instanceof UniqueItem.OpenableItem) {
					((UniqueItem.OpenableItem)stack.func_77973_b()).open(player, stack, player.field_70170_p);
				}
			}
		}
	}
	
	/*
	+ A custom item definition made in a selector's editor.
	| Nothing in this build reads custom item definitions (their renderer is left out), so the
	| server drops the message.
	*/
	public static class OverrideCustomItem extends MessageChannel.Message {
		public OverrideCustomItem() { }
		public OverrideCustomItem(String selectorId, NBTTagCompound tag) {
			super(selectorId, tag);
			this.setClasses(new Class[]{String.class, NBTTagCompound.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
		}
	}
	
	/*
	+ Runs a restorer button (0 accept, 1 cancel) on the server's open RestorerContainer.
	*/
	public static class RestorerButtonClicked extends MessageChannel.Message {
		public RestorerButtonClicked() { }
		public RestorerButtonClicked(int button, String identifier) {
			super(button, identifier);
			this.setClasses(new Class[]{Integer.class, String.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				int button = reader.readInt();
				String identifier = reader.readString();
				if (!(player.field_71070_bA instanceof ContainerStack)) {
					return;
				}
				ContainerStack container = (ContainerStack)player.field_71070_bA;
				for (int i = 0; i < container.stacks.length; i++) {
					// Only the first stack whose pane is a RestorerContainer gets the click.
					if (container.getContainer(i) instanceof RestorerContainer) {
						((RestorerContainer)container.getContainer(i)).specialButton(player, button, identifier);
						return;
					}
				}
			}
		}
	}
	
	/*
	+ Makes the server run the RestorerContainer.createView call the client ran.
	*/
	public static class CreateRestorerView extends MessageChannel.Message {
		public CreateRestorerView() { }
		public CreateRestorerView(String type, String selectedId, int playerInventorySlot, boolean addRestorer,
				boolean clearExistingViews, boolean alreadyOpened) {
			super(type, selectedId, playerInventorySlot, addRestorer, clearExistingViews, alreadyOpened);
			this.setClasses(new Class[]{String.class, String.class, Integer.class, Boolean.class, Boolean.class, Boolean.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				String type = reader.readString();
				String selectedId = reader.readString();
				int playerInventorySlot = reader.readInt();
				boolean addRestorer = reader.readBoolean();
				boolean clearExistingViews = reader.readBoolean();
				boolean alreadyOpened = reader.readBoolean();
				// createView takes playerInventorySlot last, unlike the packet.
				RestorerContainer.createView(player, type, selectedId, addRestorer, clearExistingViews, alreadyOpened, playerInventorySlot);
			}
		}
		
		/**
		 * Subscribes the player to every stored item, so the server can check the levels the
		 * restorer lists by and the client gets the data it lists from.
		 */
		public static void subscribePlayerForRestore(EntityPlayer player) {
			UniqueItemData data = UniqueItemData.get(player.field_70170_p);
			ArrayList<NBTTagCompound> mails = new ArrayList<NBTTagCompound>();
			// Goes over a copy of the keys, so the map may change while subscribing without
			// breaking the loop.
			for (String id : new ArrayList<String>(data.items.keySet())) {
				data.subscribePlayer(player, id, mails, false);
			}
			// Data goes out only after every subscription, one DataUpdate per tag.
			for (NBTTagCompound tag : mails) {
				Common.channel.sendToPlayer(player, new DataUpdate(tag));
			}
		}
	}
	
	/*
	+ Asks the server for item data, and for an identifier for the item to open if it has none.
	|  slot
	|		The player inventory slot of the item being opened, or -1.
	|  stackToOpenIn
	|		As given to Common.ensureInventoryIdentifiers; sent back in the response.
	|  ids
	|		The identifiers whose data the client lacks.
	*/
	public static class InventoryIdRequest extends MessageChannel.Message {
		public InventoryIdRequest() { }
		public InventoryIdRequest(int slot, int stackToOpenIn, ArrayList<String> ids) {
			super(slot, stackToOpenIn, ids);
			// The list is written as its size and then each element as a String, as the receiver
			// reads it: ids "a", "b" become 2, "a", "b".
			this.setClasses(new Class[]{Integer.class, Integer.class, String.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				int slot = reader.readInt();
				int stackToOpenIn = reader.readInt();
				ArrayList<String> ids = new ArrayList<String>();
				for (int i = reader.readInt(); i > 0; i--) {
					ids.add(reader.readString());
				}
				ArrayList<Object> response = new ArrayList<Object>();
				// A negative slot skips identification and leaves the response empty.
				ItemStack stack = slot >= 0 ? player.field_71071_by.func_70301_a(slot) : null;
				if (stack != null && stack.func_77973_b() instanceof UniqueItem) {
					String uuid = UniqueItem.getIdentifier(stack);
					// A stack without an identifier gets one now, before it is sent back.
					if (uuid.equals("none")) {
						uuid = Common.requestInventoryIdentifier(player, player.field_71071_by, slot);
					}
					response.add(slot);
					response.add(uuid);
					// The opened item's own data is sent along with the requested ids.
					if (((UniqueItem)stack.func_77973_b()).hasUniqueData()) {
						ids.add(uuid);
					}
				}
				ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				for (String id : ids) {
					data.subscribePlayer(player, id, tags, false);
				}
				// "none" because the slots in the response are player inventory slots.
				Common.channel.sendToPlayer(player, new InventoryIdResponse("none", response, tags, slot, stackToOpenIn));
			}
		}
	}
	
	/*
	+ Gives the client item data and the identifiers the server chose.
	|  inventoryId
	|		The unique inventory holding the identified items, "none" for the player's inventory.
	|  response
	|		Pairs of slot index and identifier.
	|  tags
	|		Item data for UniqueItemData.
	|  openSlot, stackToOpenIn
	|		From the InventoryIdRequest. When the item in the player's inventory slot openSlot
	|		(stackToOpenIn -1) asked for its data and no screen is open, it is opened now; -1, -1
	|		opens nothing.
	*/
	public static class InventoryIdResponse extends MessageChannel.Message {
		public InventoryIdResponse() { }
		public InventoryIdResponse(String inventoryId, ArrayList<Object> response, ArrayList<NBTTagCompound> tags,
				int openSlot, int stackToOpenIn) {
			super(inventoryId, response, tags, openSlot, stackToOpenIn);
			this.setClasses(new Class[]{String.class, Object.class, NBTTagCompound.class, Integer.class, Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (!isServer) {
				String inventoryId = reader.readString();
				// The list holds slot and identifier alternately, so its length is halved: 2 items
				// are written as 4 entries.
				int count = reader.readInt() / 2;
				int[] slots = new int[count];
				String[] ids = new String[count];
				for (int i = 0; i < count; i++) {
					slots[i] = reader.readInt();
					ids[i] = reader.readString();
				}
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				// The tag list is prefixed by its size.
				for (int i = reader.readInt(); i > 0; i--) {
					data.updateData(reader.readNBTTagCompound());
				}
				int openSlot = reader.readInt();
				int stackToOpenIn = reader.readInt();
				
				IInventory inventory = inventoryId.equals("none") ? player.field_71071_by : UniqueItemInventory.getInventory(player, inventoryId);
				// When the inventory can't be found the identifiers are dropped, but the data
				// above is still kept.
				if (inventory != null) {
					for (int i = 0; i < count; i++) {
						Common.setInventoryIdentifier(player, inventory, slots[i], ids[i]);
					}
					// A unique inventory is saved once, after all identifiers are set.
					if (inventory instanceof UniqueItemInventory) {
						((UniqueItemInventory)inventory).saveInventory();
					}
				}
				
				// Only an item in the player's own inventory is opened here.
				ItemStack stack = openSlot >= 0 && stackToOpenIn == -1 ? player.field_71071_by.func_70301_a(openSlot) : null;
				// ensureInventoryIdentifiers runs last, only when no screen is open; false means
				// it requested more data and nothing opens now.
				if (stack != null && stack.func_77973_b() instanceof UniqueItem.OpenableItem
					&& Minecraft.func_71410_x().field_71462_r == null
					&& ((UniqueItem.OpenableItem)stack.func_77973_b()).ensureInventoryIdentifiers(player, stack)) {
					Common.channel.sendToServer(new OpenItemOnServer(UniqueItem.getIdentifier(stack)));
				}
			}
		}
	}
	
	/*
	+ A right click on a slot that the server handles for the client.
	|  slot
	|		The container stack's slot index.
	|  button, transaction
	|		Not used: the server answers with the container's changes and the held stack.
	|  control
	|		Whether the item opens in the next stack.
	| The slot's pane handles it with its tryRightClickServer(EntityPlayer, int, boolean).
	*/
	public static class ServerRightClick extends MessageChannel.Message {
		public ServerRightClick() { }
		public ServerRightClick(int slot, int button, boolean control, int transaction) {
			super(slot, button, control, transaction);
			this.setClasses(new Class[]{Integer.class, Integer.class, Boolean.class, Integer.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			if (isServer) {
				int slotIndex = reader.readInt();
				// The button value is skipped; the transaction after the control flag is never
				// read.
				reader.readInt();
				boolean control = reader.readBoolean();
				if (!(player.field_71070_bA instanceof ContainerStack)) {
					return;
				}
				ContainerStack container = (ContainerStack)player.field_71070_bA;
				// The slot's stackId picks the pane that owns it.
				StackableContainer pane = container.getContainer(((StackableContainer.ContainerSlot)container.func_75139_a(slotIndex)).stackId);
				try {
					// The pane's class belongs to a dependent mod, so its handler is found by name.
					pane.getClass().getMethod("tryRightClickServer", EntityPlayer.class, int.class, boolean.class)
						.invoke(pane, player, slotIndex, control);
				}
				catch (ReflectiveOperationException e) {
					// Reported as an IOException, which MessageChannel turns into a bad-packet
					// error.
					throw new IOException(e);
				}
				container.func_75142_b();
				((EntityPlayerMP)player).func_71113_k();
			}
		}
	}
	
	/*
	+ Shows a Translatable in the client's chat (Translatable.send).
	*/
	public static class ShowTranslatable extends MessageChannel.Message {
		public ShowTranslatable() { }
		public ShowTranslatable(Translatable text) {
			super(text);
			this.setClasses(new Class[]{CustomPacket.Serializable.class});
		}
		@Override
		public void receive(EntityPlayer player, CustomPacket.CustomPacketReader reader, boolean isServer) throws IOException {
			// A boolean precedes the Translatable's own fields; the text shows only when it is
			// true.
			if (!isServer && reader.readBoolean()) {
				Translatable.read(reader).log(player);
			}
		}
	}
	
	/**
	 * Order of registration sets each message's ID, so both sides register in the same order.
	 */
	public static void registerMessages(MessageChannel channel) {
		channel.registerMessage(DataUpdate.class);
		channel.registerMessage(OpenEditorWindow.class);
		channel.registerMessage(TellTheClientTheHeldItemStackHasChanged.class);
		channel.registerMessage(OpenItemOnServer.class);
		channel.registerMessage(OverrideCustomItem.class);
		channel.registerMessage(RestorerButtonClicked.class);
		channel.registerMessage(CreateRestorerView.class);
		channel.registerMessage(InventoryIdRequest.class);
		channel.registerMessage(InventoryIdResponse.class);
		channel.registerMessage(ServerRightClick.class);
		channel.registerMessage(ShowTranslatable.class);
		// Only appending keeps the ids of earlier messages; a message inserted anywhere else
		// shifts the ids of those after it.
		channel.registerMessage(ContainerStack.CloseContainer.class);
		channel.registerMessage(ContainerStack.RightClick.class);
	}
}
