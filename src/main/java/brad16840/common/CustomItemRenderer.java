/*
 * Renders items whose "appearance" compound, fetched through UnknownItem.getCompoundTag, names an
 * "id", drawing a proxy stack built from that compound in their place. handleRenderType and
 * shouldUseRenderHelper switch on whenever the compound exists, and "disable_" booleans turn off
 * single helpers. renderItem builds the proxy, applies the "enchanted" override and a tint, then
 * draws once per entry of "renderPasses". In the inventory view it draws through the shared
 * RenderItem at ClassTransformer's x, y and z; other views go through the render manager's item
 * renderer.
 */
package brad16840.common;

import brad16840.common.asm.ClassTransformer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderBlocks;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.client.IItemRenderer;
import net.minecraftforge.client.MinecraftForgeClient;

import org.lwjgl.opengl.GL11;

public class CustomItemRenderer implements IItemRenderer {

	/**
	 * Only the presence of the compound decides; a compound without "id" still claims the render,
	 * but renderItem then draws nothing.
	 */
	public boolean handleRenderType(ItemStack item, ItemRenderType type) {
		NBTTagCompound tag = UnknownItem.getCompoundTag("appearance", item);
		if (tag == null) return false;
		return true;
	}

	
	public boolean shouldUseRenderHelper(ItemRenderType type, ItemStack item, ItemRendererHelper helper) {
		NBTTagCompound tag = UnknownItem.getCompoundTag("appearance", item);
		if (tag == null) return false;
		switch (helper) {
		// Each helper is used unless its "disable_" flag in the compound reads true.
		case ENTITY_ROTATION: return !tag.func_74767_n("disable_entity_rotation");
		case ENTITY_BOBBING: return !tag.func_74767_n("disable_entity_bobbing");
		case BLOCK_3D: return !tag.func_74767_n("disable_block_3d");
		case INVENTORY_BLOCK: return !tag.func_74767_n("disable_inventory_block");
		case EQUIPPED_BLOCK: return !tag.func_74767_n("disable_equipped_block");
		}
		return false;
	}

	
	public void renderItem(ItemRenderType type, ItemStack item, Object... data) {
		if (item == null) return;
		NBTTagCompound tag = UnknownItem.getCompoundTag("appearance", item);
		
		if (tag == null) return;

		if (!tag.func_74764_b("id")) return;
		
		ItemStack stack = UnknownItem.getProxyFromTag(tag, item);
		
		if (stack.func_77973_b() instanceof UnknownItem) stack.func_77982_d(null);
		
		// With an "enchanted" entry, true gives the proxy an "ench" list, creating its compound
		// first when it has none, and false removes "ench"; without the entry the proxy keeps what
		// it has.
		if (tag.func_150297_b("enchanted", 99)) {
			if (tag.func_74767_n("enchanted")) {
				if (!stack.func_77942_o()) stack.func_77982_d(new NBTTagCompound());
				if (!stack.func_77978_p().func_150297_b("ench", 9)) {
					stack.func_77978_p().func_74782_a("ench", new NBTTagList());
				}
			}
			else if (stack.func_77942_o()) {
				stack.func_77978_p().func_82580_o("ench");
			}
		}
		int renderPass = 0;
		Minecraft mc = Minecraft.func_71410_x();
		EntityLivingBase entity = mc.field_71439_g;
		// The entity defaults to mc.field_71439_g; map and equipped views take it from data, at
		// index 0 for FIRST_PERSON_MAP and index 1 for the two equipped types.
		if (type == ItemRenderType.FIRST_PERSON_MAP) {
			entity = (EntityLivingBase) data[0];
		}
		else if ((type == ItemRenderType.EQUIPPED_FIRST_PERSON) || (type == ItemRenderType.EQUIPPED)) {
			entity = (EntityLivingBase) data[1];
		}
		
		// i is the tint, white by default; a "color" entry replaces it and clears field_77024_a,
		// which is otherwise set back to true on every call.
		int i = 0xFFFFFF;

		itemRenderer.field_77024_a = true;
		
		if (tag.func_150297_b("color", 99)) {
			itemRenderer.field_77024_a = false;
			i = tag.func_74762_e("color");
		}
		// Without a "renderPasses" array a single pass 0 is drawn.
		int[] passes = new int[] {0};
		if (tag.func_150297_b("renderPasses", 11)) {
			passes = tag.func_74759_k("renderPasses");
		}
		
		for (int pass : passes) {
			// Popping and re-pushing resets the top of the matrix stack to a copy of the entry
			// below it, so transforms left by one pass do not carry into the next.
			GL11.glPopMatrix();
			GL11.glPushMatrix();
			if (type == ItemRenderType.INVENTORY) {
				// If a renderer is registered for the proxy's inventory view, it draws instead,
				// and this pass skips the colour and GUI drawing; the pass number is not used in
				// this branch.
				if (renderWithCustomRenderer(stack, (RenderBlocks) data[0])) {
					continue;
				}
				if (tag.func_150297_b("colorTag", 10)) {
					itemRenderer.field_77024_a = false;
					NBTTagCompound t = tag.func_74775_l("colorTag");
					// Each "colorTag" component is masked to 0 to 255 and scaled to 0 to 1, with
					// alpha 255 when "a" is absent; for example, r = 300 gives 300 & 0xFF = 44,
					// and 44/255 is about 0.17.
					GL11.glColor4f(
							(t.func_74762_e("r") & 0xFF)/255F, 
							(t.func_74762_e("g") & 0xFF)/255F, 
							(t.func_74762_e("b") & 0xFF)/255F, 
							(t.func_74764_b("a") ? (t.func_74762_e("a") & 0xFF) : 255)/255F);
				}
				else {
					// Example: i = 0x3366FF gives red 0x33/255 = 0.2, green 0x66/255 = 0.4 and
					// blue 1.0.
					GL11.glColor4f(
							(i >> 16 & 255)/255F, 
							(i >> 8 & 255)/255F, 
							(i & 255)/255F, 
							1.0f);
				}
				itemRenderer.field_77023_b = (float) ClassTransformer.z;
				itemRenderer.renderItemIntoGUI(mc.field_71466_p, mc.func_110434_K(), stack, ClassTransformer.x, ClassTransformer.y, true);
				// Colour goes back to opaque white so later drawing is not tinted.
				GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
			else {
				if (tag.func_150297_b("colorTag", 10)) {
					NBTTagCompound t = tag.func_74775_l("colorTag");
					GL11.glColor4f(
							(t.func_74762_e("r") & 0xFF)/255F, 
							(t.func_74762_e("g") & 0xFF)/255F, 
							(t.func_74762_e("b") & 0xFF)/255F, 
							(t.func_74764_b("a") ? (t.func_74762_e("a") & 0xFF) : 255)/255F);
				}
				else {
					GL11.glColor4f(
							(i >> 16 & 255)/255F, 
							(i >> 8 & 255)/255F, 
							(i & 255)/255F, 
							1.0f);					
				}
				// Unlike the inventory branch, this branch passes the pass number on.
				RenderManager.field_78727_a.field_78721_f.renderItem(entity, stack, pass, type);
				GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			}
		}
		
	}
	
	/**
	 * Returns false when no renderer is registered for the stack's inventory view, so the caller
	 * falls back to its own drawing.
	 */
	public boolean renderWithCustomRenderer(ItemStack item, RenderBlocks renderBlocks) {
		IItemRenderer customRenderer = MinecraftForgeClient.getItemRenderer(item,
				ItemRenderType.INVENTORY);
		if (customRenderer == null)
			return false;

		customRenderer.renderItem(ItemRenderType.INVENTORY, item, new Object[] {
				renderBlocks });
		return true;
	}
	
    /**
     * One RenderItem is shared by all calls, so the field_77024_a and field_77023_b values set in
     * renderItem persist on it between calls.
     */
    public final static RenderItem itemRenderer = new RenderItem();
	public static int x;
	public static int y;
}
