/*
 * Shows one backpack as a grid of slots inside a stack of containers and lets the player open
 * items stored in it. initContainer reads the backpack's stored data and works out its size. If
 * the size differs from the current one, it resizes the view and returns before adding any slots,
 * so that slots are added on a later call. The grid is pushed down by getOffset so it sits at the
 * bottom of the GUI. drawBackground, drawForeground and mouseDown all use that same offset.
 */
package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.items.Backpack;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.EmptyRestorerView;
import brad16840.common.gui.RestorerContainer;
import brad16840.common.permissions.PacketHandler;
import brad16840.common.permissions.gui.ClientState;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.opengl.GL11;

public class BackpackView extends StackableContainer
{
	
	private UniqueItemInventory inventory;
	private String id;
	
	private String name = "???";
	
	private int width;
	private int height;
	
	private int playerInventorySlot;
	
	private boolean standalone;
	
	/**
	 * Space left above the grid: the GUI height minus the title area (10+5+9), the rows (18 each)
	 * and, when standalone, the back-button strip, clamped to zero. For example, 3 rows,
	 * standalone, guiHeight 149: 149-78-22 = 49.
	 */
	public int getOffset() {
		int value = this.guiHeight - (10 + 5 + 9 + height * 18) - (standalone ? 22 : 0);
		return value > 0 ? value : 0;
	}
	
	/**
	 * Grid slot whose two overridden checks both return false for every item and player, so its
	 * contents are fixed from this view.
	 */
	private class UpgradeSlot extends StackableContainer.ContainerSlot {
		
		public UpgradeSlot(EntityPlayer player, IInventory inventory, int index, int x, int y) {
			super(player, inventory, index, x, y);
		}
		
		@Override
		public boolean func_75214_a(ItemStack item) {
			return false;
		}
		
		@Override
		public boolean func_82869_a(EntityPlayer player) {
			return false;
		}
		
	}
	
	public BackpackView(int width, int height, UniqueItemInventory inventory, int playerInventorySlot)
	{
		super(7*2 + width*18, 127);
		this.inventory = inventory;
		this.id = inventory.getIdentifier();
		this.idChain = new ArrayList<String>();
		
		this.width = width;
		this.height = height;
		
		this.playerInventorySlot = playerInventorySlot;
	}
	
	/**
	 * Only acts when stack 1 is a RestorerContainer and the last chain entry is missing or null.
	 * It then clears that restorer's selection and swaps this view for an empty restorer view.
	 * Returns whether it did this.
	 */
	private boolean closeContainer(EntityPlayer player) {
		if (this.container.stacks.length > 1 && this.container.getContainer(1) instanceof RestorerContainer) {
			boolean hasReturnArrow = this.container.chainOrder.size()>0 && this.container.chainOrder.get(this.container.chainOrder.size()-1)!=null;
			if (!hasReturnArrow) {
				((RestorerContainer)this.container.getContainer(1)).selectedStack = -1;
				this.container.replaceContainer(player, this.stackId, new EmptyRestorerView());
				this.container.reupdateContainers = true;
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player) {
		// Restored before slots are added, because a resize returns early and rebuilds the
		// containers.
		int cachedStackId = this.stackId;// keep track of this, since we replace containers as we change sizes
		UniqueItemData uniqueData = UniqueItemData.get(player.field_70170_p);
		NBTTagCompound data = uniqueData.getItemData(player, this.id);
		if (data == null) {
			UniqueItemData.permissionError("view",Backpack.name).log(player);
			return this.closeContainer(player);
		}
		
		if (this.inventory == null) {
			this.inventory = UniqueItemInventory.createInventory(Backpacks.backpack, player, this.id);
		} 
		if (this.inventory == null) {
			new Translatable("problem.backpack404", new Object[0]).log(player);
			return this.closeContainer(player);
		}
		
		this.inventory.refreshInventory();
		
		if (data.func_74764_b("custom-name")) {
			this.name = data.func_74779_i("custom-name");
		} else {
			int color = data.func_74762_e("color");
			if (!data.func_74764_b("color")) {
				// Uses colour 3 when no colour is stored; the name is that coloured backpack
				// item's display name.
				color = 3;// default color when none is stored
			}
			this.name = new ItemStack(Backpacks.backpack,1,color).func_82833_r();
		}
		
		this.width = Backpack.getBackpackSize(player.field_70170_p, data, this.id, true);
		this.height = Backpack.getBackpackSize(player.field_70170_p, data, this.id, false);
		
		// Standalone unless stack 1 is a RestorerContainer. Standalone views get the extra
		// 22-pixel back-button strip.
		this.standalone = (this.container.stacks.length<2 || !(this.container.getContainer(1) instanceof RestorerContainer)); 
		
		int newGuiHeight = 10 + 5 + 9 + this.height*18 + 22 + (this.standalone ? 22 : 0);
		// Enforces a minimum height of 149, or 127 when not standalone. With 3 rows standalone,
		// 122 is raised to 149.
		newGuiHeight = newGuiHeight > 149 - (this.standalone ? 0 : 22) ? newGuiHeight : 149 - (this.standalone ? 0 : 22);
		
		// A change of size only flags the stack for re-update and returns; slots are added on the
		// next pass, once the size matches.
		if (this.guiWidth != 7*2 + this.width*18 || this.guiHeight != newGuiHeight) {
			this.guiWidth = 7*2 + this.width*18;
			this.guiHeight = newGuiHeight;
			this.container.reupdateContainers = true;
			return true;
		}
		
		this.stackId = cachedStackId;
		
		// The slot index is row-major, x + y*width, matching the hit test in mouseDown.
		for (int x=0; x<width; x++) {
			for (int y=0; y<height; y++) {
				this.addSlotToContainer(ContainerStack.ContainerSection.CHEST, new UpgradeSlot(player, this.inventory, x + y*width, 8 + x*18, 18 + y*18 + this.getOffset()));
			}
		}
				
		return true;
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		final int cachedStackId = this.stackId;
		if (this.standalone) {
			// A full-width button along the bottom 20 pixels closes this container by the id
			// captured above.
			this.gui.addButton(new ContainerButton(0, 0, this.guiHeight - 20, this.guiWidth, 20, this.gui.getBackButtonText(this), new ContainerStack.Callback() {
				@Override
				public void call() {
					BackpackView.this.gui.closeContainer(cachedStackId);
				}

			}, 68));
		}
	}
	
	/**
	 * Assumes every entry is a BackpackView. Stops and returns false at the first one without an
	 * inventory; entries before it have already been refreshed.
	 */
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		for (StackableContainer containerView : containers) {
			if (((BackpackView)containerView).inventory == null) {
				return false;
			}
			((BackpackView)containerView).inventory.refreshInventory();
		}
		return true;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
	}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		return null;
	}

