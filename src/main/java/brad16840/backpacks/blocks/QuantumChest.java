package brad16840.backpacks.blocks;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.EntityBlock164;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * A chest holding one backpack (gui 2), which quantum backpacks linked to it open from anywhere.
 * Its block data, keyed "@Pos: x, y, z; Dim: d", holds the stored stack under "backpack"; its
 * permission group is "I_" plus that key.
 */
public class QuantumChest extends Block implements ITileEntityProvider, UniqueItem.ProtectedBlock
{
	/** The render id of the inventory form, set by the client proxy. */
	public static int customRenderType = -1;
	public static Translatable name = new Translatable("genericquantumchest");
	
	public String field_149770_b;
	
	public QuantumChest(String string)
	{
		super(Material.field_151573_f);
		field_149770_b = string;
		func_149663_c(string);
		func_149711_c(5.0F);
	}
	
	public static String getKey(World world, int x, int y, int z)
	{
		// x 1, y 64, z -3 in dimension 0 give "@Pos: 1, 64, -3; Dim: 0". Proxy builds the same
		// text for virtual chests, so the two must stay alike.
		return "@Pos: "+x+", "+y+", "+z+"; Dim: "+world.field_73011_w.field_76574_g;
	}
	
	/** A placeholder swapping back to this block hands its tile entity over. */
	public TileEntity func_149915_a(World world, int metadata)
	{
		return EntityBlock164.lastEntity != null ? EntityBlock164.lastEntity : new QuantumChestTileEntity();
	}
	
	public int func_149645_b()
	{
		return customRenderType;
	}
	
	/** prevent_quantum_chest_placement: no new chests; existing ones stay. */
	public boolean func_149742_c(World world, int x, int y, int z)
	{
		return !Backpacks.preventQuantumChestCreation && super.func_149742_c(world, x, y, z);
	}
	
	/** A new chest starts empty, owned by the player placing it. */
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack)
	{
		// Data is written only on the server and only for a placing player. A chest placed any
		// other way has no data, so getChest finds none.
		if (world.field_72995_K || !(placer instanceof EntityPlayer)) return;
		String key = getKey(world, x, y, z);
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74778_a("blockpos", key);
		tag.func_74778_a("block-type", getProtectedBlockType());
		UniqueItemData.get(world).setBlockData(key, tag);
		// the first player asked about a new chest's permission group becomes its owner
		BackpackContainer.subscribe((EntityPlayer)placer, key);
	}
	
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ)
	{
		// using a quantum backpack on the chest links it here
		ItemStack held = player.func_71045_bC();
		// Linking runs before the side check, so the held stack changes on both sides.
		if (held != null && held.func_77973_b() instanceof QuantumBackpack)
		{
			QuantumBackpack.setChest(held, new BlockPos(x, y, z), world.field_73011_w.field_76574_g);
			return true;
		}
		// The client takes the use but leaves opening to the server.
		if (world.field_72995_K) return true;
		// Subscribing first sends the chest's data to the client before the screen is opened.
		BackpackContainer.subscribe(player, getKey(world, x, y, z));
		player.openGui(Backpacks.instance, 2, world, x, y, z);
		return true;
	}
	
	/** require_permission_to_destroy_quantum_chests: only players who may edit the chest break it. */
	public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest)
	{
		// Destroying needs level 2, above the level 1 that using the chest needs. Returning false
		// keeps the block.
		if (!world.field_72995_K && Backpacks.requirePermissionToDestroyQuantumChest
				&& !UniqueItemData.get(world).strictlyHasRequiredPermission(world, player.func_70005_c_(), getKey(world, x, y, z), 2))
		{
			UniqueItemData.permissionError("destroy", name).send(player);
			return false;
		}
		return super.removedByPlayer(world, player, x, y, z, willHarvest);
	}
	
	/** A broken chest drops what it held and its data is deleted. */
	public void func_149749_a(World world, int x, int y, int z, Block block, int metadata)
	{
		if (!world.field_72995_K)
		{
			String key = getKey(world, x, y, z);
			UniqueItemData data = UniqueItemData.get(world);
			NBTTagCompound tag = data.getBlockData(key, false);
			ItemStack stack = tag != null && tag.func_74764_b("backpack") ? UniqueItem.loadItemStackFromNBT(tag.func_74775_l("backpack")) : null;
			// The stack is dropped before the data is deleted, since it is read from that data.
			if (stack != null) world.func_72838_d(new EntityItem(world, x + 0.5, y + 0.5, z + 0.5, stack));
			if (tag != null) data.deleteItem(world, key);
		}
		super.func_149749_a(world, x, y, z, block, metadata);
	}
	
	public String getProtectedBlockType()
	{
		return field_149770_b;
	}
	
	/** A player subscribing to the chest also gets the data of what it holds: its backpack, or the chest a quantum backpack links to. */
	public void subscribeToSubItems(EntityPlayer player, UniqueItemData data, NBTTagCompound blockTag, ArrayList<NBTTagCompound> mails)
	{
		if (!blockTag.func_74764_b("backpack")) return;
		ItemStack stack = UniqueItem.loadItemStackFromNBT(blockTag.func_74775_l("backpack"));
		if (stack == null) return;
		// A quantum backpack's info is the key of the chest it links to, as follow also uses it.
		if (stack.func_77973_b() instanceof QuantumBackpack) data.subscribePlayer(player, QuantumBackpack.getInfo(stack), mails, false);
		else if (stack.func_77973_b() instanceof Backpack) data.subscribePlayer(player, UniqueItem.getIdentifier(stack), mails, false);
	}
}
