package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.InventoryScanner;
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

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

/**
 * The pane of an open backpack (gui 1, or opened from another pane): its contents in a grid of the
 * backpack's size. Like QuantumContainer it shares the backpack texture, opens nested items on
 * right-click and answers the permission and loader keys. A backpack never goes into itself, and
 * with disable_backpack_nesting no backpack goes into it.
 */
public class BackpackContainer extends StackableContainer implements ContainerStack.LoadableContainer
{
	/** Edge columns 25 px (u 0 left, u 43 right), middle 18 px (u 25); top row 35 px, middle 18, bottom 25 (v 0, 35, 53). */
	public static ResourceLocation texture = new ResourceLocation("backpacks16840", "textures/gui/backpack.png");
	
	public UniqueItemInventory inventory;
	/**
	 * Shown until refreshContainer reads the item data.
	 */
	public String name = "???";
	private int width, height;
	
	public BackpackContainer(int width, int height, UniqueItemInventory inventory)
	{
		// A 7-pixel border, 18 pixels per slot and 22 at the top for the label, as in QuantumContainer.
		super(14 + 18 * width, 24 + 18 * height + 22);
		this.width = width;
		this.height = height;
		this.inventory = inventory;
	}
	
	/** The server subscribes the player to the item (or block) and sends them its data. */
	public static void subscribe(EntityPlayer player, String id)
	{
		// Each reply gathered while subscribing is sent as its own packet.
		ArrayList<NBTTagCompound> mails = new ArrayList<NBTTagCompound>();
		UniqueItemData.get(player.field_70170_p).subscribePlayer(player, id, mails, false);
		for (NBTTagCompound tag : mails)
			Common.channel.sendToPlayer(player, new PacketHandler.DataUpdate(tag));
	}
	
