package brad16840.backpacks.blocks;

import brad16840.backpacks.gui.ModelQuantumChest;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.tileentity.TileEntity;

import org.lwjgl.opengl.GL11;

/** Draws a placed quantum chest: the body, and the inner piece turning as in the inventory form (ClientProxy). */
public class QuantumChestRenderer extends TileEntitySpecialRenderer
{
	private ModelQuantumChest chest = new ModelQuantumChest();
	
	@Override
	public void func_147500_a(TileEntity te, double x, double y, double z, float partialTicks)
	{
		GL11.glPushMatrix();
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// the model hangs from y 0 downwards once flipped, so it is drawn from the top of the block
		GL11.glTranslatef((float)x + 0.5f, (float)y + 1.0f, (float)z + 0.5f);
		GL11.glScalef(1.0f, -1.0f, -1.0f);
		// 0.0625 is 1/16, so one model unit is a sixteenth of a block.
		chest.render(0, 0.0625F, false);
		// once every 7200 clock units, as the inventory form
		int rotation = (int)((Minecraft.func_71386_F() % 7200)/20f);
		GL11.glScalef(0.85f, 0.85f, 0.85f);
		GL11.glRotatef(-rotation, 0, 1, 0);
		GL11.glRotatef(45f + rotation, 1, 0, 1);
		chest.render(1, 0.0625F, false);
		GL11.glRotatef(45f, 0, 1, 0);
		// The second inner piece turns at twice the rate, with the opposite sign.
		GL11.glRotatef(-90f - rotation*2f, 1, 0, 1);
		chest.render(1, 0.0625F, true);
		GL11.glPopMatrix();
	}
}
