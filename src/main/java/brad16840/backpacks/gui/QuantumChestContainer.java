/*
 * Keeps the chest's single slot in step with the "backpack" entry of the chest's block data.
 * refresh reads that entry into stack, and each change made through the inventory methods is
 * written back at once by func_70296_d, so closing or saving has nothing left to do. refresh must
 * run first, through initContainer or static_refreshInventories, because it sets world, which the
 * write-back reads. Both shift-click transfers and placement in the slot pass through mayHold and
 * mayModify.
 */
package brad16840.backpacks.gui;

import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

import org.lwjgl.opengl.GL11;

/**
 * The pane of a placed quantum chest (gui 2): one slot holding the chest's backpack, or a quantum
 * backpack linking to another chest. It is the IInventory of its slot, kept in the chest's block
 * data under "backpack". Changing it needs access level 2 on the chest.
 */
public class QuantumChestContainer extends StackableContainer implements IInventory
{
	private static final ResourceLocation texture = new ResourceLocation("backpacks16840", "textures/gui/quantum_chest.png");
	
	/**
	 * Together with pos, this is used only to check that the same chest still stands at that spot.
	 */
	private QuantumChestTileEntity tileEntity;
	private BlockPos pos;
	/**
	 * Keys the virtual chest, its block data and the permission check alike.
	 */
	private String chestId;
	/**
	 * Null until refresh has run; func_70296_d depends on it.
	 */
	private World world;
	private ItemStack stack;
	
	public QuantumChestContainer(QuantumChestTileEntity tileEntity, BlockPos pos, int dimension, String chestId)
	{
		super(176, 42);
		this.tileEntity = tileEntity;
		this.pos = pos;
		this.chestId = chestId;
	}
	
	/** The chest must still stand and the player may use it; the stored stack is read again. */
	private boolean refresh(EntityPlayer player)
	{
		world = player.field_70170_p;
		QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(world, chestId);
		// If the tile entity at pos is not the one this pane was built for, the chest was broken
		// or replaced, so the pane refuses to work.
		if (chest == null || world.func_147438_o(pos.x, pos.y, pos.z) != tileEntity)
		{
			QuantumBackpack.error_chestNotFound.log(player);
			return false;
		}
		if (!chest.canPlayerUse(player))
		{
			UniqueItemData.permissionError("use", QuantumChest.name).log(player);
			return false;
		}
		NBTTagCompound tag = UniqueItemData.get(world).getBlockData(chestId, false);
		// With no entry, the slot reads as empty (null).
		stack = tag.func_74764_b("backpack") ? UniqueItem.loadItemStackFromNBT(tag.func_74775_l("backpack")) : null;
		return true;
	}
	
	public boolean initContainer(EntityPlayer player)
	{
		if (!refresh(player)) return false;
		addSlotToContainer(ContainerStack.ContainerSection.CHEST, new ChestSlot(player, this, 0, 80, 18));
		return true;
	}
	
