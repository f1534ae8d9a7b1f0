package brad16840.backpacks.blocks;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.items.BackpackRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.MovingObjectPosition;

import org.lwjgl.opengl.GL11;

/**
 * Draws a placed backpack as its standing icon and, when show_names_of_placed_backpacks is on and
 * the player looks at it, its name above it.
 */
public class BackpackBlockRenderer extends TileEntitySpecialRenderer
{
	@Override
	public void func_147500_a(TileEntity te, double x, double y, double z, float partialTicks)
	{
		ItemStack stack = ((BackpackBlockTileEntity)te).backpack;
		if (stack == null) return;
		GL11.glPushMatrix();
		// The half-block shift along z centres the icon.
		GL11.glTranslatef((float)x, (float)y, (float)z + 0.5f);
		BackpackRenderer.drawIcon(stack);
		
		Minecraft mc = Minecraft.func_71410_x();
		MovingObjectPosition target = mc.field_71476_x;
		// The name shows only while the block under the crosshair is this one.
		if (Backpacks.displayPlacedBackpackNames && target != null && target.field_72311_b == te.field_145851_c && target.field_72312_c == te.field_145848_d && target.field_72309_d == te.field_145849_e)
		{
			// the name is drawn at 1/64 scale, centred above the block and facing south
			String name = stack.func_82833_r();
			GL11.glTranslatef(0.5f, 1.25f, 0f);
			// The negative x and y scales turn the font's screen axes into world space.
			GL11.glScalef(-1f / 64, -1f / 64, 1f / 64);
			// Moving left by half the text width centres it.
			mc.field_71466_p.func_78276_b(name, -mc.field_71466_p.func_78256_a(name) / 2, 0, 0xFFFFFF);
		}
		GL11.glPopMatrix();
	}
}
