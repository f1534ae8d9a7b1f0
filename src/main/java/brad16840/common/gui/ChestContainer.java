/*
 * Opens the inventory behind a block position as a section of a stacked container screen: a single
 * or double chest, an ender chest, or a block whose tile entity is an inventory. getInventory
 * resolves and checks the block again each time initContainer or static_refreshInventories runs,
 * so a section whose block has become unusable fails to open or refresh. The section's height
 * follows the row count. func_70295_k_ is called only on a fresh open, with onClosed handling the
 * close side, and shift-clicks merge into the section's own slots. Right-clicking an item that
 * opens its own container, or a crafting table, adds a new section to the stack.
 */
package brad16840.common.gui;

import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;

import net.minecraft.block.Block;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.passive.EntityOcelot;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.inventory.InventoryLargeChest;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

import org.lwjgl.opengl.GL11;

public class ChestContainer extends StackableContainer implements UniqueItem.BaseInventoryProvider {
	/**
	 * True when an ocelot in the one-block box above (x, y, z) satisfies func_70906_o; the
	 * do-while returns false once the list runs out without a match.
	 */
	public static boolean isOcelotBlockingChest(World wo, int x, int y, int z)
	    {
	        Iterator iterator = wo.func_72872_a(EntityOcelot.class, AxisAlignedBB.func_72332_a().func_72299_a(x, y + 1, z, x + 1, y + 2, z + 1)).iterator();
	        EntityOcelot ocelot;

	        do {
	            if (!iterator.hasNext())
	                return false;

	            ocelot = (EntityOcelot)iterator.next();
	        }
	        while (!ocelot.func_70906_o());

	        return true;
	    }
	
	public static IInventory getInventory(EntityPlayer player, World wo, int x, int y, int z)
	{
    	// Returns null whenever the block can't be opened by the player; a chest also fails when
    	// the space above it, or above an adjoining chest, is solid or held by a matching ocelot.
    	Block block = wo.func_147439_a(x, y, z);
    	
    	IInventory chestInventory = null;
    	
		if (block == Blocks.field_150486_ae)
		{
			chestInventory = (TileEntityChest)wo.func_147438_o(x, y, z);
			
			if (chestInventory == null) return null;
			
			if (wo.isSideSolid(x, y + 1, z, ForgeDirection.DOWN)) return null;
			
			if (isOcelotBlockingChest(wo, x, y, z)) return null;
			
			// Each horizontal neighbour that is also a chest must pass the same two checks, since
			// it will form the other half of a double chest.
			if (wo.func_147439_a(x - 1, y, z) == Blocks.field_150486_ae)
			{
				if (wo.isSideSolid(x - 1, y + 1, z, ForgeDirection.DOWN)) return null;
				
				if (isOcelotBlockingChest(wo, x - 1, y, z)) return null;
			}
			
			if (wo.func_147439_a(x + 1, y, z) == Blocks.field_150486_ae)
			{
				if (wo.isSideSolid(x + 1, y + 1, z, ForgeDirection.DOWN)) return null;
				
				if (isOcelotBlockingChest(wo, x + 1, y, z)) return null;
			}
			
			if (wo.func_147439_a(x, y, z - 1) == Blocks.field_150486_ae)
			{
				if (wo.isSideSolid(x, y + 1, z - 1, ForgeDirection.DOWN)) return null;
				
				if (isOcelotBlockingChest(wo, x, y, z - 1)) return null;
			}
			
			if (wo.func_147439_a(x, y, z + 1) == Blocks.field_150486_ae)
			{
				if (wo.isSideSolid(x, y + 1, z + 1, ForgeDirection.DOWN)) return null;
				
				if (isOcelotBlockingChest(wo, x, y, z + 1)) return null;
			}
			
			// The first chest neighbour found in the order x-1, x+1, z-1, z+1 becomes the other
			// half, and the lower-coordinate chest is always passed first, so the halves keep one
			// order whichever chest was clicked.
			if (wo.func_147439_a(x - 1, y, z) == Blocks.field_150486_ae)
	        {
				chestInventory = new InventoryLargeChest("container.chestDouble", (TileEntityChest)wo.func_147438_o(x - 1, y, z), chestInventory);
	        }
	        else if (wo.func_147439_a(x + 1, y, z) == Blocks.field_150486_ae)
	        {
	        	chestInventory = new InventoryLargeChest("container.chestDouble", chestInventory, (TileEntityChest)wo.func_147438_o(x + 1, y, z));
	        }
	        else if (wo.func_147439_a(x, y, z - 1) == Blocks.field_150486_ae)
	        {
	        	chestInventory = new InventoryLargeChest("container.chestDouble", (TileEntityChest)wo.func_147438_o(x, y, z - 1), chestInventory);
	        }
	        else if (wo.func_147439_a(x, y, z + 1) == Blocks.field_150486_ae)
	        {
	        	chestInventory = new InventoryLargeChest("container.chestDouble", chestInventory, (TileEntityChest)wo.func_147438_o(x, y, z + 1));
	        }
			
			// The final usability check is made on the combined inventory.
			if (!chestInventory.func_70300_a(player)) return null;
			
			return chestInventory;
		}
		else if (block == Blocks.field_150477_bB) {
			// Ender chest contents come from the player; the tile at the position is linked to
			// them before the usability check, and a missing tile or player inventory falls
			// through to null.
			InventoryEnderChest inventoryenderchest = player.func_71005_bN();
			TileEntityEnderChest tileentityenderchest = (TileEntityEnderChest)wo.func_147438_o(x, y, z);
			
            if (inventoryenderchest != null && tileentityenderchest != null)
            {
                if (wo.func_147439_a(x, y + 1, z).func_149721_r())
                {
                    return null;
                }
                else
                {
                    inventoryenderchest.func_146031_a(tileentityenderchest);
                    
                    if (!inventoryenderchest.func_70300_a(player)) return null;
                    
                    return inventoryenderchest;
                }
            }
		}
		else
		{
			// Any other block works if its tile entity is an IInventory the player can use.
			TileEntity tileEntity = wo.func_147438_o(x, y, z);
			
			if (tileEntity instanceof IInventory) {
				if (!((IInventory)tileEntity).func_70300_a(player)) return null;
				
				return (IInventory)tileEntity;
			}
		}
		
		return null;
	}

