/*
 * Lets the player rename a unique item, found by its identifier, through a small tab with no
 * slots. initContainer looks up the item and records its current display name, and initButtons
 * then builds a focused text field filled with that name plus Save and Cancel buttons. Saving
 * checks permission, renames the local stack and the item data's custom-name tag, sends the new
 * name to the server and closes the tab. onClosed turns off the key repeat that initButtons turned
 * on.
 */
package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.PacketHandler;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class RenameContainer extends StackableContainer {
	
	private String uuid;
	
	/**
	 * Starts empty and is set by initContainer; initButtons uses it as the field's starting text,
	 * so initContainer must run first.
	 */
	private String oldName;
	
	@SideOnly(Side.CLIENT)
	private ContainerTextField textField;
	
	private static final ResourceLocation texture = new ResourceLocation("backpacks16840","textures/gui/rename.png");
	
	public RenameContainer(String uuid) {
		// drawBackground copies this whole 176 by 68 area from the top-left corner of the texture.
		super(176, 68);
		
		this.uuid = uuid;
		
		oldName = "";
	}
	
	public boolean initContainer(EntityPlayer player) {
		ItemStack stack = UniqueItem.findItem(player, uuid);
		
		if (stack == null) {
			new Translatable("problem.rename404").log(player);
			return false;
		
		} else {
			this.oldName = stack.func_82833_r();
		}
		
		return true;
	}
	
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		
		for (StackableContainer entry : containers) {
			// Each entry is cast to RenameContainer, so the list must hold only these tabs; the
			// loop returns false at the first item that can no longer be found.
			RenameContainer tab = (RenameContainer)entry;
			
			if (UniqueItem.findItem(player, tab.uuid) == null) return false;
		}
		
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	public void saveAndClose() {
		final String newName = textField.getText();
		
		EntityPlayer player = Minecraft.func_71410_x().field_71439_g;
		
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		
		// Permission level 2 is required; without it nothing is renamed or sent, and the tab stays
		// open.
		if (!data.hasRequiredPermission(player, uuid, 2)) {
			UniqueItemData.permissionError("rename", UniqueItemData.genericItem).log(player);
			
			return;
		}
		
		// The local stack is renamed before the server answers so the client shows the new name at once.
		UniqueItem.modifyItems(player, uuid, null, new UniqueItem.ItemStackCallback() {
			public void callback(ItemStack stack) {
				stack.func_151001_c(newName);
			}
		});
		
		// force simulate a change on the client end, so the inventory will be marked for saving
		NBTTagCompound tag = data.getItemData(player, uuid);
		// The tag is marked dirty so the inventory is treated as changed and saved with the new
		// name.
		if (tag != null) {
			tag.func_74782_a("custom-name", new NBTTagString(newName));
			data.markItemDirty(uuid);
			
		} else { // in theory, we shouldn't be able to rename without inventory permission
			UniqueItemData.permissionError("rename", UniqueItemData.genericItem).log(player);
		}
		
		Backpacks.channel.sendToServer(new PacketHandler.RenameItem(uuid, textField.getText(), this.stackId));
		container.closeContainer(player, stackId);
	}
	
	@SideOnly(Side.CLIENT)
	public void initButtons() {
		
		// Held keys repeat in the text field while this tab is open; onClosed turns this back off.
		Keyboard.enableRepeatEvents(true);
		
		this.textField = gui.addTextField(this, 11 , 24 , 150 , 9 );
		
		textField.setMaxStringLength(30);
		// The field cannot lose focus, so typed keys always reach it.
		textField.setCanLoseFocus(false);
		textField.setFocused(true);
		
		textField.setText(oldName);
		
		gui.addButton( this.new ContainerButton( 0 , 7 , 41 , 80 , 20 , 
			new Translatable("button.save").translate(), new ContainerStack.Callback() { public void call() {
				RenameContainer.this.saveAndClose();
			}
		} ) );
		
		gui.addButton( this.new ContainerButton( 1 , 90 , 41 , 80 , 20 ,
			new Translatable("button.cancel").translate(), new ContainerStack.Callback() { public void call() {
				gui.closeContainer(stackId);
			}
		} ) );
	}
	
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {
		// nothing to save
	}
	
	@SideOnly(Side.CLIENT)
	public boolean keyPressed(char c, int keyCode) {
		// The text field gets each key first, so Enter saves only when the field does not use it.
		if (textField.keyPressed(c, keyCode)) return true;
		else if (keyCode == Keyboard.KEY_RETURN) {
			saveAndClose();
			return true;
		}
		
		return false;
	}
	
	public int getSlotCount() {
		return 0;
	}
	
	public int getRowSize() {
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player) {
		// Only the client has a keyboard, so the server skips this.
		if (isClient()) Keyboard.enableRepeatEvents(false);
	}
	
	@Override
	public String getId() {
		return "none";
	}
	
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		// There are no slots, so shift-clicking moves nothing into this tab.
		return null;
	}
	
	@SideOnly(Side.CLIENT) public void drawForeground(int mouseX, int mouseY) {
		gui.text(this,new Translatable("gui.title.rename").translate()).truncateString(160)
			.drawCenteredString(88, 9, 0xFF404040);
	}
	
	@SideOnly(Side.CLIENT) public void drawBackground(int mouseX, int mouseY) {
		
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		
		GL11.glDisable(GL11.GL_LIGHTING);
		
		textField.drawBackground();
	}

}