	@Override
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY)
	{
		this.gui.text(this, this.name).truncateString(this.guiWidth - 8*2).drawString(8,6+this.getOffset(),0xFF404040);
	}
	
	@Override
	@SideOnly(Side.CLIENT)
	public void drawBackground(int mouseX, int mouseY)
	{
		// Nine-slice tiling. The first and last columns are 25 wide, taken from u=0 and u=43, and
		// middle columns are 18 wide from u=25. Rows are 35 (v=0), 18 (v=35) and 25 (v=53) high.
		// For 3 columns: 25+18+25 = 68, which equals 7*2+3*18.
		GL11.glColor4f(1.0f,1.0f,1.0f,1.0f);
		this.gui.bindTexture(BackpackContainer.texture);
		int xCovered = 0;
		for (int x=0; x<this.width; x++) {
			int offsetU = x == 0 ? 0 : x == width - 1 ? 43 : 25;
			int sliceWidth = x == 0 || x == width - 1 ? 25 : 18;
			int yCovered = 0;
			for (int y=0; y<this.height; y++) {
				int offsetV = y == 0 ? 0 : y == this.height - 1 ? 53 : 35;
				int sliceHeight = y == 0 ? 35 : y == this.height - 1 ? 25 : 18;
				this.gui.drawTexture(this,xCovered,yCovered+this.getOffset(),sliceWidth,sliceHeight,offsetU,offsetV);
				yCovered += sliceHeight;
			}
			xCovered += sliceWidth;
		}
	}

	@Override
	public String getId()
	{
		return this.id;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean mouseDown(int x, int y, int button)
	{
		// Accepts the left and right buttons, plus a key binding's code offset by 100, as a click.
		boolean clicked = button==0 || button == 1 || button == Minecraft.func_71410_x().field_71474_y.field_74322_I.func_151463_i() + 100;
		
		// Converts to grid coordinates, matching how the slots and background were placed.
		y -= this.getOffset();
		
		if (clicked && y>=18 && y<18+18*height && x>=8 && x<8+18*width) {
			// Each cell is 18 pixels. Clicking at (30,40) selects column 1, row 1, which is index
			// 1+width.
			ItemStack itemstack = this.inventory.func_70301_a((x-8)/18 + ((y-18)/18)*width);
			if (itemstack != null && itemstack.func_77973_b() instanceof UniqueItem.ViewableItem) {
				String uuid = UniqueItem.getIdentifier(itemstack);
				EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
				UniqueItemData data = UniqueItemData.get(player.field_70170_p);
				// The view opens only when the item is subscribed and its data is readable. In
				// every other case a permission error is logged, and the click is still consumed.
				if (data.isSubscribed(uuid)) {
					if (data.getItemData(player, uuid) != null) {
						RestorerContainer.createView(player, ((UniqueItem.ContainerItem)itemstack.func_77973_b()).getContainerItemType(), uuid, false, false, true, this.playerInventorySlot);
						return true;
					}
				}
				UniqueItemData.permissionError("view", UniqueItemData.genericItem).log(player);
				return true;
			}
		}
		
		return false;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean keyPressed(char key, int keyCode)
	{
		if (keyCode == Common.permissionKey.func_151463_i()) {
			String id = this.getId();
			// Asks the server to open the permission group for this backpack, keyed by its id
			// prefixed with "I_".
			Common.channel.sendToServer(new PacketHandler.OpenGroup(0,new ClientState.PermissionGroupState(id, "I_"+id, 0, true),true));
			return true;
		}
		
		return false;
		
	}
	
	@Override
	public boolean customRightClick(EntityPlayer player, int slot, boolean holdingShift)
	{
		return false;
	}

	@Override
	public int getSlotCount()
	{
		return width * height;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
	}

	@Override
	public int getRowSize()
	{
		return width;
	}
	
}
