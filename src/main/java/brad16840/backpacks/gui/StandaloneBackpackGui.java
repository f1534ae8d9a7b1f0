/*
 * Shows a backpack's slots above the player's own inventory as a plain client screen that stacks
 * on whatever screen was open, so backpacks can be opened from inside other backpacks. open()
 * resolves the stack to an identifier, checks permission and builds the title. The constructor
 * sizes the panel, makes itself current through changeGuiScreen and lays out StandaloneSlot
 * positions; updateBackpack repeats this layout when the contents change. A click counts only if
 * press and release land on the same slot, and is then sent to the server as a DropItemInBackpack
 * packet, except that right-clicking a backpack item opens it as a further layer. func_73863_a
 * draws everything each frame and retries a pending nested open once its data is subscribed.
 */
package brad16840.backpacks.gui;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.PacketHandler;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.Common;
import brad16840.common.ContainerStackGui;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.PlayerContainer;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

@SideOnly(Side.CLIENT)
public class StandaloneBackpackGui extends GuiScreen
{
	/**
	 * Vertical offsets of the backpack panel from the top of the panel and of the player panel
	 * from the bottom; slot positions and drawing both use them, so hit tests and textures stay in
	 * step.
	 */
	public int backpackY = 2;
	public int inventoryY = 1;
	
	/**
	 * Static, so the 200 ms close debounce in func_73869_a is shared by every stacked screen; with
	 * key repeat on, a held key would otherwise step back through several layers in quick
	 * succession.
	 */
	public static long lastCloseTime = 0;
	
	// Opens the standalone gui for the given backpack stack, named after its custom name or its colour
	public static void open(EntityPlayer player, ItemStack backpack)
	{
		String identifier;
		
		// A quantum backpack resolves its identifier through its virtual chest, which also decides
		// whether the player may use it; other backpacks carry the identifier on the stack.
		if (backpack.func_77973_b() instanceof QuantumBackpack)
		{
			QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, QuantumBackpack.getInfo(backpack));
			if (chest == null || !chest.canPlayerUse(player))
			{
				return;
			}
			
			identifier = chest.getBackpackId(player);
		}
		else
		{
			identifier = UniqueItem.getIdentifier(backpack);
		}
		