	/**
	 * Block position, kept so the inventory can be looked up again on every init and refresh.
	 */
	private int x, y, z;
	
    private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/chest.png");
    /**
     * Cleared by the first server-side init and set again by onClosed, so func_70295_k_ runs once
     * per open rather than on every re-init.
     */
    private boolean wasClosed = true;
    public IInventory inventory;
    
	/**
	 * Height is 24 plus 18 per full row of nine: 27 slots give 3 rows and 78 pixels.
	 */
	public ChestContainer(IInventory inventory, int c_x, int c_y,
			int c_z) {
		super(176, 18 * (inventory.func_70302_i_()/9) + 24);
		
		x = c_x; y = c_y; z = c_z;
		this.inventory = inventory;
		UniqueItem.registerBaseInventoryProvider(this);
	}

    @Override
	public boolean initContainer(EntityPlayer player)
    {
        // The inventory passed to the constructor is replaced by a fresh lookup; null means the
        // block can no longer be opened, so the section fails.
        inventory = getInventory(player, player.field_70170_p, x, y, z);
        
        if (inventory == null) return false;
        
        if (wasClosed && !player.field_70170_p.field_72995_K) {
        	wasClosed = false;
            inventory.func_70295_k_();
        }
        
        int i;
        int j;

        // Only full rows of nine get slots, starting at index 0; a size of 31, for example, gives
        // 3 rows and leaves indices 27 to 30 without slots.
        for (i = 0; i < inventory.func_70302_i_() / 9; ++i)
            for (j = 0; j < 9; ++j)
                addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ContainerSlot(player, inventory, j + i * 9, 8 + j * 18, 18 + i * 18));
        
        // If the size changed, e.g. a single chest became a 54-slot double chest, the height
        // becomes 6 * 18 + 24 = 132 and container.reupdateContainers is set.
        if (this.guiHeight != 18 * (inventory.func_70302_i_()/9) + 24)
        {
        	this.guiHeight = (18 * (inventory.func_70302_i_()/9) + 24);
        	
        	container.reupdateContainers = true;
        	
        	return true;
        }

