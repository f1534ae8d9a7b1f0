/*
 * Lists saved container items that the player may restore, six at a time, and lets them preview
 * one and swap the restorer item in their inventory for it. initContainer fills the list from
 * UniqueItemData and adds six read-only slots; this class is itself the IInventory behind them,
 * mapping each slot into the list shifted by scrollPos. Clicking a slot calls createView, which
 * puts a view of that item in front. Accept and Cancel each send a packet and then run
 * specialButton locally. updateButtons keeps the button states in line with scrollPos,
 * selectedStack and whether a view chain is open.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

public class RestorerContainer extends StackableContainer implements IInventory
{
	private String typeId;
	/**
	 * Index into stacks of the chosen item, -1 until a slot is clicked.
	 */
	public int selectedStack = -1;
	/**
	 * Index of the stack shown in the leftmost slot, so slot i shows stacks[scrollPos + i].
	 */
	private int scrollPos = 0;
	/**
	 * True while chainOrder's last entry is non-null; only updateButtons sets it, and it turns
	 * Accept into Back and changes the highlight colour.
	 */
	private boolean navigating;
	private ArrayList<ItemStack> stacks;
	private ContainerButton acceptButton;
	private ContainerButton cancelButton;
	private ScrollButton leftButton;
	private ScrollButton rightButton;
	private static final ResourceLocation texture
		= new ResourceLocation("bcmod", "textures/gui/restorer.png");
	private ContainerSlot[] slots;
	/**
	 * Index in the player's inventory of the restorer item that an accepted choice replaces.
	 */
	private int playerInventorySlot;
	
	/**
	 * Slot onto this container whose two overrides answer false for every stack and player.
	 */
	private class RestoreSlot extends ContainerSlot
	{
		public RestoreSlot(EntityPlayer player, IInventory restore, int slot, int x, int y)
		{
			super(player, restore, slot, x, y);
		}
		
		public boolean func_75214_a(ItemStack par1ItemStack)
	    {
	        return false;
	    }
		
		public boolean func_82869_a(EntityPlayer par1EntityPlayer)
	    {
	        return false;
	    }
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// The list is rebuilt from scratch on each call.
		stacks.clear();
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		try
		{
			for(String uuid : data.items.keySet())
			{
				// Only entries that pass hasRequiredPermission at level 4 and whose saved
				// inventory names a container-type are listed; a null typeId lets every type
				// through.
				if(data.hasRequiredPermission(player, uuid, 4))
				{
					NBTTagCompound tag = data.getItemData(player, uuid);
					if(tag != null && tag.func_74764_b("inventory")
						&& tag.func_74775_l("inventory").func_74764_b("container-type"))
					{
						String type = tag.func_74775_l("inventory").func_74779_i("container-type");
						if(typeId == null || type.equals(typeId))
						{
							UniqueItem.ContainerItem itemType = UniqueItem.getContainerType(type);
							// A fresh one-item stack of the saved type carries the saved custom
							// name and colour, and the uuid is written into its tag under stackId.
							ItemStack stack = new ItemStack((Item)itemType, 1);
							if(tag.func_74764_b("custom-name"))
								stack.func_151001_c(tag.func_74779_i("custom-name"));
							if(tag.func_74764_b("color"))
								stack.func_77964_b(tag.func_74762_e("color"));
							tag = stack.func_77978_p();
							if(tag == null)
							{
								tag = new NBTTagCompound();
								stack.func_77982_d(tag);
							}
							tag.func_74778_a("stackId", uuid);
							stacks.add(stack);
						}
					}
				}
			}
		}
		catch(ConcurrentModificationException e)
		{
			// If the map changes during the walk, false is returned with the list partly filled
			// and no slots added.
			return false;
		}
		
		// Six slots in the ENCHANTMENT section sit 18 pixels apart from x 35; their contents come
		// from func_70301_a below.
		for(int i = 0; i < 6; i++)
		{
			container.addSlotToContainer(this, ContainerStack.ContainerSection.ENCHANTMENT,
					(slots[i] = new RestoreSlot(player, this, i, 35 + i * 18, 8)));
		}
		return true;
	}

	public RestorerContainer(String typeId, int playerInventorySlot)
	{
		super(176, 54);
		this.typeId = typeId;
		stacks = new ArrayList<ItemStack>();
		slots = new ContainerSlot[6];
		navigating = false;
		this.playerInventorySlot = playerInventorySlot;
	}
	
	public void specialButton(EntityPlayer player, int button, String identifier)
	{
		// Button 0 with a real identifier restores when no view chain is open, and while
		// navigating only closes the top panel as Back; button 1 closes the whole chain and then
		// one more panel.
		if(button == 0 && !identifier.equals("none"))
		{
			if(container.chainOrder.size() == 0
				|| container
					.chainOrder.get(container.chainOrder.size() - 1) == null)
			{
				while(container.chainOrder.size() > 0
					&& container.chainOrder.get(
						container.chainOrder.size() - 1) != null)
					container.closeContainer(player);
				
	            ItemStack restorerStack
	                = player.field_71071_by.func_70301_a(playerInventorySlot);

				// The restorer must still be in playerInventorySlot. If so, it is replaced by a
				// new stack of the saved type with its name and colour, bound to identifier, and
				// then func_70296_d is called on the inventory.
				if(restorerStack != null && restorerStack.func_77973_b() instanceof ItemRestorer)
				{
					UniqueItemData data = UniqueItemData.get(player.field_70170_p);
					NBTTagCompound tag = data.getItemData(player, identifier);
					if(tag != null && tag.func_74764_b("inventory")
						&& tag.func_74775_l("inventory").func_74764_b("container-type"))
					{
						String type = tag.func_74775_l("inventory")
							.func_74779_i("container-type");
						UniqueItem.ContainerItem itemType = UniqueItem.getContainerType(type);
						ItemStack stack = new ItemStack((Item)itemType, 1);
						
						if(tag.func_74764_b("custom-name"))
							stack.func_151001_c(tag.func_74779_i("custom-name"));
						if(tag.func_74764_b("color"))
							stack.func_77964_b(tag.func_74762_e("color"));
						tag = stack.func_77978_p();
						if(tag == null)
						{
							tag = new NBTTagCompound();
							stack.func_77982_d(tag);
						}
						player.field_71071_by.func_70299_a(playerInventorySlot, stack);
						UniqueItem.setIdentifier(player, stack, identifier);
						player.field_71071_by.func_70296_d();
					}
				}
				else
					new Translatable("problem.restorer404").log(player);
			}
			
			// Runs after a restore, and on its own while navigating, so Accept closes exactly one
			// panel.
			container.closeContainer(player);
		}
		else if(button == 1)
		{
			// Closes panels until chainOrder is empty or ends in null, then closes once more.
			while(container.chainOrder.size() > 0 && container.chainOrder
				.get(container.chainOrder.size() - 1) != null)
				container.closeContainer(player);
			container.closeContainer(player);
		}
		updateButtons();
	}
	
	@SideOnly(Side.CLIENT)
	public void initButtons()
	{
		// Both arrows draw from the texture column at x guiWidth (176): the left at v 0, the right
		// at v 18.
		gui.addButton(leftButton = new ScrollButton(1, 14, 7, 18, 18, guiWidth, 0));
		gui.addButton(rightButton = new ScrollButton(2, 144, 7, 18, 18, guiWidth, 18));
		this.gui.addButton(acceptButton = new ContainerButton(0, 14, 27, 73, 20,
			new Translatable("button.accept").translate(), new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
                // Sends the choice to the server and then applies the same step locally, so
                // specialButton runs with the same arguments in both places.
                String identifier = UniqueItem.getIdentifier(
            		stacks.get(RestorerContainer.this.selectedStack));
				Common.channel.sendToServer(new PacketHandler.RestorerButtonClicked(0, identifier));
				specialButton(Minecraft.func_71410_x().field_71439_g, 0,
					identifier);
			}
		}));
		this.gui.addButton(cancelButton = new ContainerButton(0, 90, 27, 73, 20,
			new Translatable("button.cancel").translate(), new ContainerStack.Callback()
		{
			@Override
			public void call()
			{
				Common.channel.sendToServer(new PacketHandler.RestorerButtonClicked(1, "none"));
				specialButton(Minecraft.func_71410_x().field_71439_g, 1, "none");
			}
		}));
		updateButtons();
	}
	
	@SideOnly(Side.CLIENT)
	public void actionPerformed(ContainerButton button)
	{
		if(button.field_146124_l)
		{
			// Arrows act only while enabled, and updateButtons disables them at each end, which
			// keeps scrollPos between 0 and stacks.size() - 6.
			if(button.field_146127_k == 1)
			{
				scrollPos--;
				updateButtons();
			}
			else if(button.field_146127_k == 2)
			{
				scrollPos++;
				updateButtons();
			}
		}
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		return true;
	}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		return null;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void drawForeground(int mouseX, int mouseY)
	{
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int mouseX, int mouseY)
	{
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
        gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
        
        // highlight the selected stack if it is currently scrolled into view
        for(int i = 0; i < func_70302_i_(); i++)
        {
        	// Example: scrollPos 2 and selectedStack 4 highlight i = 2, a 16-pixel square from x
        	// 71; a selection scrolled out of view draws nothing.
        	if(i + scrollPos == selectedStack)
        	{
        		gui.drawRectangle(this, 35 + 18 * i, 8,
    				35 + 18 * i + 16, 24, navigating
    					? -8850318
    					: -14751714);
        	}
        }
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseDown(int mouseX, int mouseY, int button)
	{
		boolean leftMouseButton = (button == 0 || button == 1
			|| button == Minecraft.func_71410_x().field_71474_y.field_74322_I.func_151463_i() + 100);
		// The strip spans x 34 to 141, six 18-pixel columns; mouseX 70 with scrollPos 3 gives
		// column 2 and sel 5. Clicks past the end of the list are consumed without changing the
		// selection.
		if(mouseY >= 8 && mouseY < 26 && mouseX >= 34 && mouseX < 142)
		{
			int sel = ((mouseX - 34) / 18 + scrollPos);
			if(sel < stacks.size())
			{
				selectedStack = sel;
				// Replaces the front view with the clicked item and passes alreadyOpened true, so
				// createView forwards the request to the server when field_72995_K is set.
				createView(Minecraft.func_71410_x().field_71439_g, typeId, UniqueItem
					.getIdentifier(stacks.get(selectedStack)), false, true, true,
					playerInventorySlot);
			}
			return true;
		}
		return false;
	}
	
	@SideOnly(Side.CLIENT)
	public boolean mouseUp(int mouseX, int mouseY, int button)
	{
		return false;
	}
	
	public String getId()
	{
		return "none";
	}
	
	public boolean customRightClick(EntityPlayer player, int slotIndex, boolean holdingShift)
	{
		return false;
	}
	
	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
	}
	@Override
	public void onClosed(EntityPlayer player)
	{
	}

	@Override
	public int getRowSize()
	{
		return 0;
	}

	@Override
	public int func_70302_i_()
	{
		return 6;
	}

	@Override
	public ItemStack func_70301_a(int slot)
	{
		// Slots past the end of the list read as null; for example slot 5 with scrollPos 4 and 8
		// stacks gives 9, which is 8 or more.
		if(scrollPos + slot >= stacks.size())
			return null;
		return stacks.get(scrollPos + slot);
	}

	/**
	 * These overrides return null or do nothing, so what the slots show comes only from stacks and
	 * scrollPos.
	 */
	@Override
	public ItemStack func_70298_a(int slot, int num)
	{
		return null;
	}

	@Override
	public ItemStack func_70304_b(int slot)
	{
		return null;
	}

	@Override
	public void func_70299_a(int slot, ItemStack stack)
	{
	}

	@Override
	public String func_145825_b()
	{
		return "restorer";
	}

	@Override
	public boolean func_145818_k_()
	{
		return false;
	}

	@Override
	public int func_70297_j_()
	{
		return 1;
	}

	@Override
	public void func_70296_d()
	{
	}

	@Override
	public boolean func_70300_a(EntityPlayer player)
	{
		return true;
	}

	@Override
	public void func_70295_k_()
	{
	}

	@Override
	public void func_70305_f()
	{
	}

	@Override
	public boolean func_94041_b(int slot, ItemStack stack)
	{
		return false;
	}
	
	/**
	 * Builds a view of selectedId through the type's ViewableItem and puts it at stack position 0.
	 * It gives up if the type is not viewable, the open container is not a ContainerStack, or
	 * viewItem returns null, and in each case closes the screen when field_72995_K is false.
	 */
	public static void createView(EntityPlayer player, String type,
		String selectedId, boolean addRestorer, boolean clearExistingViews,
		boolean alreadyOpened, int playerInventorySlot)
	{
		UniqueItem.ContainerItem itemType = UniqueItem.getContainerType(type);
		if(!(itemType instanceof UniqueItem.ViewableItem))
		{
			if(!player.field_70170_p.field_72995_K)
				ContainerStack.closeScreen(player);
			new Translatable("problem.viewitemunviewable").log(player);
			return;
		}
		else if(!(player.field_71070_bA instanceof ContainerStack))
		{
			if(!player.field_70170_p.field_72995_K)
				ContainerStack.closeScreen(player);
			return;
		}
		StackableContainer view = ((UniqueItem.ViewableItem)itemType)
			.viewItem(player, selectedId, playerInventorySlot);
		if(view == null)
		{
			if(!player.field_70170_p.field_72995_K)
				ContainerStack.closeScreen(player);
		}
		else
		{
			ContainerStack container = (ContainerStack)player.field_71070_bA;
			// addRestorer opens the view and a new restorer panel together; clearExistingViews
			// closes the view chain and replaces position 0; otherwise the view is added at 0. In
			// the last two cases a restorer at position 1 refreshes its buttons.
			if(addRestorer)
				container.addContainers(player,
					new StackableContainer[] { view,
					new RestorerContainer(type, playerInventorySlot)});
			else if(clearExistingViews)
			{
				while(container.chainOrder.size() > 0
					&& container.chainOrder.get(
						container.chainOrder.size() - 1) != null)
					container.closeContainer(player);
				container.replaceContainer(player, 0, view);
				if(container.stacks.length > 1
					&& container.getContainer(1) instanceof RestorerContainer)
					((RestorerContainer)container.getContainer(1)).updateButtons();
			}
			else
			{
				container.addContainer(player, 0, view);
				if(container.stacks.length > 1
					&& container.getContainer(1) instanceof RestorerContainer)
					((RestorerContainer)container.getContainer(1)).updateButtons();
			}
			// Sent only when alreadyOpened and field_72995_K are both true, carrying the same
			// arguments with the last flag set to true.
			if(alreadyOpened && player.field_70170_p.field_72995_K)
				Common.channel.sendToServer(new PacketHandler.CreateRestorerView(type, selectedId,
					playerInventorySlot, addRestorer, clearExistingViews, true));
		}
	}
	
	/**
	 * getType gives the type string passed to createView, which the list then filters against each
	 * entry's container-type.
	 */
	public interface ItemRestorer
	{
		public void restore(EntityPlayer player, ItemStack stack, World world);
		public String getType();
	}

	private void updateButtons()
	{
		// Skipped until initButtons has created the buttons.
		if(acceptButton == null)
			return;
		navigating = container.chainOrder.size() > 0
			&& container.chainOrder.get(container
				.chainOrder.size() - 1) != null;
		if(!navigating)
		{
			// Accept needs a selection inside the list, but while navigating it becomes a Back
			// button that is always enabled.
			acceptButton.field_146124_l = selectedStack >= 0 && selectedStack < stacks.size();
			acceptButton.field_146126_j = new Translatable("button.accept").translate();
		}
		else
		{
			acceptButton.field_146124_l = true;
			acceptButton.field_146126_j = new Translatable("button.back").translate(); 
		}
		leftButton.field_146124_l = scrollPos > 0;
		// The right arrow stays enabled while items lie beyond the six shown, so 8 stacks allow
		// scrollPos 0 to 2.
		rightButton.field_146124_l = scrollPos + 6 < stacks.size();
	}
	
	/**
	 * Arrow button drawn from RestorerContainer's texture, picking its image the same way as
	 * ImageButton.
	 */
	private class ScrollButton extends ContainerButton
	{
		private final int offsetX;
		private final int offsetY;
		
		public ScrollButton(int id, int x, int y, int w, int h,
				int offsetX, int offsetY)
			{
				RestorerContainer.this.super(id, x, y, w, h,"");
				this.offsetX = offsetX;
				this.offsetY = offsetY;
			}
		
		@Override
	    public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY)
	    {
	        if (field_146125_m)
	        {
	            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
	            minecraft.field_71446_o.func_110577_a(RestorerContainer.texture);
	            func_73729_b(field_146128_h, field_146129_i, offsetX
            		+ func_146114_a(func_146116_c(minecraft, mouseX, mouseY))
            			* field_146120_f, offsetY, field_146120_f, field_146121_g);
	        }
	    }
	}
}