		if (identifier == null)
		{
			return;
		}
		
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		// Permission level 1 is needed just to view; if the inventory or stored tag is then
		// missing, nothing opens and no message is shown.
		if (data.hasRequiredPermission(player, identifier, 1))
		{
			UniqueItemInventory inventory = UniqueItemInventory.getInventory(player, identifier);	
			if (inventory == null)
			{
				return;
			}
			
			NBTTagCompound tag = data.getItemData(player, identifier);
			if (tag == null)
			{
				return;
			}
			
			String name;
			if (tag.func_74764_b("custom-name"))
			{
				name = tag.func_74779_i("custom-name");
			}
			else
			{
				int color = tag.func_74762_e("color");
				// A missing key reads as 0, so presence is checked separately and an absent colour
				// falls back to metadata 3 for the display name.
				if (!tag.func_74764_b("color"))
				{
					color = 3;
				}
				
				name = new ItemStack(Backpacks.backpack, 1, color).func_82833_r();
			}
			
			// The constructor displays the screen itself, so the new object is not kept here.
			new StandaloneBackpackGui(player, name, inventory);
		}
		else
		{
			UniqueItemData.permissionError("use", Backpack.name).log(player);
		}
	}
	
	// Opens a new screen
	public void changeGuiScreen(EntityPlayer player, GuiScreen g)
	{
		//This keeps your carried item on the new screen
		ItemStack carrying = player.field_71071_by.func_70445_o();
		// Setting the carried stack aside while screens switch means the outgoing screen's close
		// handling sees nothing carried; it is handed back once the new screen is current.
		player.field_71071_by.func_70437_b(null);
		Minecraft.func_71410_x().func_147108_a(g);
		player.field_71071_by.func_70437_b(carrying);
		
		//This tells the server that the player closed their GUI
		if (g instanceof GuiContainer)
		{
			Backpacks.channel.sendToServer(new PacketHandler.DropItemInBackpack("close", false, 0, false));
		}
	}
	
	/**
	 * Screen that was current when this one was built; the back button, the close key and a failed
	 * refresh all return to it.
	 */
	public GuiScreen parentScreen;
	public UniqueItemInventory inventory;
	public String name = "???";
	/**
	 * Backpack slots first, then the 27 main player slots, then the 9 hotbar slots; positions are
	 * relative to guiLeft/guiTop.
	 */
	public ArrayList<StandaloneSlot> slots;
	
	public int guiLeft;
	public int guiTop;
	public int xSize;
	public int ySize;
	/**
	 * Horizontal offsets that centre whichever panel is narrower; at most one is non-zero.
	 */
	public int backpackShift;
	public int inventoryShift;

	// Creates the gui for the given inventory and displays it on top of the current screen
	public StandaloneBackpackGui(EntityPlayer player, String name, UniqueItemInventory inventory)
	{
		this.inventory = inventory;
		this.name = name;
		
		Minecraft mc = Minecraft.func_71410_x();
		parentScreen = mc.field_71462_r;
		// Clearing the parent's pending reopen stops it from opening that backpack again when the
		// player comes back to it.
		if (parentScreen instanceof StandaloneBackpackGui)
		{
			((StandaloneBackpackGui)parentScreen).reopenSlot = -1;
		}
		
    	// Width is 14 px of border plus 18 per column; height adds fixed bands of 24, 22, 100
    	// (player panel) and 3 px. Example: 9×3 gives 176 by 203 with no shift; width 5 gives 104,
    	// so backpackShift = (176-104)/2 = 36 and xSize becomes 176; width 13 gives 248, so
    	// inventoryShift = 36.
    	xSize = 14 + inventory.width*18;
    	ySize = 24 + inventory.height*18 + 22 + 4*25 + 3;
    	
    	backpackShift = 0;
		inventoryShift = 0;
		if (xSize < 176)
		{
			backpackShift = (176 - xSize)/2;
			xSize = 176;
    	}
    	else if (xSize > 176)
    	{
    		inventoryShift = (xSize - 176)/2;
    	}
		
		// Making this screen current here lets Minecraft run func_73866_w_ with the sizes above
		// already set, before the slot list is filled.
		changeGuiScreen(player, this);
		
		slots = new ArrayList<StandaloneSlot>();
		for (int x = 0; x < inventory.width; ++x)
		{
			for (int y = 0; y < inventory.height; ++y)
			{
				// The slot index is row-major, x + y*width, even though columns are the outer
				// loop; rows start 18 px below backpackY to leave room for the title.
				slots.add(new StandaloneSlot(inventory, x + y * inventory.width, backpackShift + 8 + x * 18, backpackY + 18 + y * 18));
			}
		}
		
		for (int y = 0; y < 3; ++y)
		{
			for (int x = 0; x < 9; ++x)
			{
				// Player slots 9–35 form the three main rows; their y is measured up from ySize,
				// so they stay in the player panel whatever the backpack height.
				slots.add(new StandaloneSlot(player.field_71071_by, x + y * 9 + 9, inventoryShift + 8 + x * 18, ySize - 4*25 - inventoryY + 18 + y * 18));
			}
		}
		
		for (int x = 0; x < 9; ++x)
		{
			// Hotbar slots 0–8 start at 3*18+22 = 76 below the panel line, 4 px under the bottom
			// of the third main row at 72.
			slots.add(new StandaloneSlot(player.field_71071_by, x, inventoryShift + 8 + x * 18, ySize - 4*25 - inventoryY + 3*18 + 22));
		}
	}
	
	//Updates the backpack when its contents change
	public void updateBackpack()
	{
		Minecraft mc = Minecraft.func_71410_x();
		
		//Go back to the parent screen if the inventory could not be refreshed
		if (!inventory.refreshInventory())
		{
			changeGuiScreen(mc.field_71439_g, parentScreen);
			return;
		}
		
		// Same layout as the constructor, recomputed because the refreshed inventory may have a
		// different width or height.
		xSize = 14 + inventory.width*18;
    	ySize = 24 + inventory.height*18 + 22 + 4*25 + 3;
    	
    	backpackShift = 0;
		inventoryShift = 0;
		if (xSize < 176)
		{
			backpackShift = (176 - xSize)/2;
			xSize = 176;
    	}
    	else if (xSize > 176)
    	{
    		inventoryShift = (xSize - 176)/2;
    	}
		
		slots.clear();
		for (int x = 0; x < inventory.width; ++x)
		{
			for (int y = 0; y < inventory.height; ++y)
			{
				slots.add(new StandaloneSlot(inventory, x + y * inventory.width, backpackShift + 8 + x * 18, backpackY + 18 + y * 18));
			}
		}
		
		for (int y = 0; y < 3; ++y)
		{
			for (int x = 0; x < 9; ++x)
			{
				slots.add(new StandaloneSlot(mc.field_71439_g.field_71071_by, x + y * 9 + 9, inventoryShift + 8 + x * 18, ySize - 4*25 - inventoryY + 18 + y * 18));
			}
		}
		
		for (int x = 0; x < 9; ++x)
		{
			slots.add(new StandaloneSlot(mc.field_71439_g.field_71071_by, x, inventoryShift + 8 + x * 18, ySize - 4*25 - inventoryY + 3*18 + 22));
		}
		
		// Buttons are dropped and rebuilt so the back button's position and width follow the new
		// size.
		field_146292_n.clear();
		func_73866_w_();
	}
	
	@Override
	public void func_73876_c()
	{
		super.func_73876_c();
	}
	
	public void func_73866_w_()
	{
        // Key repeat stays on while this screen is up and is switched off again in func_146281_b.
        Keyboard.enableRepeatEvents(true);
        
        //Count how many standalone screens are stacked
        // The loop starts at this screen, which is current by now.
        int n = 0;
		GuiScreen g = field_146297_k.field_71462_r;
		// Example: a backpack opened from another standalone screen over a chest gives n = 2 (this
		// screen, then its standalone parent), and n is passed into the button.backn text.
		while (g instanceof StandaloneBackpackGui)
		{
			g = ((StandaloneBackpackGui)g).parentScreen;
			++n;
		}
        
    	guiLeft = (field_146294_l - xSize) / 2;
        guiTop = (field_146295_m - ySize) / 2;
        
        // The button spans the backpack panel less 5 px on each side and sits 122 px above the
        // bottom, between the two panels; its overridden release handler returns to parentScreen.
        field_146292_n.add(new GuiButton(1, guiLeft + backpackShift + 5, guiTop + ySize - 122, xSize - backpackShift*2 - 10, 20, new Translatable("button.backn", n).translate()) {
			@Override
        	public void func_146118_a(int x, int y)
        	{
				changeGuiScreen(field_146297_k.field_71439_g, StandaloneBackpackGui.this.parentScreen);
        	}
		});
	}
	
	public void func_146281_b()
	{
		// Closing cancels any pending reopen, so a later return to this screen does not open a
		// backpack unexpectedly.
		reopenSlot = -1;
		Keyboard.enableRepeatEvents(false);
	}

	protected void func_73869_a(char key, int keyCode)
	{
		if (keyCode == field_146297_k.field_71474_y.field_151445_Q.func_151463_i())
		{
			long time = Minecraft.func_71386_F();
			
			//Ignore repeated presses within 200ms
			if (time - lastCloseTime < 200)
			{
				return;
			}
			lastCloseTime = time;
			
			changeGuiScreen(field_146297_k.field_71439_g, parentScreen);
			return;
		}
		
		if (keyCode == 1)
		{
			// Key code 1 closes through the player rather than stepping back to the parent screen;
			// other keys are ignored.
			field_146297_k.field_71439_g.func_71053_j();
			return;
		}
	}
	
	private StandaloneSlot slotClicked = null;
	
	protected void func_73864_a(int x, int y, int b)
	{
		// Any new press cancels a pending reopen.
		reopenSlot = -1;
		
		// Coordinates are made panel-relative to match slot positions, then restored before the
		// superclass call, which checks buttons in screen space.
		x -= guiLeft;
		y -= guiTop;
		
		//Remember the slot under the cursor so the release can be matched against it
		slotClicked = null;
		for (StandaloneSlot slot : slots)
		{
			if (slot.isMouseOver(x, y))
			{
				slotClicked = slot;
			}
		}
		
		super.func_73864_a(x + guiLeft, y + guiTop, b);
	}
	
	public boolean triggerReopen = false;
	private int reopenSlot = -1;
	private boolean reopenInventory = true;
	
	protected void func_146286_b(int x, int y, int b)
	{
		x -= guiLeft;
		y -= guiTop;
		
		//Only act on the slot that was pressed, see func_73864_a()
		for (StandaloneSlot slot : slots)
		{
			if (slot.isMouseOver(x, y) && slot == slotClicked)
			{
				ItemStack stack = slot.inventory.func_70301_a(slot.slot);
				boolean shiftClick = (Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT));
				// Right-clicking a backpack item opens it nested instead of moving items.
				if (b == 1 && stack != null && (stack.func_77973_b() instanceof Backpack || stack.func_77973_b() instanceof QuantumBackpack))
				{
					if (stack.func_77973_b() instanceof Backpack && !UniqueItem.hasIdentifier(stack))
					{
						new Translatable("message.unidentified").log(field_146297_k.field_71439_g);
						return;
					}
					
					// triggerReopen is cleared first, so only a request made during this open call
					// counts; if it is true afterwards, the slot is kept so func_73863_a can retry
					// once the data is subscribed.
					triggerReopen = false;
	                Backpack.openingStandalone = true;
					((UniqueItem.OpenableItem)stack.func_77973_b()).open(field_146297_k.field_71439_g, stack, field_146297_k.field_71439_g.field_70170_p);
					if (triggerReopen)
					{
						reopenSlot = slot.slot;
						// Records whether the index belongs to the backpack or to the player
						// inventory, since the same index can exist in both.
						reopenInventory = inventory == slot.inventory;
					}
				}
				else if (slot.inventory != inventory)
				{
					// Player-inventory slots are sent with the backpack identifier prefixed by
					// inv_; each packet carries the shift state, the slot index and whether the
					// right button was used.
					Backpacks.channel.sendToServer(new PacketHandler.DropItemInBackpack("inv_" + inventory.getIdentifier(), shiftClick, slot.slot, b == 1));
				}
				else
				{
					Backpacks.channel.sendToServer(new PacketHandler.DropItemInBackpack(inventory.getIdentifier(), shiftClick, slot.slot, b == 1));
				}
			}
		}
		
		super.func_146286_b(x + guiLeft, y + guiTop, b);
	}
	
	/**
	 * A panel-relative hit box for one inventory slot, 18 px square from its top-left corner; the
	 * item itself is read from the inventory when needed.
	 */
	public class StandaloneSlot
	{
		public int slot;
		public int x;
		public int y;
		public IInventory inventory;
		
		public StandaloneSlot(IInventory inventory, int slot, int x, int y)
		{
			this.inventory = inventory;
			this.slot = slot;
			this.x = x;
			this.y = y;
		}
		
		public boolean isMouseOver(int x, int y)
		{
			// Example: a slot at (8, 20) matches x from 8 to 25 and y from 20 to 37.
			return x >= this.x && x < this.x + 18 && y >= this.y && y < this.y + 18;
		}
	}
	
	//Draws a texture... and that's it
	public void drawTexture(int x, int y, int w, int h, int textureX, int textureY)
	{
		func_73729_b(x, y, textureX, textureY, w, h);
	}
	
	public void drawItemStack(ItemStack itemstack, int x, int y, float z, String s)
	{
		// The carried stack is drawn at depth z. A stack with no item shows Common.unknownItem,
		// and the item's own font is preferred over the screen's. Render errors are swallowed, the
		// matrix is always popped, the screen's zLevel is restored and the item renderer's depth
		// is set to 0.
		float previousZLevel = this.field_73735_i;
		this.field_73735_i = z;
		this.field_146296_j.field_77023_b = z;
		FontRenderer font = null;
		GL11.glPushMatrix();

		try
		{
			if (itemstack != null)
			{
				if (itemstack.func_77973_b() == null)
				{
					itemstack = new ItemStack(Common.unknownItem);
				}
		        
				font = itemstack.func_77973_b().getFontRenderer(itemstack);
			}

			if (font == null)
			{
				font = field_146289_q;
			}

			GL11.glEnable(GL11.GL_DEPTH_TEST);
			
			field_146296_j.func_82406_b(font, field_146297_k.func_110434_K(), itemstack, x, y);
			field_146296_j.func_94148_a(font, field_146297_k.func_110434_K(), itemstack, x, y, s);
		}
		catch (Exception e)
		{
		}
		finally
		{
			GL11.glPopMatrix();
		}
		
		this.field_73735_i = previousZLevel;
		this.field_146296_j.field_77023_b = 0;
	}
	
    public void func_73863_a(int mx, int my, float f)
    {
    	this.func_146276_q_();
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

		field_146297_k.field_71446_o.func_110577_a(BackpackContainer.texture);
		
		// The background is tiled from the texture. First and last columns are 25 px wide and
		// middle ones 18; the first row is 35 px tall, the last 25 and middle ones 18. Example:
		// 3×3 draws 25+18+25 = 68 by 35+18+25 = 78, matching 14+3*18 and 24+3*18.
		int xCovered = backpackShift + guiLeft;
		for (int x = 0; x < inventory.width; ++x)
		{
			int u = x == 0 ? 0 : (x == inventory.width-1 ? 43 : 25);
			int w = x == 0 || x == inventory.width-1 ? 25 : 18;
			
			int yCovered = guiTop + backpackY;
			for (int y = 0; y < inventory.height; ++y)
			{
				int v = y == 0 ? 0 : (y == inventory.height-1 ? 53 : 35);
				int h = y == 0 ? 35 : (y == inventory.height-1 ? 25 : 18);
				drawTexture(xCovered, yCovered, w, h, u, v);
				yCovered += h;
			}
			xCovered += w;
		}
		
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

		field_146297_k.field_71446_o.func_110577_a(PlayerContainer.texture);
		// The player panel is one fixed 176×100 image, offset by inventoryShift when the backpack
		// is wider.
		drawTexture(guiLeft + inventoryShift, guiTop + ySize - 4*25 - inventoryY, 176, 4*25, 0, 0);
		
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
        RenderHelper.func_74518_a();
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        
        super.func_73863_a(mx, my, f); //Draws the buttons
        RenderHelper.func_74520_c();
        GL11.glPushMatrix();
        // After this translate, slot coordinates are used directly, so hover tests subtract
        // guiLeft/guiTop from the mouse position.
        GL11.glTranslatef(this.guiLeft, this.guiTop, 0.0F);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
        StandaloneSlot hoverSlot = null;
        // Full lightmap brightness so items are not darkened by world lighting.
        OpenGlHelper.func_77475_a(OpenGlHelper.field_77476_b, 240.0F, 240.0F);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        for (int i = 0; i < slots.size(); ++i)
        {
        	StandaloneSlot slot = slots.get(i);
        	ItemStack stack = slot.inventory.func_70301_a(slot.slot);
        	
        	boolean highlight = false;
        	field_146297_k.field_71439_g.field_71071_by.func_70445_o();

            // Items render at depth 100, and both depths return to 0 after each slot.
            this.field_73735_i = 100.0F;
            field_146296_j.field_77023_b = 100.0F;

            if (highlight)
            {
            	func_73734_a(slot.x, slot.y, slot.x + 16, slot.y + 16, -2130706433);
            }
            
        	GL11.glEnable(GL11.GL_DEPTH_TEST);
        	field_146296_j.func_82406_b(field_146289_q, field_146297_k.func_110434_K(), stack, slot.x, slot.y);
            field_146296_j.func_94148_a(field_146289_q, field_146297_k.func_110434_K(), stack, slot.x, slot.y, null);
            field_146296_j.field_77023_b = 0;
            this.field_73735_i = 0.0F;
            
            if (slot.isMouseOver(mx - guiLeft, my - guiTop))
            {
            	hoverSlot = slot;
                GL11.glDisable(GL11.GL_LIGHTING);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                // The hover overlay writes colour only, leaving alpha untouched.
                GL11.glColorMask(true, true, true, false);
                final int slotX = slot.x;
                final int slotY = slot.y;
                this.func_73733_a(slotX, slotY, slotX + 16, slotY + 16, -2130706433, -2130706433);
                GL11.glColorMask(true, true, true, true);
                GL11.glEnable(GL11.GL_LIGHTING);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
            }
        }

        GL11.glDisable(GL11.GL_LIGHTING);
        
        String str = this.name;
    	int length = field_146289_q.func_78256_a(str);
    	// A title wider than the panel's inner width less 16 px padding is cut so that it fits
    	// with ContainerStackGui.ellipsis appended.
    	if (length > xSize - backpackShift*2 - 16)
    	{
    		str = field_146289_q.func_78269_a(str, xSize - backpackShift*2 - 16 - field_146289_q.func_78256_a(ContainerStackGui.ellipsis)) + ContainerStackGui.ellipsis;
    	}
        field_146289_q.func_78276_b(str, backpackShift + 8, backpackY + 6, 0x404040);
        
        EntityPlayer player = field_146297_k.field_71439_g;
        // A custom inventory name is shown as it is; otherwise the name is treated as a
        // translation key.
        str = player.field_71071_by.func_145818_k_() ? player.field_71071_by.func_145825_b() : I18n.func_135052_a(player.field_71071_by.func_145825_b());
    	length = field_146289_q.func_78256_a(str);
    	if (length > xSize - inventoryShift*2 - 16)
    	{
    		str = field_146289_q.func_78269_a(str, xSize - inventoryShift*2 - 16 - field_146289_q.func_78256_a(ContainerStackGui.ellipsis)) + ContainerStackGui.ellipsis;
    	}
        field_146289_q.func_78276_b(str, inventoryShift + 8, ySize - 4*25 - inventoryY + 6, 0x404040);
        
        GL11.glEnable(GL11.GL_LIGHTING);
        
		InventoryPlayer playerInventory = player.field_71071_by;
		ItemStack itemstack = playerInventory.func_70445_o();
		
        if (itemstack != null)
        {
        	// The carried stack is centred on the cursor (offset 8 for a 16 px item) and drawn at
        	// depth 200 above the slots.
        	drawItemStack(itemstack, mx - guiLeft - 8, my - guiTop - 8, 200, null);
        }

        GL11.glPopMatrix();
        
        // The tooltip is drawn after the pop because it takes screen coordinates, and only when
        // nothing is carried.
        if (playerInventory.func_70445_o() == null && hoverSlot != null && hoverSlot.inventory.func_70301_a(hoverSlot.slot) != null)
        {
        	func_146285_a(hoverSlot.inventory.func_70301_a(hoverSlot.slot), mx, my);
        }
        
        GL11.glEnable(GL11.GL_LIGHTING);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        RenderHelper.func_74519_b();
        
        //Reopen a backpack once its data has arrived
        if (reopenSlot >= 0)
        {
        	ItemStack stack = (reopenInventory ? inventory : player.field_71071_by).func_70301_a(reopenSlot);
    		// The retry waits until the client is subscribed to the backpack's identifier, then
    		// clears reopenSlot so the open happens once.
    		if (UniqueItemData.get(field_146297_k.field_71441_e).isSubscribed(UniqueItem.getIdentifier(stack)))
    		{
	        	reopenSlot = -1;
	        	((UniqueItem.OpenableItem)stack.func_77973_b()).open(field_146297_k.field_71439_g, stack, field_146297_k.field_71439_g.field_70170_p);
    		}
        }
    }
    
    @Override
	public boolean func_73868_f()
	{
    	try
    	{
    		// Pausing follows the parent screen; any exception, for example from a null parent,
    		// means no pause.
    		return this.parentScreen.func_73868_f();
    	}
    	catch (Exception e)
    	{
    		return false;
    	}
	}
}
