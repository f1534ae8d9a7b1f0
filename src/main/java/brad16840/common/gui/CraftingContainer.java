/*
 * Provides a 3x3 crafting grid as a StackableContainer, with nine input slots over craftMatrix and
 * one output slot over craftResult. craftMatrix is built with callbackContainer as its owning
 * Container, whose func_75130_a recomputes the output through CraftingManager. initContainer calls
 * it once so the output matches the grid from the start. Taking from the output runs
 * CraftingContainerSlot, which fires the crafting event, counts what was crafted, awards
 * achievements and uses up one item from each filled cell. When the container unloads, leftover
 * grid items are dropped for the player.
 */
package brad16840.common.gui;

import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.IInventory;
import net.minecraft.inventory.InventoryCraftResult;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemPickaxe;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.stats.AchievementList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

import org.lwjgl.opengl.GL11;

public class CraftingContainer extends StackableContainer {
	
	private static final ResourceLocation texture = new ResourceLocation("bcmod", "textures/gui/crafting.png");

	/**
	 * Owning Container of craftMatrix; its func_75145_c always returns false.
	 */
	public class CraftingContainerCallbackContainer extends Container {

		@Override
		public boolean func_75145_c(EntityPlayer p_75145_1_) {
			return false;
		}
		
		@Override
		public void func_75130_a(IInventory p_75130_1_) {
			// Sets the output to the CraftingManager lookup for the current grid and world.
			craftResult.func_70299_a(0, CraftingManager.func_77594_a().func_82787_a(craftMatrix, world));
        }
		
	}
	
	public class CraftingContainerInventory extends InventoryCrafting {

		public CraftingContainerInventory(Container par1Container, int par2,
				int par3) {
			super(par1Container, par2, par3);
		}
		
		public CraftingContainer getContainer() {
			return CraftingContainer.this;
		}
	}
	
	/**
	 * Output slot: func_75214_a rejects every stack, so nothing can be placed into it, and taking
	 * from it does the crafting bookkeeping.
	 */
	public class CraftingContainerSlot extends ContainerSlot {

		private final IInventory craftMatrix;
        /**
         * Items taken since the last func_75208_c call; func_75208_c passes it to the output
         * stack's func_77980_a and then resets it.
         */
        private int amountCrafted;

		public CraftingContainerSlot(EntityPlayer par1EntityPlayer, IInventory par2, IInventory par3,
				int par4, int par5, int par6) {
			super(par1EntityPlayer, par3, par4, par5, par6);
			this.craftMatrix = par2;
		}
		
		public CraftingContainer getContainer() {
			return CraftingContainer.this;
		}

		@Override
		public boolean func_75214_a(ItemStack par1ItemStack) {
			return false;
		}
		
		/**
        * Takes the given amount from the slot, counting it towards the amount crafted.
        */
       public ItemStack func_75209_a(int par1)
       {
           if (this.func_75216_d())
           {
               // Counted before super removes the items, capped at the stack's field_77994_a.
               this.amountCrafted += Math.min(par1, this.func_75211_c().field_77994_a);
           }

           return super.func_75209_a(par1);
       }
       /**
        * the itemStack passed in is the output - ie, iron ingots, and pickaxes, not ore and wood. Typically increases an
        * internal count then calls onCrafting(item).
        */
       protected void func_75210_a(ItemStack par1ItemStack, int par2)
       {
           this.amountCrafted += par2;
           this.func_75208_c(par1ItemStack);
       }

