/*
 * Shows the player's name, a 2 by 2 crafting grid with its output slot, four armor slots, a model
 * of the player and a column of active effect panels, as one section of a stacked container
 * screen. The constructor builds the grid. initContainer then adds the output slot, the four grid
 * slots and the armor slots in that order, and transferStackInSlot relies on that order to find an
 * armor slot by index. onUnload empties the grid into the player, and the draw methods and the
 * static drawPlayerOnGui run only on the client. ArmorContainerSlot limits each armor slot to one
 * item that passes the item's own armor check for its type.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemArmor;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.IIcon;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class ArmorContainer extends CraftingContainer {

	/**
	 * Player inventory whose last four indices back the armor slots and whose field_70458_d is the
	 * player that is named, drawn and queried for effects.
	 */
	private InventoryPlayer inventory;
	
	public ArmorContainer(InventoryPlayer inventoryPlayer)
	{
		super(inventoryPlayer.field_70458_d, 176, 100);
		// The grid reports its changes to callbackContainer, the same object initContainer later
		// notifies once to fill the output.
		craftMatrix = new CraftingContainerInventory(callbackContainer, 2, 2);
		this.inventory = inventoryPlayer;
	}
	
	@Override
	public boolean initContainer(EntityPlayer player)
	{
		// The output slot is added first, so it is section slot 0; its x of 144 places it right of
		// the grid columns at x 88 and 106.
		craftingSlot = new CraftingContainerSlot(player, craftMatrix, craftResult, 0, 0 + 142 + 2, 46 + getOffset());
	    addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_OUT, craftingSlot);

		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				// Grid index x + y * 2 fills row by row: the bottom-right cell (x 1, y 1) is index
				// 3, drawn at (106, offset + 54).
				addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_IN, new ContainerSlot(player, craftMatrix, x + y * 2, 88 + x * 18, getOffset() + 36 + y * 18));
			}
		}
		
		// Armor slots take the last four inventory indices in reverse: with a size of 40, q = 0
		// uses index 39 at y 18 and q = 3 uses 36 at y 72. q is also the armor type the slot
		// accepts.
		for (int q = 0; q < 4; q++)
			addSlotToContainer(ContainerStack.ContainerSection.ARMOR, new ArmorContainerSlot(player, inventory, inventory.func_70302_i_() - 1 - q, 8, 18 + q * 18 + getOffset(), q));
		
		// Runs the change callback on the grid once all slots exist, so the output reflects
		// whatever the grid already holds.
		callbackContainer.func_75130_a(craftMatrix);
		return true;
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public void initButtons()
	{
	    
	    
	}
	
    @Override
	public void onUnload(EntityPlayer player)
    {
        // Cleanup runs only when world.field_72995_K is false; otherwise nothing is removed or
        // handed to the player.
        if (!world.field_72995_K)
        {
            // Each of the four grid cells is emptied through func_70304_b and any stack found is
            // passed to the player, so grid items are not lost; the output slot is then cleared.
            for (int i = 0; i < 4; ++i)
            {
                ItemStack itemstack = craftMatrix.func_70304_b(i);

                if (itemstack != null)
                    player.func_71019_a(itemstack, false);
            }

            craftResult.func_70299_a(0, null);
        }
    }

    @Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
    {
        ItemStack original = null;
        // Shift-click only moves armor into the empty armor slot for its type; every other case
        // returns null and nothing moves.
        if (slot != null && slot.func_75216_d())
        {
            ItemStack stack = slot.func_75211_c();
            original = stack.func_77946_l();
            // Slot 5 + armor type is the armor slot added with q equal to that type, because one
            // output and four grid slots come first; armor type 2, for example, checks slot 7.
            if (original.func_77973_b() instanceof ItemArmor && container.func_75139_a(((ItemArmor)original.func_77973_b()).field_77881_a + 5).func_75211_c() == null) {
            	int armorSlot = 5 + ((ItemArmor)original.func_77973_b()).field_77881_a;
            	
                // The merge range holds only armorSlot, so no other slot can receive the stack; a
                // failed merge returns null.
                if (!container.mergeItemStack(this, stack, armorSlot, armorSlot + 1, false))
                    return null;			
                // The source slot is told the old and new stacks, then emptied if its count
                // reached 0 or marked changed otherwise.
                slot.func_75220_a(stack, original);
                
                if (stack.field_77994_a == 0)
                    slot.func_75215_d(null);
                else
                    slot.func_75218_e();
            
            
                // An unchanged count means nothing moved, so null reports that no transfer
                // happened.
                if (stack.field_77994_a == original.field_77994_a)
                    return null;
            
                // Otherwise the slot's take callback runs and the copy made before the merge is
                // returned.
                slot.func_82870_a(player, stack);
            } else
                return null;
        }

        return original;
    }
    
    @SideOnly(Side.CLIENT)
	@Override
    public void drawForeground(int mousex, int mousey)
    {
    	// The name is cut to 16 pixels less than the section width; both text lines move down with
    	// getOffset.
    	gui.text(this, inventory.field_70458_d.func_70005_c_()).truncateString(guiWidth - 16).drawString(8, 6 + getOffset(), 0xFF404040);
    	gui.text(this, I18n.func_135052_a("container.crafting")).drawString(86, 26 + getOffset(), 4210752);
    	
    	displayDebuffEffects();
    }
    
    @SideOnly(Side.CLIENT)
	@Override
    public void drawBackground(int mousex, int mousey)
    {
    	// Colour is reset to opaque white before binding. Drawing starts at getOffset and covers
    	// guiHeight - 3, so with an offset of 3 it ends exactly at guiHeight.
    	GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
		gui.drawTexture(this, 0, getOffset(), guiWidth, guiHeight - 3, 0, 0);
		// The model's feet go at (51, 85) in section space at scale 30, and the look values are 51
		// - mousex and 35 - mousey, so the model turns with the cursor.
		drawPlayerOnGui(inventory.field_70458_d, gui.getOffsetX(this) + 51, gui.getOffsetY(this) + 75 + 10, 30, 51 - mousex, 75 - 40 - mousey);
    }
    
    /**
     * The inventory sheet supplies the effect panels and icons; the mod sheet supplies this
     * section's background.
     */
    protected static final ResourceLocation inventoryTexture = new ResourceLocation("textures/gui/container/inventory.png");
    protected static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/armor.png");
    
    /**
     * Renders the player model at the given position, turned towards the given look offsets.
     */
    @SideOnly(Side.CLIENT)
    public static void drawPlayerOnGui(EntityPlayer player, int posX, int posY, int scale, float lookX, float lookY)
    {
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
        GL11.glPushMatrix();
        GL11.glTranslatef(posX, posY, 50.0F);
        // The negative x scale and the 180-degree z rotation together flip the model upright for a
        // screen whose y grows downward.
        GL11.glScalef(-scale, scale, scale);
        GL11.glRotatef(180.0F, 0.0F, 0.0F, 1.0F);
        // These five rotation fields are overwritten below to face the cursor, so they are saved
        // here and restored after rendering, leaving the live player unchanged.
        float oldBodyYaw = player.field_70761_aq;
        float oldYaw = player.field_70177_z;
        float oldPitch = player.field_70125_A;
        float oldPrevHeadYaw = player.field_70758_at;
        float oldHeadYaw = player.field_70759_as;
        // Lighting is set up while rotated 135 degrees, and the rotation is then undone, so only
        // the light direction is turned.
        GL11.glRotatef(135.0F, 0.0F, 1.0F, 0.0F);
        RenderHelper.func_74519_b();
        GL11.glRotatef(-135.0F, 0.0F, 1.0F, 0.0F);
        // atan bounds the turn: lookX of 40 gives atan(1) ≈ 0.785, so body yaw ≈ 15.7 and yaw ≈
        // 31.4, and no offset can exceed about 31.4 or 62.8.
        GL11.glRotatef(-(float)Math.atan(lookY / 40.0F) * 20.0F, 1.0F, 0.0F, 0.0F);
        player.field_70761_aq = (float)Math.atan(lookX / 40.0F) * 20.0F;
        player.field_70177_z = (float)Math.atan(lookX / 40.0F) * 40.0F;
        player.field_70125_A = -(float)Math.atan(lookY / 40.0F) * 20.0F;
        player.field_70759_as = player.field_70177_z;
        player.field_70758_at = player.field_70177_z;
        GL11.glTranslatef(0.0F, player.field_70129_M, 0.0F);
        RenderManager.field_78727_a.field_78735_i = 180.0F;
        RenderManager.field_78727_a.func_147940_a(player, 0.0D, 0.0D, 0.0D, 0.0F, 1.0F);
        player.field_70761_aq = oldBodyYaw;
        player.field_70177_z = oldYaw;
        player.field_70125_A = oldPitch;
        player.field_70758_at = oldPrevHeadYaw;
        player.field_70759_as = oldHeadYaw;
        GL11.glPopMatrix();
        // After the matrix is popped, the lighting and rescaling set up for the model are disabled
        // and texturing is switched off on OpenGlHelper.field_77476_b before
        // OpenGlHelper.field_77478_a is selected again.
        RenderHelper.func_74518_a();
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77476_b);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        OpenGlHelper.func_77473_a(OpenGlHelper.field_77478_a);
    }
    
    @SideOnly(Side.CLIENT)
    private void displayDebuffEffects()
    {
        int baseX = -124;
        int baseY = 3;
        // Panels sit 124 pixels left of this screen. panelX and panelY place the textures in gui
        // coordinates, while the text uses baseX and baseY. Both y values advance by rowStep per
        // effect.
        int panelX = baseX + container.getOffsetX(this) - (gui.getScrollX() + gui.getOffsetX(this));
        int panelY = baseY + container.getOffsetY(this) - (gui.getScrollY() + gui.getOffsetY(this));
        Collection collection = this.inventory.field_70458_d.func_70651_bq();

        if (!collection.isEmpty())
        {
            GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            GL11.glDisable(GL11.GL_LIGHTING);
            // Rows are 33 pixels apart for up to five effects; beyond that they share 132 pixels,
            // e.g. 7 effects give 132 / 6 = 22 pixels, so the last row starts 132 below the first.
            int rowStep = 33;

            if (collection.size() > 5)
            	rowStep = 132 / (collection.size() - 1);

            // panelY advances in the loop header while baseY advances at the end of the body,
            // which keeps the texture rows and the text rows in step.
            for (Iterator iterator = this.inventory.field_70458_d.func_70651_bq().iterator(); iterator.hasNext(); panelY += rowStep)
            {
                PotionEffect potioneffect = (PotionEffect)iterator.next();
                Potion potion = Potion.field_76425_a[potioneffect.func_76456_a()];
            	
                GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
                gui.bindTexture(inventoryTexture);
                // Each row first draws a 140 by 32 panel taken from v 166 of the inventory sheet.
                gui.drawTexture(this, panelX, panelY, 140, 32, 0, 166);
            	
                if (potion.func_76400_d()) {
                    int iconIndex = potion.func_76392_e();
                    
                    // Icons sit in an 8-wide grid of 18-pixel cells starting at v 198: icon index
                    // 10 reads from u 36, v 216.
                    gui.drawTexture(this, panelX + 6, panelY + 7, 18, 18, 18 * (iconIndex % 8), 198 + 18 * (iconIndex / 8));
                }
                
                String effectName = I18n.func_135052_a(potion.func_76393_a());

                // Amplifiers 1 to 3 add II to IV; 0 and anything above 3 show the bare name.
                if (potioneffect.func_76458_c() == 1)
                    effectName = effectName + " II";
                else if (potioneffect.func_76458_c() == 2)
                    effectName = effectName + " III";
                else if (potioneffect.func_76458_c() == 3)
                    effectName = effectName + " IV";

                // Text sits 28 pixels right of the panel edge, past the icon, with the name 6 and
                // the duration 16 pixels down the row.
                gui.text(this, effectName).setShadow(true).drawString(baseX + 10 + 18, baseY + 6, 16777215);
                gui.text(this, Potion.func_76389_a(potioneffect)).setShadow(true).drawString(baseX + 10 + 18, baseY + 6 + 10, 8355711);
                baseY += rowStep;
            }
        }
    }
	
    @Override
	public String getId() {
		return "none";
	}

	@SideOnly(Side.CLIENT)
	@Override
	public boolean keyPressed(char key, int keyCode) {
		return false;
	}

	@Override
	public int getOffset() {
		// A section at the top of the layout shifts its contents down 3 pixels; any other uses 0.
		if (container.layout.isTop(stackId))
			return 3;
		else return 0;
	}

    /**
     * One output, four grid and four armor slots.
     */
    @Override
	public int getSlotCount() { return 9; }

    @Override
    public int getRowSize() { return 2; }
    
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}
	
	/**
	 * Armor slot tied to one armor type, which decides both the items it accepts and its
	 * empty-slot icon.
	 */
	public class ArmorContainerSlot extends ContainerSlot {
	    public final int armorType;

	    public ArmorContainerSlot(EntityPlayer player, IInventory inventory, int slotId, int x, int y, int armorType)
	    {
	        super(player, inventory, slotId, x, y);
	        
	        this.armorType = armorType;
	    }

		/**
		 * Holds at most one item.
		 */
		public int func_75219_a()
	    {
	        return 1;
	    }

	    @Override
		public boolean func_75214_a(ItemStack stack)
	    {
	    	// The parent's check must pass first; a null stack is then rejected, and the item
	    	// itself decides through isValidArmor whether it fits this type for this player.
	    	if (!super.func_75214_a(stack)) return false;
	    	
	        Item item = stack == null ? null : stack.func_77973_b();
	        return item != null && item.isValidArmor(stack, armorType, ArmorContainer.this.inventory.field_70458_d);
	    }

	    @SideOnly(Side.CLIENT)
		public IIcon func_75212_b()
	    {
	        return ItemArmor.func_94602_b(armorType);
	    }
	}
}
