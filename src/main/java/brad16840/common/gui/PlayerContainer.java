/*
 * Shows the player's own 36-slot inventory as one panel in a stack of containers, and lets
 * right-clicks on items in it open more panels. Slots exist only after initContainer lays them
 * out. A right-click is routed by item kind to the item's own container, a crafting grid or a
 * restorer view. Key presses send open requests to the server, and on closing each updatable item
 * in the inventory refreshes its stack.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.permissions.PacketHandler;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.AchievementList;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class PlayerContainer extends StackableContainer
{
	public InventoryPlayer inventory;
	public static final ResourceLocation texture = new ResourceLocation("bcmod",
		"textures/gui/player.png");
	
	public PlayerContainer(InventoryPlayer inventory)
	{
		super(176, 100);
		this.inventory = inventory;		
		inventory.field_70458_d.func_71064_a(AchievementList.field_76004_f, 1);
	}
	
	public boolean initContainer(EntityPlayer player)
	{
		// Three rows of nine map inventory indices 9 to 35 onto an 18-pixel grid; for example i =
		// 1, j = 2 gives index 20 at (44, 36).
		for(int i = 0; i < 3; i++)
			for(int j = 0; j < 9; j++)
				addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_NOT_HOTBAR,
				new ContainerSlot(player, inventory,
					j + i * 9 + 9, 8 + j * 18, 18 + i * 18));
		// Indices 0 to 8 get their own row at y 76, below the grid, in the hotbar section.
		for(int i = 0; i < 9; i++)
			addSlotToContainer(ContainerStack.ContainerSection.INVENTORY_HOTBAR,
				new ContainerSlot(player, inventory, i, 8 + i * 18, 76));
		
		return true;
	}
	
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		return true;
	}
	
	public void onClosed(EntityPlayer player)
	{
		for(int i = 0; i < inventory.func_70302_i_(); i++)
		{
			ItemStack stack = inventory.func_70301_a(i);
			// Every non-empty stack whose item is an UpdatableItem gets updateItemStack with a
			// null first argument; other stacks are left alone.
			if(stack != null && stack.func_77973_b() instanceof UniqueItem.UpdatableItem)
				((UniqueItem.UpdatableItem)stack.func_77973_b()).updateItemStack(null, stack);
		}
	}
	
	public int getRowSize()
	{
		return 9;
	}

	public ItemStack transferStackInSlot(EntityPlayer player,
		ContainerSlot slot)
	{
		ItemStack original = null;

        if (slot != null && slot.func_75216_d())
        {
            ItemStack stack = slot.func_75211_c();
            original = stack.func_77946_l();
            // The whole stack is offered to container.mergeItemStack over the range 0 to 36; if
            // that reports failure, null is returned and the slot is not touched.
            if (!container.mergeItemStack(this, stack, 0, 36, false))
            	return null;
            
            slot.func_75220_a(stack, original);

            // A field_77994_a of 0 means the merge took everything, so the slot is emptied;
            // otherwise func_75218_e is called on the slot instead.
            if (stack.field_77994_a == 0)
            	slot.func_75215_d(null);
            else
            	slot.func_75218_e();

            // If the merge moved nothing, null is returned and func_82870_a is skipped; otherwise
            // the copy taken before merging is returned.
            if (stack.field_77994_a == original.field_77994_a)
            	return null;

            slot.func_82870_a(player, original);

        }

        return original;
    }

	@SideOnly(Side.CLIENT)
    public void drawForeground(int mouseX, int mouseY)
	{
		// The name is used as given when func_145818_k_ is true and is otherwise passed through
		// I18n; the text is cut to guiWidth - 16, that is 160 pixels.
		String name = inventory.func_145818_k_()
			? inventory.func_145825_b()
			: I18n.func_135052_a(inventory.func_145825_b(), new Object[0]);
    	gui.text(this, name)
    		.truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}

	@SideOnly(Side.CLIENT)
    public void drawBackground(int mouseX, int mouseY)
	{
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
        gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}
	
	public String getId()
	{
		return "none";
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char key, int keyCode)
	{
		if(keyCode == Common.permissionKey.func_151463_i())
		{
			// With either shift key down while this panel is at stackId 0, the key is left
			// unhandled and no packet is sent.
			if((Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
				|| Keyboard.isKeyDown(Keyboard.KEY_RSHIFT))
				&& stackId == 0)
				return false;
			Common.channel.sendToServer(new PacketHandler.OpenPlayer());
			return true;
		}
		else if(Common.loadKeyBinding != null
			&& keyCode == Common.loadKeyBinding.func_151463_i())
		{
			// Reached only when loadKeyBinding is set and matches; asks the server for the
			// loadbackpack editor window.
			Common.channel.sendToServer(new brad16840.common.PacketHandler
				.OpenEditorWindow("loadbackpack", 0, false));
			return true;
		}
		return false;
	}
	
	public boolean customRightClick(EntityPlayer player, int slotIndex, boolean holdingShift)
	{
		ItemStack stack = this.container.func_75139_a(slotIndex).func_75211_c();
		int openStackId = stackId;
		// Shift targets the next stack after this one, wrapping round: with two stacks and stackId
		// 1, openStackId goes to 2 and then back to 0.
		if(holdingShift)
		{
			openStackId++;
			if(openStackId >= container.stacks.length)
				openStackId = 0;
		}
		if(stack != null)
		{
			container.saveInventories(player);
			if(stack.func_77973_b() instanceof UniqueItem.OpenableItem)
			{
				UniqueItem.OpenableItem item = (UniqueItem.OpenableItem)stack.func_77973_b();
				StackableContainer opened = item.openContainer(player,
					player.field_71071_by, container.func_75139_a(slotIndex)
						.getSlotIndex(), stack, openStackId);
				// A null result adds nothing and, when isClient() holds, sets gui.overrideFailed;
				// the click counts as handled either way.
				if(opened != null)
					container.addContainer(player,
						item.getPreferredStack(container, openStackId),
						opened);
				else if(isClient())
					gui.overrideFailed = true;
				return true;
			}
			else if(stack.func_77973_b() == Item
				.func_150898_a(Blocks.field_150462_ai)
				&& !Common.disableCraftingGui)
			{
				container.addContainer(player, openStackId,
					new CraftingContainer(player));
				return true;
			}
			else if(stack.func_77973_b() instanceof RestorerContainer.ItemRestorer)
			{
				// With restorers disabled the click is left unhandled. Otherwise the player is
				// subscribed when field_72995_K is false, and then a view with a restorer panel is
				// built for this slot.
				if(Common.disableItemRestorers)
					return false;
				if(!player.field_70170_p.field_72995_K)
					brad16840.common.PacketHandler
						.CreateRestorerView.subscribePlayerForRestore(player);
				RestorerContainer.createView(player,
					((RestorerContainer.ItemRestorer)stack.func_77973_b()).getType(),
					null, true, false, false, container.func_75139_a(slotIndex)
						.getSlotIndex());
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getSlotCount()
	{
		return 36;
	}
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
	}
}