       /**
        * the itemStack passed in is the output - ie, iron ingots, and pickaxes, not ore and wood.
        */
       protected void func_75208_c(ItemStack par1ItemStack)
       {
           par1ItemStack.func_77980_a(this.player.field_70170_p, this.player, this.amountCrafted);
           this.amountCrafted = 0;

           // Only the first matching item test in this chain counts. A pickaxe also earns a second
           // achievement when its material is not WOOD.
           if (par1ItemStack.func_77973_b() == Item.func_150898_a(Blocks.field_150462_ai))
           {
               this.player.func_71064_a(AchievementList.field_76017_h, 1);
           } else if (par1ItemStack.func_77973_b() instanceof ItemPickaxe) {
               this.player.func_71064_a(AchievementList.field_76018_i, 1);
               if (((ItemPickaxe)par1ItemStack.func_77973_b()).func_150913_i() != Item.ToolMaterial.WOOD) {
                   this.player.func_71064_a(AchievementList.field_76012_o, 1);
               }
           } else if (par1ItemStack.func_77973_b() == Item.func_150898_a(Blocks.field_150460_al)) {
               this.player.func_71064_a(AchievementList.field_76015_j, 1);
           } else if (par1ItemStack.func_77973_b() instanceof ItemHoe) {
               this.player.func_71064_a(AchievementList.field_76013_l, 1);
           } else if (par1ItemStack.func_77973_b() == Items.field_151025_P) {
               this.player.func_71064_a(AchievementList.field_76014_m, 1);
           } else if (par1ItemStack.func_77973_b() == Items.field_151105_aU) {
               this.player.func_71064_a(AchievementList.field_76011_n, 1);
           } else if (par1ItemStack.func_77973_b() instanceof ItemSword) {
               this.player.func_71064_a(AchievementList.field_76024_r, 1);
           } else if (par1ItemStack.func_77973_b() == Item.func_150898_a(Blocks.field_150381_bn)) {
               this.player.func_71064_a(AchievementList.field_75998_D, 1);
           } else if (par1ItemStack.func_77973_b() == Item.func_150898_a(Blocks.field_150342_X)) {
               this.player.func_71064_a(AchievementList.field_76000_F, 1);
           }
       }

