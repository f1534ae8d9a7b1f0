package brad16840.common.gui;

import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.util.ResourceLocation;

/**
 * An ImageButton that also shows a title over the image, and an optional tooltip while the mouse
 * is over it.
 */
@SideOnly(Side.CLIENT)
public class TitledImageButton extends ImageButton
{
	/** Lines shown while the mouse is over the button; may stay null. */
	public List<String> tooltip;
	
	public TitledImageButton(StackableContainer container, String title, int id, int x, int y, int w, int h,
		ResourceLocation texture, int offsetX, int offsetY)
	{
		super(container, id, x, y, w, h, texture, offsetX, offsetY);
		// The title is kept as the button's display string, which func_146112_a draws.
		field_146126_j = title;
	}
	
	@Override
	public void func_146112_a(Minecraft minecraft, int mouseX, int mouseY)
	{
		super.func_146112_a(minecraft, mouseX, mouseY);
		// Only a visible button draws its title or adds its tooltip.
		if (field_146125_m)
		{
			// The title is centred: a width of 40 with text 20 wide starts 10 in, and a height of
			// 20 puts the 8 pixel font 6 down.
			minecraft.field_71466_p.func_78276_b(field_146126_j, field_146128_h + (field_146120_f
				- minecraft.field_71466_p.func_78256_a(field_146126_j)) / 2, field_146129_i + (field_146121_g - 8) / 2, 0xFFFFFF);
			// The hover box includes the top and left edges and excludes the bottom and right.
			if (tooltip != null && mouseX >= field_146128_h && mouseY >= field_146129_i
				&& mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g)
				pane().gui.tooltips.addAll(tooltip);
		}
	}
}
