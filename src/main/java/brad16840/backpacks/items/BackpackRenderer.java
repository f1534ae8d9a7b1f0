package brad16840.backpacks.items;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.item.ItemStack;
import net.minecraft.util.IIcon;
import net.minecraftforge.client.IItemRenderer;

import org.lwjgl.opengl.GL11;

/**
 * Draws backpacks (or quantum backpacks) in 3d when dropped or in the hand: the item's icon,
 * extruded as the host does for held items.
 */
public class BackpackRenderer implements IItemRenderer
{
	/** quantum: registered for quantum backpacks; the icon comes from the stack either way. */
	public BackpackRenderer(boolean quantum)
	{
	}
	
	@Override
	public boolean handleRenderType(ItemStack item, ItemRenderType type)
	{
		// Inventory rendering is not handled here, so the flat icon is drawn there.
		return type == ItemRenderType.ENTITY || type == ItemRenderType.EQUIPPED || type == ItemRenderType.EQUIPPED_FIRST_PERSON;
	}
	
	@Override
	public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper)
	{
		// For dropped items, the host applies its own rotation and bobbing.
		return helper == ItemRendererHelper.ENTITY_ROTATION || helper == ItemRendererHelper.ENTITY_BOBBING;
	}
	
	@Override
	public void renderItem(ItemRenderType type, ItemStack item, Object... data)
	{
		GL11.glPushMatrix();
		// dropped items are drawn around their centre
		if (type == ItemRenderType.ENTITY) GL11.glTranslatef(-0.5f, 0f, 0f);
		drawIcon(item);
		GL11.glPopMatrix();
	}
	
	/** Draws the stack's icon as a one-block, 1/16 thick slab from (0,0,0) to (1,1,-1/16). */
	public static void drawIcon(ItemStack stack)
	{
		IIcon icon = stack.func_77954_c();
		// Nothing is drawn for a stack without an icon.
		if (icon == null) return;
		Minecraft.func_71410_x().field_71446_o.func_110577_a(TextureMap.field_110576_c);
		// 0.0625 is 1/16 of a block, the slab's thickness.
		ItemRenderer.func_78439_a(Tessellator.field_78398_a, icon.func_94212_f(), icon.func_94206_g(), icon.func_94209_e(), icon.func_94210_h(), icon.func_94211_a(), icon.func_94216_b(), 0.0625f);
	}
}