       /**
        * Runs when the output is taken. It fires the FML crafting event, runs func_75208_c, then
        * removes one item from each filled grid cell.
        */
       public void func_82870_a(EntityPlayer par1EntityPlayer, ItemStack par2ItemStack)
       {
    	   FMLCommonHandler.instance().firePlayerCraftingEvent(par1EntityPlayer, par2ItemStack, this.craftMatrix);
           this.func_75208_c(par2ItemStack);

           for (int i = 0; i < this.craftMatrix.func_70302_i_(); ++i)
           {
               // ingredient still refers to the stack read before the decrement, so its container
               // item can be looked up after the cell is emptied.
               ItemStack ingredient = this.craftMatrix.func_70301_a(i);

               if (ingredient != null)
               {
                   // Each removal from craftMatrix also triggers the output recompute in
                   // callbackContainer.
                   this.craftMatrix.func_70298_a(i, 1);

                   if (ingredient.func_77973_b().hasContainerItem(ingredient))
                   {
                       ItemStack remainder = ingredient.func_77973_b().getContainerItem(ingredient);

                       // When the remainder passes func_77984_f and its func_77960_j exceeds
                       // func_77958_k, a PlayerDestroyItemEvent is posted and the remainder goes
                       // nowhere.
                       if (remainder != null && remainder.func_77984_f() && remainder.func_77960_j() > remainder.func_77958_k())
                       {
                           MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, remainder));
                           continue;
                       }

                       // When func_77630_h is true, the remainder is first offered to the player's
                       // inventory. If that fails, or func_77630_h is false, it goes into the
                       // emptied cell, or is dropped by the player if the cell is still filled.
                       if (!ingredient.func_77973_b().func_77630_h(ingredient) || !player.field_71071_by.func_70441_a(remainder))
                       {
                           if (craftMatrix.func_70301_a(i) == null)
                           {
                               craftMatrix.func_70299_a(i, remainder);
                           }
                           else
                           {
                               player.func_71019_a(remainder, false);
                           }
                       }
                   }
               }
           }
       }
	}
	
	/**
	 * Built before the constructor body runs, so craftMatrix can be created with it.
	 */
	public CraftingContainerCallbackContainer callbackContainer = new CraftingContainerCallbackContainer();
	public InventoryCrafting craftMatrix = null;
	/**
	 * One-slot output that callbackContainer rewrites.
	 */
	public IInventory craftResult = new InventoryCraftResult();
	public World world;
	public CraftingContainerSlot craftingSlot;
	
	public CraftingContainer(EntityPlayer player) {
		super(130, 100);
		this.craftMatrix = new CraftingContainerInventory(callbackContainer, 3, 3);
		this.world = player.field_70170_p;
	}

	/**
	 * Leaves craftMatrix null, but initContainer and onUnload use it, so a subclass must assign it
	 * first.
	 */
	protected CraftingContainer(EntityPlayer player, int width, int height) {
		super(width, height);
		this.world = player.field_70170_p;
	}

	@Override
	public boolean initContainer(EntityPlayer player) {
		// The output slot is added before the nine grid slots, so grid cells follow in row order
		// with index x + y*3 at 18-pixel spacing, all moved down by getOffset.
		craftingSlot = new CraftingContainerSlot(player, craftMatrix, craftResult, 0, 102, 36 + getOffset());
		addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_OUT,craftingSlot);
        for(int y = 0; y < 3; y++) {
			for(int x = 0; x < 3; x++) {
				addSlotToContainer(ContainerStack.ContainerSection.CRAFTING_IN,new ContainerSlot(player, craftMatrix, x + y * 3, 8 + x * 18, getOffset() + 18 + y * 18));
       		}
        }
		// Fills the output for whatever the grid holds at the start.
		callbackContainer.func_75130_a(craftMatrix);
		return true;
	}
	
	@Override
	public boolean static_refreshInventories(EntityPlayer player,
			ArrayList<StackableContainer> existingContainers) {
		return true;
	}

	@SideOnly(Side.CLIENT)
	public void initButtons() {
		// The callback reads this copy, so the button closes the stack it was made for even if
		// stackId later changes.
		final int stackIdCache = stackId;
		// The back button sits at the top when this stack is laid out at the top, otherwise at the
		// bottom.
		gui.addButton(new ContainerButton(0, 0, container.layout.isTop(stackId) ? 0 : guiHeight - 20, guiWidth, 20, gui.getBackButtonText(this), new ContainerStack.Callback() {
			public void call() {
				gui.closeContainer(stackIdCache);
			}
		},68));
	}

	@Override
	public void onClosed(EntityPlayer player) {
		
	}

	@Override
	public void onUnload(EntityPlayer player) {
	    // Only when the world's field_72995_K is false, each of the nine cells is emptied with
	    // func_70304_b and any stack is dropped by the player.
	    if(!this.world.field_72995_K) {
	    	for(int i = 0; i < 9; i++) {
	    		ItemStack itemstack = craftMatrix.func_70304_b(i);
	    		if(itemstack != null) player.func_71019_a(itemstack, false);
	    	}
		}
	}

	@Override
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot) {
		ItemStack original = null;
		if(slot != null && slot.func_75216_d()) {
			ItemStack stack = slot.func_75211_c();
			original = stack.func_77946_l();
			if(!container.mergeItemStack(this, stack, 1, 10, false)) {
				return null;
			}
			slot.func_75220_a(stack, original);
			if(stack.field_77994_a == 0) {
				slot.func_75215_d(null);
			} else {
				slot.func_75218_e();
			}
			if(stack.field_77994_a == original.field_77994_a) {
				return null;
			}
			slot.func_82870_a(player, stack);
		}
		return original;
	}
	
	@SideOnly(Side.CLIENT)
	public void drawForeground(int mouseX, int mouseY) {
		gui.text(this, I18n.func_135052_a("container.crafting",new Object[0])).truncateString(guiWidth - 16).drawString(8,6 + getOffset(),-12566464);
	}

	@SideOnly(Side.CLIENT)
	public void drawBackground(int x, int y) {
		GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		gui.bindTexture(texture);
		// Background height is guiHeight minus 22, moved down by getOffset.
		gui.drawTexture(this, 0, getOffset(), guiWidth, guiHeight - 22, 0, 0);
	}

	@Override
	public String getId() {
		return "none";
	}
	
	/**
	 * Adds 22 to every slot and drawing y when the stack is laid out at the top, otherwise adds 0.
	 */
	public int getOffset() {
		if(container.layout.isTop(stackId)) return 22;
		return 0;
	}

	@Override
	public int getSlotCount() {
		// One output slot plus nine grid slots.
		return 10;
	}
	
	@Override
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> existingContainers) {
		
	}

	@Override
	public int getRowSize() {
		return 3;
	}

}
