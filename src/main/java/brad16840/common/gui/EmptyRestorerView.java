/*
 * An empty stackable panel, 176 by 127 with no slots, that paints only a captioned strip along its
 * bottom edge. Its lifecycle hooks accept every call and change nothing, and a transfer always
 * yields null.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;
import brad16840.common.Translatable;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class EmptyRestorerView extends StackableContainer
{
	private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/empty_restorer.png");
	
	public EmptyRestorerView()
	{
		super(176, 127);
	}

	public boolean initContainer(EntityPlayer player)
	{
		return true;
	}
	
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		return true;
	}

	@Override
	public int getSlotCount()
	{
		return 0;
	}
	
	@Override
	public void onClosed(EntityPlayer player)
	{
	}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player,
		ContainerSlot slot)
	{
		return null;
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void drawBackground(int mouseX, int mouseY)
	{
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
        // Only the bottom 35 rows are painted: with guiHeight 127 the strip starts at y 92 and
        // takes the top-left 176 by 35 area of the texture.
        gui.drawTexture(this, 0, guiHeight - 35, guiWidth, 35, 0, 0);
	}

	@SideOnly(Side.CLIENT)
	@Override
	public void drawForeground(int mouseX, int mouseY)
	{
		// The caption sits at y 100 (127 - 27), centred on x 86 and cut to 100 pixels.
		gui.text(this, new Translatable("gui.emptyrestorer").translate())
			.truncateString(100).drawCenteredString(86, guiHeight - 27, 0xFF404040);
	}
	
	public String getId()
	{
		return "none";
	}
	
	public void static_saveInventories(EntityPlayer player,
		ArrayList<StackableContainer> containers)
	{
	}
	
	public int getRowSize()
	{
		return 0;
	}
}
