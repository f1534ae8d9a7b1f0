/*
 * A client-side button with no label that draws itself from one region of a texture, picking its
 * image by stepping sideways across the sheet.
 */
package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

@SideOnly(Side.CLIENT)
public class ImageButton extends StackableContainer.ContainerButton
{
	protected final int offsetX;
	protected final int offsetY;
	protected final ResourceLocation texture;
	
	public ImageButton(StackableContainer container, int id, int x, int y,
		int w, int h, ResourceLocation texture, int offsetX, int offsetY)
	{
		container.super(id, x, y, w, h, "");
		this.texture = texture;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	
    @Override
    public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY)
    {
        if (field_146125_m)
        {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

            minecraft.field_71446_o.func_110577_a(texture);
            // Source u starts at offsetX and moves right by one button width (field_146120_f) per
            // unit of func_146114_a's result, so the images lie side by side in one row at
            // offsetY.
            func_73729_b(field_146128_h, field_146129_i, offsetX
        		+ func_146114_a(func_146116_c(minecraft, mouseX, mouseY))
        			* field_146120_f, offsetY, field_146120_f, field_146121_g);
        }
    }
}