	/**
	 * The pane for the backpack uuid, or null when the player may not view it. notHeld (the backpack
	 * is not the held item) is the flag ClientProxy passes on; the pane needs nothing from it.
	 */
	public static BackpackContainer openContainer(EntityPlayer player, String uuid, boolean notHeld)
	{
		// Only the server subscribes; the client gets the data through those packets.
		if (!player.field_70170_p.field_72995_K) subscribe(player, uuid);
		NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).getItemData(player, uuid);
		if (tag == null)
		{
			UniqueItemData.permissionError("view", Backpack.name).log(player);
			return null;
		}
		UniqueItemInventory inventory = UniqueItemInventory.createInventory(Backpacks.backpack, player, uuid);
		if (inventory == null)
		{
			new Translatable("problem.backpack404").log(player);
			return null;
		}
		// true gives the width and false the height, in the constructor's order.
		return new BackpackContainer(Backpack.getBackpackSize(player.field_70170_p, tag, uuid, true), Backpack.getBackpackSize(player.field_70170_p, tag, uuid, false), inventory);
	}
	
	private boolean refreshContainer(EntityPlayer player)
	{
		NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).getItemData(player, getId());
		if (tag == null)
		{
			UniqueItemData.permissionError("view", Backpack.name).log(player);
			return false;
		}
		inventory.refreshInventory();
		// Without a custom name, the name is that of a backpack of the stored color, or color 3
		// when none is stored.
		if (tag.func_74764_b("custom-name")) name = tag.func_74779_i("custom-name");
		else name = new ItemStack(Backpacks.backpack, 1, tag.func_74764_b("color") ? tag.func_74762_e("color") : 3).func_82833_r();
		return true;
	}
	
	public boolean initContainer(EntityPlayer player)
	{
		// A player who may not view the item gets no slots and false.
		if (!refreshContainer(player)) return false;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				addSlotToContainer(ContainerStack.ContainerSection.CHEST, new BackpackSlot(player, inventory, x + y * width, 8 + x * 18, 18 + y * 18 + getOffset()));
		return true;
	}
	
	/**
	 * Every pane must refresh; the first refusal stops the rest and fails the whole stack.
	 */
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		for (StackableContainer container : containers)
			if (!((BackpackContainer)container).refreshContainer(player)) return false;
		return true;
	}
	
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		for (StackableContainer container : containers)
			container.onClosed(player);
	}
	
	/** Closing the pane saves the contents to the item data. */
	public void onClosed(EntityPlayer player)
	{
		inventory.saveInventory();
	}
	
	/** Whether the stack may go into this backpack: not the backpack itself (or a quantum link to it), nor any backpack with nesting disabled. */
	private boolean mayHold(EntityPlayer player, ItemStack stack)
	{
		// With nesting off, every backpack kind is refused before identifiers are compared.
		if (Backpacks.disableNesting && (stack.func_77973_b() instanceof Backpack || stack.func_77973_b() instanceof QuantumBackpack)) return false;
		// Comparing identifiers also refuses a copy of this backpack, which shares its identifier.
		if ((stack.func_77973_b() instanceof Backpack || stack.func_77973_b() instanceof QuantumBackpack) && getId().equals(InventoryScanner.getUUID(player, stack))) return false;
		return true;
	}
	
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		// without permission to modify the backpack, nothing can be moved into it
		if (!UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, getId(), 2)) return null;
		if (!slot.func_75216_d() || !mayHold(player, slot.func_75211_c())) return null;
		
		// As in QuantumContainer: the slot is emptied while merging and refilled with what is left.
		ItemStack stack = slot.func_75211_c();
		ItemStack copy = stack.func_77946_l();
		slot.func_75215_d(null);
		// Only this pane's own slots, 0 to width*height-1, take the merge.
		if (!container.mergeItemStack(this, stack, 0, width * height, false))
		{
			// Nothing merged, so the untouched stack goes back.
			slot.func_75215_d(stack);
			return null;
		}
		slot.func_75220_a(stack, copy);
		if (stack.field_77994_a != 0) slot.func_75215_d(stack);
		else slot.func_75218_e();
		// null ends the shift-click loop: nothing merged, or the slot in this pane still holds it all
		if (stack.field_77994_a == copy.field_77994_a || (slot.func_75211_c() != null && slot.func_75211_c().field_77994_a == copy.field_77994_a && container.getContainer(slot.stackId) == this)) return null;
		slot.func_82870_a(player, copy);
		return copy;
	}
	
	/** Right-click opens a nested item (an OpenableItem, or a crafting table) as another pane. */
	public boolean customRightClick(EntityPlayer player, int slotIndex, boolean holdingShift)
	{
		ItemStack stack = container.func_75139_a(slotIndex).func_75211_c();
		int openStackId = stackId;
		// Shift opens the item in the next stack, wrapping to 0 after the last. With 2 stacks,
		// shift from stack 1 opens in stack 0.
		if (holdingShift && ++openStackId >= container.stacks.length) openStackId = 0;
		if (stack == null) return false;
		// Open panes are saved before another opens, so the nested item reads current contents.
		container.saveInventories(player);
		if (stack.func_77973_b() instanceof UniqueItem.OpenableItem)
		{
			UniqueItem.OpenableItem item = (UniqueItem.OpenableItem)stack.func_77973_b();
			StackableContainer opened = item.openContainer(player, inventory, container.func_75139_a(slotIndex).getSlotIndex(), stack, openStackId);
			if (opened != null) container.addContainer(player, item.getPreferredStack(container, openStackId), opened);
			else if (isClient()) gui.overrideFailed = true;
			return true;
		}
		else if (stack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai) && !Common.disableCraftingGui)
		{
			container.addContainer(player, openStackId, new CraftingContainer(player));
			return true;
		}
		return false;
	}
	
	public class BackpackSlot extends ContainerSlot
	{
		public BackpackSlot(EntityPlayer player, IInventory inventory, int slotIndex, int x, int y)
		{
			super(player, inventory, slotIndex, x, y);
		}
		
		public boolean func_75214_a(ItemStack stack)
		{
			// Putting in and taking out both need level 2, as in transferStackInSlot.
			return mayHold(player, stack) && UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, getId(), 2) && super.func_75214_a(stack);
		}
		
		public boolean func_82869_a(EntityPlayer player)
		{
			return UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, getId(), 2) && super.func_82869_a(player);
		}
	}
	
	@SideOnly(Side.CLIENT) public void initButtons()
	{
		final int cachedStackId = stackId;
		// The back button sits at the top for the topmost tab and at the bottom otherwise.
		gui.addButton(new ContainerButton(0, 0, container.layout.isTop(stackId) ? 0 : guiHeight - 20, guiWidth, 20,
				gui.getBackButtonText(this), new ContainerStack.Callback() { public void call() {
					gui.closeContainer(cachedStackId);
				}
		}, 68));
	}
	
	@SideOnly(Side.CLIENT) public void drawForeground(int mouseX, int mouseY)
	{
		gui.text(this, name).truncateString(guiWidth - 16).drawString(8, 6 + getOffset(), 0xFF404040);
	}
	
	@SideOnly(Side.CLIENT) public void drawBackground(int mouseX, int mouseY)
	{
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gui.bindTexture(texture);
		int xCovered = 0;
		for (int x = 0; x < width; x++)
		{
			// Edge columns use the 25 px border pieces. For width 9: 25 + 7*18 + 25 = 176, the
			// pane width.
			int u = x == 0 ? 0 : x == width - 1 ? 43 : 25;
			int w = x == 0 || x == width - 1 ? 25 : 18;
			int yCovered = 0;
			for (int y = 0; y < height; y++)
			{
				int v = y == 0 ? 0 : y == height - 1 ? 53 : 35;
				// For 3 rows: 35 + 18 + 25 = 78, the pane height less the 22 label rows.
				int h = y == 0 ? 35 : y == height - 1 ? 25 : 18;
				gui.drawTexture(this, xCovered, yCovered + getOffset(), w, h, u, v);
				yCovered += h;
			}
			xCovered += w;
		}
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char c, int keyCode)
	{
		if (keyCode == Common.permissionKey.func_151463_i())
		{
			// Shift with the permission key is ignored only on stack 0.
			if ((!Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) && !Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) || stackId != 0)
			{
				String id = getId();
				// An item's permission group is "I_" plus its identifier.
				Common.channel.sendToServer(new brad16840.common.permissions.PacketHandler.OpenGroup(0,
						new ClientState.PermissionGroupState(id, "I_"+id, 0, true), true));
				return true;
			}
		}
		else if (Backpacks.loaderKeyBinding != null && keyCode == Backpacks.loaderKeyBinding.func_151463_i())
		{
			Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("loader",
					(Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT)) ? 1 : 0, false));
			return true;
		}
		return false;
	}
	
	/** Room for the name label at the top, only when this pane is the topmost. */
	public int getOffset()
	{
		return container.layout.isTop(stackId) ? 22 : 0;
	}
	
	public int getSlotCount()
	{
		return width * height;
	}
	
	public int getRowSize()
	{
		return width;
	}
	
	@Override
	public String getName()
	{
		return name;
	}
	
	@Override
	public String getId()
	{
		return inventory.getIdentifier();
	}
}
