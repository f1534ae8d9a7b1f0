/*
 * Provides a StackableContainer with zero size and no slots. Setup and refresh report success,
 * transfers return null, and the drawing, closing and saving hooks do nothing.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

public class EmptyContainer extends StackableContainer {

	public EmptyContainer() {
		// Passes zero width and height to StackableContainer.
		super(0, 0);
	}

	@Override
	public boolean initContainer(EntityPlayer player) {
		return true;
	}

	@Override
	public boolean static_refreshInventories(EntityPlayer player,
			ArrayList<StackableContainer> existingContainers) {
		return true;
	}

	@Override
	public int getSlotCount() {
		return 0;
	}

	@Override
	public void onClosed(EntityPlayer player) {
		
	}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		return null;
	}

	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) {
		
	}

	@Override
	public String getId() {
		return "none";
	}

	@Override
	public void static_saveInventories(EntityPlayer player,
			ArrayList<StackableContainer> existingContainers) {
		
	}

	@Override
	public int getRowSize() {
		return 0;
	}

}