	/**
	 * Reloads every pane of this kind; if any one of them fails, the whole set fails.
	 */
	public boolean static_refreshInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
		for (StackableContainer container : containers)
			if (!((QuantumChestContainer)container).refresh(player)) return false;
		return true;
	}
	
	/**
	 * Nothing is saved here, since every change was already written through to the block data.
	 */
	public void static_saveInventories(EntityPlayer player, ArrayList<StackableContainer> containers)
	{
	}
	
	public void onClosed(EntityPlayer player)
	{
	}
	
	/** A backpack, or a quantum backpack not linking to this chest itself. */
	private boolean mayHold(ItemStack stack)
	{
		// A quantum backpack whose linked id equals chestId would link the chest to itself, so it
		// is refused.
		return stack.func_77973_b() instanceof Backpack || (stack.func_77973_b() instanceof QuantumBackpack && !QuantumBackpack.getInfo(stack).equals(chestId));
	}
	
	private boolean mayModify(EntityPlayer player)
	{
		return UniqueItemData.get(player.field_70170_p).hasRequiredPermission(player, chestId, 2);
	}
	
	public ItemStack transferStackInSlot(EntityPlayer player, ContainerSlot slot)
	{
		// A shift-click only fills an empty slot (stack is null), and the clicked stack must pass
		// both the item and permission checks.
		if (!slot.func_75216_d() || stack != null || !mayModify(player) || !mayHold(slot.func_75211_c())) return null;
		ItemStack moved = slot.func_75211_c();
		ItemStack copy = moved.func_77946_l();
		// Merges into slot range 0 to 1, which is this inventory's only slot.
		if (!container.mergeItemStack(this, moved, 0, 1, false)) return null;
		slot.func_75220_a(moved, copy);
		if (moved.field_77994_a == 0) slot.func_75215_d(null);
		else slot.func_75218_e();
		// If nothing was taken, null is returned. For example, a source of 1 that merges drops
		// moved to 0 against copy's 1, so copy is returned.
		if (moved.field_77994_a == copy.field_77994_a) return null;
		slot.func_82870_a(player, copy);
		return copy;
	}
	
	private class ChestSlot extends ContainerSlot
	{
		public ChestSlot(EntityPlayer player, IInventory inventory, int slotIndex, int x, int y)
		{
			super(player, inventory, slotIndex, x, y);
		}
		
		public boolean func_75214_a(ItemStack stack)
		{
			return mayHold(stack) && mayModify(player);
		}
		
		public boolean func_82869_a(EntityPlayer player)
		{
			return mayModify(player);
		}
		
		/** A backpack put in gets its identifier on the server, so the quantum backpacks linked here find it. */
		public void func_75218_e()
		{
			ItemStack stack = func_75211_c();
			// Identifiers are given only on the server (field_72995_K false), and only to a plain
			// backpack that has none yet.
			if (!player.field_70170_p.field_72995_K && stack != null && stack.func_77973_b() instanceof Backpack && !UniqueItem.hasIdentifier(stack))
				Common.requestInventoryIdentifier(player, field_75224_c, 0);
			super.func_75218_e();
		}
	}
	
	@SideOnly(Side.CLIENT) public void drawForeground(int mouseX, int mouseY)
	{
		// The title is cut to the pane width less 16, which leaves an 8-pixel margin on each side.
		gui.text(this, QuantumChest.name.translate()).truncateString(guiWidth - 16).drawString(8, 6, 0xFF404040);
	}
	
	@SideOnly(Side.CLIENT) public void drawBackground(int mouseX, int mouseY)
	{
		// Resets the colour so the texture is drawn without a tint.
		GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gui.bindTexture(texture);
		gui.drawTexture(this, 0, 0, guiWidth, guiHeight, 0, 0);
	}
	
	public int getSlotCount()
	{
		return 1;
	}
	
	public int getRowSize()
	{
		return 1;
	}
	
	public String getId()
	{
		return "none";
	}
	
	// The single slot, written through to the block data.
	
	public int func_70302_i_()
	{
		return 1;
	}
	
	public ItemStack func_70301_a(int slot)
	{
		return stack;
	}
	
	public ItemStack func_70298_a(int slot, int amount)
	{
		if (stack == null) return null;
		ItemStack taken = stack.func_77979_a(amount);
		// An emptied stack becomes null, so the write-back removes the "backpack" entry rather
		// than storing a size of 0.
		if (stack.field_77994_a <= 0) stack = null;
		func_70296_d();
		return taken;
	}
	
	public ItemStack func_70304_b(int slot)
	{
		// Returns nothing on close, so the item stays in the block data.
		return null;
	}
	
	public void func_70299_a(int slot, ItemStack stack)
	{
		this.stack = stack;
		func_70296_d();
	}
	
	public String func_145825_b()
	{
		return QuantumChest.name.translate();
	}
	
	public boolean func_145818_k_()
	{
		return true;
	}
	
	public int func_70297_j_()
	{
		return 1;
	}
	
	public void func_70296_d()
	{
		UniqueItemData data = UniqueItemData.get(world);
		NBTTagCompound tag = data.getBlockData(chestId, false);
		// Without block data for the chest there is nowhere to write, and the change is dropped.
		if (tag == null) return;
		if (stack == null) tag.func_82580_o("backpack");
		else tag.func_74782_a("backpack", UniqueItem.writeItemStackToNBT(UniqueItem.getDescriptor(stack.func_77973_b()), stack.func_77960_j(), stack.field_77994_a, stack.func_77978_p() == null ? null : (NBTTagCompound)stack.func_77978_p().func_74737_b()));
		// Marks the block data as changed so it is saved.
		data.markBlockDirty(chestId);
	}
	
	public boolean func_70300_a(EntityPlayer player)
	{
		// Usability is checked in refresh instead.
		return true;
	}
	
	public void func_70295_k_()
	{
	}
	
	public void func_70305_f()
	{
	}
	
	public boolean func_94041_b(int slot, ItemStack stack)
	{
		// Checks only the item's kind; ChestSlot adds the permission check.
		return mayHold(stack);
	}
}
