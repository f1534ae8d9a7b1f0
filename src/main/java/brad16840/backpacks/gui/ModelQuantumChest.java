package brad16840.backpacks.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ModelBase;
import net.minecraft.client.model.ModelRenderer;
import net.minecraft.util.ResourceLocation;

/**
 * The quantum chest's shape: part 0 is the outer body (a full block), part 1 the inner piece (half
 * a block), drawn twice by its callers with different turns; variant picks the second one's texture.
 */
public class ModelQuantumChest extends ModelBase
{
	private static final ResourceLocation texture = new ResourceLocation("backpacks16840", "textures/blocks/quantum_chest.png");
	
	private ModelRenderer body = new ModelRenderer(this, 0, 0);
	private ModelRenderer core = new ModelRenderer(this, 0, 32);
	private ModelRenderer coreVariant = new ModelRenderer(this, 32, 32);
	
	public ModelQuantumChest()
	{
		// The body is a 16-unit cube, from y 0 to 16 and centred on x and z.
		body.func_78789_a(-8f, 0f, -8f, 16, 16, 16);
		// The core is 8 units wide and spans y 4 to 12, so it sits in the middle of the body.
		core.func_78789_a(-4f, 4f, -4f, 8, 8, 8);
		coreVariant.func_78789_a(-4f, 4f, -4f, 8, 8, 8);
	}
	
	public void render(int part, float scale, boolean variant)
	{
		// The texture is bound on every call, so callers need not bind it first.
		Minecraft.func_71410_x().field_71446_o.func_110577_a(texture);
		(part == 0 ? body : variant ? coreVariant : core).func_78785_a(scale);
	}
}
