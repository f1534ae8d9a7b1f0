package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.CraftingContainer;
import brad16840.common.permissions.gui.ClientState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.HashSet;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class QuantumContainer extends StackableContainer implements ContainerStack.LoadableContainer {
	
	// quantum containers also have a player list - it's used to check when the last gui was closed
	// and it's also used to check what container needs to be refreshed when the contents of an item
	// ... is changed by another
	public ArrayList<EntityPlayer> players;
	
	public UniqueItemInventory inventory;
	
	public ArrayList<String> idChain;
	
	// the name of the containing quantum chest item
	public String name = "???";
	
	// the guid for this quantum chest, used for syncronization purposes
	public String chestId;
	
	// the width and height of the containers here
	// these are set in the constructor
	private int width, height;
	
	// this one is refreshed when the container is refreshed
	private QuantumChestTileEntity.VirtualQuantumChest chest;
	
	public QuantumContainer(int width, int height, String id, UniqueItemInventory inventory,ArrayList<String> parentsIdChain) {
		// The size leaves a 7-pixel border on each side plus 18 pixels per slot, and 22 pixels at
		// the bottom for the label offset. A 9x3 chest gives 176 x 100.
		super(14 + 18 * width, 24 + 18 * height + 22);
		
		this.width = width;
		this.height = height;
		this.inventory = inventory;
		this.chestId = id;
		
		// The chain is copied, so additions for this tab leave the parent's list unchanged.
		this.idChain = new ArrayList<String>(parentsIdChain);
		
		players = new ArrayList<EntityPlayer>();
	}
	
	private boolean refreshContainer(EntityPlayer player) {
		// get the current chest
		chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
		
		if (chest == null) {
			// if we can't get the chest for some reason, don't open this stack
			new Translatable("problem.quantumbackpack404").log(player);
			return false;
		}
		if (!chest.canPlayerUse(player)) {
			UniqueItemData.permissionError("use", QuantumChest.name).log(player);
			return false;
		}
		
		// resets the state of the inventory to its item data
		inventory.refreshInventory();
		
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		NBTTagCompound tag = data.getItemData(player, inventory.getIdentifier());
		
		if (tag == null) {
			new Translatable("problem.quantumproxypermission").log(player);
			return false;
		}
		
		// we store the name of this inventory in the tag
		// if we don't have it, we'll attempt to retrieve it from the item meta data
		if (tag.func_74764_b("custom-name")) {
			name = tag.func_74779_i("custom-name");
		} else {
			int color = tag.func_74762_e("color");
			// A missing key reads as 0, so the fallback meta of 3 applies only when "color" is
			// absent, and a stored 0 is kept.
			if (!tag.func_74764_b("color")) color = 3;
			
			// by getting the item we want to get the default name from the stack
			name = new ItemStack( Backpacks.backpack,1,color ).func_82833_r();
		}
		
		return true;
	}
	
	public boolean initContainer(EntityPlayer player) {
		
		// The checks run first, so a failed open registers no player and adds no slots.
		if (!refreshContainer(player)) return false;
		
		// add the list of players that have opened this container
		// this is used to update the inventory when the server saves it
		onOpened(player);
		
		// add the chest slots
		for (int y=0; y<height; y++)
			for (int x=0; x<width; x++)
				addSlotToContainer(ContainerStack.ContainerSection.CHEST, new QuantumSlot(player, this, inventory, x + y * width, 8 + x * 18, 18 + y * 18 + getOffset()));
		
		return true;
	}
	
	/**
	 * All-or-nothing: the first failure returns false and leaves the rest unrefreshed. Every entry
	 * must be a QuantumContainer.
	 */
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		for (StackableContainer entry : containers) {
			QuantumContainer tab = (QuantumContainer)entry;
			if (!tab.refreshContainer(player)) return false;
		}
		
		return true;
	}
	
	@SideOnly(Side.CLIENT) public void initButtons() {
		// set up the back button
		final int cachedStackId = stackId;
		// The back button sits at the top for the topmost tab and at the bottom otherwise.
		gui.addButton( new ContainerButton(0, 0, container.layout.isTop(stackId)?0:this.guiHeight-20, guiWidth, 20, 
				gui.getBackButtonText(this), new ContainerStack.Callback() { public void call() {
					// closes the tab exposing the quantum chest
					gui.closeContainer(cachedStackId);
				}
		}, 68));
	}
	
	/**
	 * Recursively checks whether this inventory, or any inventory hosted within it, holds a quantum backpack
	 * @param inventory an inventory to search through
	 * @return true if a quantum backpack was found
	 */
	public boolean inventoryHasLink(EntityPlayer player, IInventory inventory) {
		
		if (inventory == null) return false;
		// if our container is from a chest, we have a link!
		if (container.fromChest) return true;
		
		for (int j=0; j<inventory.func_70302_i_(); j++) {
			
			ItemStack stack = inventory.func_70301_a(j);
			if (stack != null) {
				
				if (stack.func_77973_b() instanceof QuantumBackpack) {
					if (QuantumBackpack.getInfo(stack).equals(chestId)) return true;
					return true;
				
				} else if (stack.func_77973_b() instanceof UniqueItem.ContainerItem) {
					String guid = UniqueItem.getIdentifier(stack);
					
					// Each container item is searched recursively through its own inventory.
					if (inventoryHasLink(player, UniqueItemInventory.createInventory(stack.func_77973_b(), player, guid))) {
						return true;
					}
				}
					
			}
		}
		
		return false;
	}
	
	/**
	 * Removes all players who can no longer access this inventory
	 */
	public void checkPlayers() {
		
		// After a removal the index steps back, so the player shifted into position i is still
		// checked.
		for (int i=0; i<players.size(); i++) {
			EntityPlayer player = players.get(i);
			
			// A player stays registered only while alive, still carrying a link to this chest, and
			// still viewing a container stack.
			if (player == null || player.field_70128_L ||
					!inventoryHasLink(player, player.field_71071_by) ||
					!(player.field_71070_bA instanceof ContainerStack) ) {
				// the player has closed this container somehow
				players.remove(i);
				i--;
			}
		}
		
	}
	
	public void onOpened(EntityPlayer player) {
		// Opening twice is ignored. The inventory is saved before the player is added.
		if (players.contains(player)) return;
		
		inventory.saveInventory();
		players.add(player);
	}
	
	public void onUnload(EntityPlayer player) {
		if (players.contains(player)) players.remove(player);
	}
	
	/**
	 * Only registered players trigger a save. The player stays in the list until onUnload or
	 * checkPlayers.
	 */
	@Override
	public void onClosed(EntityPlayer player) {
		
		// save the inventory when the player closes it
		if (players.contains(player))
			inventory.saveInventory();
	}
	
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		// without permission to use the inventory, nothing can be moved into it
		if (!UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, inventory.getIdentifier(), 2)) return null;
		
		ItemStack copy = null;
		
		if ((slot != null) && slot.func_75216_d()) {
			ItemStack stack = slot.func_75211_c();
			
			// the only bag that shall not pass...
			if (stack.func_77973_b() instanceof Backpack) return null;
			if (Backpacks.disableNesting && (stack.func_77973_b() instanceof Backpack || stack.func_77973_b() instanceof QuantumBackpack)) return null;
			
			copy = stack.func_77946_l();
			// The slot is emptied before merging and refilled below with whatever is left. A
			// failed merge puts the whole stack back.
			slot.func_75215_d(null);
			
			if (container.mergeItemStack(this, stack, 0, inventory.func_70302_i_(), false)) {
				slot.func_75220_a(stack, copy);
				if (stack.field_77994_a != 0) {
					slot.func_75215_d(stack);
				} else {
					slot.func_75218_e();
				}
				// Returning null ends the shift-click loop. That happens when nothing was merged,
				// or when the slot in this tab still holds the full original count.
				if (stack.field_77994_a == copy.field_77994_a || ((slot.func_75211_c() != null) && slot.func_75211_c().field_77994_a == copy.field_77994_a && container.getContainer(slot.stackId) == this)) return null;
				slot.func_82870_a(player, copy);
			} else {
				slot.func_75215_d(stack);
				return null;
			}
			
		}
		
		return copy;
	}
	
	@SideOnly(Side.CLIENT) public void drawForeground(int mouseX, int mouseY) {
		// draws the label for this container
		gui.text(this,name).truncateString(guiWidth-16).drawString(8, 6 + getOffset(), 0xFF404040);
	}
	
	@SideOnly(Side.CLIENT) public void drawBackground(int mouseX, int mouseY) {
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gui.bindTexture(BackpackContainer.texture);
		
		int xCovered = 0;
		// The background is built from texture pieces. Edge columns are 25 wide (u 0 and 43) and
		// middle columns are 18 (u 25). The top row is 35 high, middle rows 18 and the bottom row
		// 25 (v 0, 35, 53). A 9x3 grid covers 25+7*18+25 = 176 by 35+18+25 = 78, plus the 22
		// offset makes 100.
		for (int x=0; x<width; x++) {
			
			int offsetX = 0;
			// With a single column, the left piece is used at the 25-pixel edge width.
			if (x == 0) {
				offsetX = 0;
			} else if (x == width-1) {
				offsetX = 43;
			} else {
				offsetX = 25;
			}
			
			int w=(x==0||x==width-1)?25:18;
			
			int yCovered = 0;
			for (int y=0; y<height; y++) {
				int offsetY = 0;
				if (y == 0) {
					offsetY = 0;
				} else if (y == height-1) {
					offsetY = 53;
				} else {
					offsetY = 35;
				}
				
				int h=(y==0)?35:((y==height-1)?25:18);
				
				gui.drawTexture(this, xCovered, yCovered + getOffset(), w, h, offsetX, offsetY);
				yCovered += h;
			}
			
			xCovered += w;
		}
		
	}
	
	public class QuantumSlot extends ContainerSlot {
		public QuantumSlot(EntityPlayer player, StackableContainer stackContainer, IInventory inventory, int slotIndex, int x, int y) {
			stackContainer.super(player, inventory, slotIndex, x, y);
		}
		public boolean canTakeStack(EntityPlayer player, boolean forRightClick) {
			
			if (!forRightClick) {
				// find how many players are using this slot
				QuantumChestTileEntity.VirtualQuantumChest quantumChest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
				
				String id = UniqueItem.getIdentifier(func_75211_c());
				
				// a quantum chest proxy item is getting manipulated - check the number of players
				if (quantumChest != null && quantumChest.getUserCount(id, new HashSet<>()) > 0) {
					
					// don't let them take items as there is somebody elsewhere manipulating the items of
					// this quantum chest proxy item
					QuantumContainer.this.container.theClientMayBeOutofSync = true;
					return false;
				}
			}
			
			return super.canTakeStack(player, forRightClick);
		}
		
		public boolean func_75214_a(ItemStack itemStack) {
			
			// don't try to nest a backpack
			if (Backpacks.disableNesting && (itemStack.func_77973_b() instanceof Backpack || itemStack.func_77973_b() instanceof QuantumBackpack)) return false;
			
			return super.func_75214_a(itemStack);
		}
	}
	
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		// close every container so its inventory gets saved
		for (StackableContainer tab : containers) {
			tab.onClosed(player);
		}
	}
	
	public int getSlotCount() {
		return width * height;
	}
	
	public int getRowSize() {
		return width;
	}

	/**
	 * Returns true once a backpack, crafting table or quantum backpack was handled, even when it
	 * failed with an error. False lets the click fall through to normal handling.
	 */
	public boolean tryRightClickServer(EntityPlayer player, int slotIndex, boolean control) {
		
		String nullTab = "none";
		
		ItemStack stack = container.func_75139_a(slotIndex).func_75211_c();
		
		int newStackId = stackId;
		// Control opens the tab in the next stack, wrapping to 0. With 3 stacks, stack 2 goes to
		// stack 0.
		if (control) {
			newStackId++;
			if (newStackId >= container.stacks.length) {
				newStackId = 0;
			}
		}
		
		if (stack != null) {
			if (stack.func_77973_b() instanceof Backpack) {
				
				// refresh the current chest
				chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
				if (chest == null) return true;
				
				inventory.saveInventory();
				
				String uuid = UniqueItem.getIdentifier(stack);
				ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
				
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				
				// the backpack's guid is not set or it has a permission that has now been lost
				if (uuid.equals(nullTab) || data.isPermissionDeleted(player, uuid)) {
					
					// before getting a new guid, we need to pick up any new packets from the client
					container.func_75142_b();
					
					// generate a new uuid
					uuid = Common.requestInventoryIdentifier(player, inventory, container.func_75139_a(slotIndex).getSlotIndex());
					
					// notify the client of the guid change before any other pieces of
					// ... gui data are sent (such as the opening of a tab)
					inventory.saveInventory();
					container.detectAndIgnoreChanges();
				}
				
				// this block will pick up the current inventory's item data that pertains to the new tab
				data.subscribePlayer(player, uuid, tags, false);
				
				QuantumContainer _tab = chest.openPreparedContainer(player, uuid);
				if (_tab != null) {
					// The packet type (0 backpack, 1 crafting, 2 quantum) must match the branches
					// in openFromServer. The client is told before the tab is added here.
					Backpacks.channel.sendToPlayer( 
						player, new brad16840.backpacks.PacketHandler.OpenFromQuantum(slotIndex, newStackId, 0, uuid, stackId, tags));
					
					container.addContainer(player, newStackId, _tab);
					
					return true;
				} else if (tags.size() > 0) {
					// the tab could not be opened, so the slot index and guid of this backpack
					// ... are sent to the client together with the item data
					ArrayList<Object> response = new ArrayList<Object>();
					response.add(container.func_75139_a(slotIndex).getSlotIndex());
					response.add(uuid);
					
					Common.channel.sendToPlayer( player, new PacketHandler.InventoryIdResponse(
						inventory.getIdentifier(), response, tags, -1, -1));
				}
				
				return true;
			
			} else if (stack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai) && !Common.disableCraftingGui) {
				
				// Every open tab is saved before the crafting grid is opened.
				container.saveInventories(player);
				
				Backpacks.channel.sendToPlayer(
					player, new brad16840.backpacks.PacketHandler.OpenFromQuantum(slotIndex, newStackId, 1, this.chestId, stackId, new ArrayList<NBTTagCompound>()));
				
				container.addContainer(player, newStackId, new CraftingContainer(player));
				
				return true;
			
			} else if (stack.func_77973_b() instanceof QuantumBackpack) {
				
				inventory.saveInventory();
				
				// This local chestId hides the field. The chest field now points at the other
				// chest until the next refresh.
				String chestId = QuantumBackpack.getInfo(stack);
				chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
				if (chest == null) {
					QuantumBackpack.error_chestNotFound.send(player);
					
				} else if (!chest.canPlayerUse(player)) {
					UniqueItemData.permissionError("use", QuantumChest.name).send(player);
					
				} else {
					StackableContainer _tab = chest.openPreparedContainer( player, null);
					if (_tab != null) {
						ArrayList<NBTTagCompound> tags = new ArrayList<NBTTagCompound>();
						UniqueItemData.get(player.field_70170_p).subscribePlayer(player, chestId, tags, false);
						
						// Forward the registration of this container to the client
						Backpacks.channel.sendToPlayer(
							player, new brad16840.backpacks.PacketHandler.OpenFromQuantum(slotIndex, newStackId, 2, chestId, stackId, tags));
						
						container.addContainer(player, newStackId, _tab);
						
					} else {
						QuantumBackpack.error_chestEmpty.send(player);
					}
				}
				
				return true;
			}
		}
		
		
		
		return false;
	}
	
	/**
	 * The client-side counterpart of tryRightClickServer. The type values follow the packet types
	 * sent there.
	 */
	public boolean openFromServer(EntityPlayer player, int slotIndex, int newStackId, int type, String uuid) {
		
		ItemStack stack = container.func_75139_a(slotIndex).func_75211_c();
		
		if (type == 0) {
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, chestId);
			
			if (chest != null) {
				// validate the guid of the item - maybe we were sent a message intended for another backpack
				if (!UniqueItem.getIdentifier(stack).equals(uuid)) {
					
					// The guid the server chose replaces the one on the client's copy of the item.
					Common.setInventoryIdentifier(player, inventory, container.func_75139_a(slotIndex).getSlotIndex(), uuid);
				}
				
				inventory.saveInventory();
				
				QuantumContainer _tab = chest.openPreparedContainer(player, uuid);
				if (_tab != null) {
					container.addContainer(player, newStackId, _tab); return true;
				} else {
					return false;
				}
			}
		} else if (type == 1 && !Common.disableCraftingGui) {
			container.saveInventories(player);
			container.addContainer(player, newStackId, new CraftingContainer(player));
			
			return true;
		
		} else if (type == 2) {
			// open another quantum container
			
			inventory.saveInventory();
			
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, uuid);
			
			if (chest == null) {
				QuantumBackpack.error_chestNotFound.log(player);
				
			} else if (!chest.canPlayerUse(player)) {
				UniqueItemData.permissionError("use", QuantumChest.name).log(player);
				return true;
				
			} else {
				StackableContainer _tab = chest.openPreparedContainer( player, null);
				if (_tab != null) {
					container.addContainer(player, newStackId, _tab); return true;
				} else {
					QuantumBackpack.error_chestEmpty.log(player);
				}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Returns the room left at the top of this tab for the name label, which is only
	 * present when this tab is the topmost tab
	 * @return this containers label offset in the y axis
	 */
	public int getOffset() {
		// The 22 here matches the 22 reserved in the constructor height.
		if (container.layout.isTop(stackId)) {
			return 22;
		} else {
			return 0;
		}
	}
	
	public boolean customRightClick(EntityPlayer player, int slot, boolean control) {
		
		// let the server handle the right click
		Common.channel.sendToServer(new PacketHandler.ServerRightClick(
			slot, 1, control != Common.shiftOpensInSameStack, container.func_75136_a(player.field_71071_by)));
		
		// don't let the held item update here, the server's answer does that
		if (isClient()) gui.overrideFailed = true;
		
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char c, int keyCode) {
		
		if (keyCode == Common.permissionKey.func_151463_i()) {
			// Shift with the permission key is ignored only on stack 0.
			if ( (!Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) &&
					!Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) || stackId != 0) {
				String id = getId();
				// open up the permission tab for this item
				Common.channel.sendToServer(new brad16840.common.permissions.PacketHandler.OpenGroup(0,
						new ClientState.PermissionGroupState(id, "I_"+id, 0, true), true));
				
				return true;
			}
			
		} else if (Backpacks.loaderKeyBinding != null && keyCode == Backpacks.loaderKeyBinding.func_151463_i()) {
			Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("loader",
				(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))?1:0, false));
			
			return true;
		}
		
		return false;
	}
	
	@Override
	public String getName() { return name; }
	
	@Override
	public String getId() {
		return inventory.getIdentifier();
	}

}