        return true;
    }
    
    @Override
    public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
    {
    	// Each section in the list is cast to ChestContainer, so the list must hold only this
    	// class; the first failed lookup stops the loop and returns false.
    	for (StackableContainer other : containers)
    	{
    		((ChestContainer)other).inventory = getInventory(player, player.field_70170_p, ((ChestContainer)other).x, ((ChestContainer)other).y, ((ChestContainer)other).z);
    		
    		if (((ChestContainer)other).inventory == null) return false;
    	}
        
    	return true;
    }
    
    @Override
	public void onClosed(EntityPlayer player)
    {
    	// wasClosed is set before the null check, so the next init makes the open call even when
    	// the inventory is gone.
    	wasClosed = true;
    	
    	if (inventory == null) return;
    	
    	// For a single chest, or a double chest whose tile at this section's position is a chest,
    	// func_70295_k_ is called again only when that tile's field_145987_o is below 1;
    	// func_70305_f then runs for any inventory type.
    	if (!player.field_70170_p.field_72995_K) {
    		if (inventory instanceof TileEntityChest) {
    			if (((TileEntityChest)inventory).field_145987_o < 1)
    				inventory.func_70295_k_();
    		} else if (inventory instanceof InventoryLargeChest) {
    			TileEntity teChecker = player.field_70170_p.func_147438_o(x, y, z);
    			
    			if (teChecker != null && teChecker instanceof TileEntityChest) {
    				if (((TileEntityChest)teChecker).field_145987_o < 1)
    					inventory.func_70295_k_();
    			}
    		}
    		inventory.func_70305_f();
    	}
    	
    	// Every stack whose item is an UpdatableItem gets updateItemStack with a null first
    	// argument, on either side.
    	for (int i=0;i<inventory.func_70302_i_();i++)
    	{
    		ItemStack item = inventory.func_70301_a(i);
    		if (item != null && item.func_77973_b() instanceof UniqueItem.UpdatableItem) {
    			((UniqueItem.UpdatableItem)item.func_77973_b()).updateItemStack(null, item);
    		}
    	}
    }

    /**
     * Called to transfer a stack from one inventory to the other eg. when shift clicking.
     */
    @Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
    {
        ItemStack original = null;
        if (slot != null && slot.func_75216_d())
        {
            ItemStack stack = slot.func_75211_c();
            original = stack.func_77946_l();
            // Merges into this section's slots from 0 up to the inventory size, the range
            // initContainer filled.
            if (!container.mergeItemStack(this, stack, 0, inventory.func_70302_i_(), false))
                return null;

            slot.func_75220_a(stack, original);
            if (stack.field_77994_a == 0)
                slot.func_75215_d(null);
            else
                slot.func_75218_e();

            // An unchanged count means nothing moved, so null reports no transfer.
            if (stack.field_77994_a == original.field_77994_a)
                return null;

            slot.func_82870_a(player, original);
        }

        return original;
    }

    @SideOnly(Side.CLIENT)
	@Override
	public void drawForeground(int mouseX, int mouseY) {
        // A custom name is shown as it is; otherwise the name is treated as a translation key and
        // localized.
        this.gui.text(this, inventory.func_145818_k_()?inventory.func_145825_b():I18n.func_135052_a(inventory.func_145825_b())).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}

    @SideOnly(Side.CLIENT)
	@Override
    public void drawBackground(int ux, int uy)
    {
    	GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
        gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
		
		// With more than three rows, a 61-pixel strip from v 17 is drawn again at y 71 to extend
		// the background for taller inventories.
		if (inventory.func_70302_i_()/9 > 3)
		{
			gui.drawTexture(this, 0, 71, guiWidth, 61, 0, 17);
		}
    }
    
	@Override
	public String getId() {
		return "none";
	}
	
	@SideOnly(Side.CLIENT)
	@Override
	public boolean keyPressed(char key, int keyCode)
	{
		// When the load key is bound and pressed, the server is asked to open the "loadbackpack"
		// window and the key counts as handled.
		if (Common.loadKeyBinding != null)
		if (keyCode == Common.loadKeyBinding.func_151463_i()) {
			Common.channel.sendToServer(new PacketHandler.OpenEditorWindow("loadbackpack", 0, false));
			return true;
		}
		
		return false;
	}

	@Override
	public boolean customRightClick(EntityPlayer player, int slotId, boolean isShiftKeyDown) {
		ItemStack item = container.func_75139_a(slotId).func_75211_c();
		// The target stack is this section's own, or with shift the next one, wrapping to 0: with
		// three stacks, shift from stack 2 targets 0.
		int base = stackId;
		
		if (isShiftKeyDown) {
			base++;
			if (base >= container.stacks.length)
				base = 0;
		}
		
		if (item != null) {
			// Inventories are saved before any new section is opened, whether or not one opens.
			container.saveInventories(player);
			
			if (item.func_77973_b() instanceof UniqueItem.OpenableItem) {
				UniqueItem.OpenableItem exItem = (UniqueItem.OpenableItem)item.func_77973_b();
				
			    StackableContainer c = exItem.openContainer(player, player.field_71071_by, container.func_75139_a(slotId).getSlotIndex(), item, base);
				
				// A container that opens goes into the item's preferred stack; a null result on
				// the client sets gui.overrideFailed, and either way the click counts as handled.
				if (c != null) {
			        container.addContainer(player, exItem.getPreferredStack(container, base), c);
				} else if (isClient())
                    gui.overrideFailed = true;
				
				return true;
			} else if (item.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai) && !Common.disableCraftingGui) {
				container.addContainer(player, base, new CraftingContainer(player));
				return true;
			}
		}
		
		return false;
	}
	
	
    @Override
	public int getSlotCount() {
		// No slots while no inventory has been resolved.
		if (inventory == null) return 0;
		
		return inventory.func_70302_i_();
	}
    
    @Override
    public int getRowSize() { return 9; }

	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers) {}

	/**
	 * Supplies UniqueItem with this section's inventory, as registered in the constructor.
	 */
	@Override
	public IInventory getInventory(EntityPlayer player) {
		return inventory;
	}
}
