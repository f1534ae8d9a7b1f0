package brad16840.backpacks.blocks;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.PacketHandler;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.EntityBlock164;
import brad16840.common.UniqueItem;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

/**
 * A placed backpack: its tile entity holds the stack, using the block opens it, breaking the block
 * gives the stack back, and an ender eye used on it gives a duplicate (same identifier, so the
 * same contents) when canDuplicate.
 */
public class BackpackBlock extends Block implements ITileEntityProvider
{
	public static boolean _canDuplicate = false;
	public static boolean canDuplicate;
	
	public String field_149770_b;
	
	public BackpackBlock(String string)
	{
		super(Material.field_151580_n);
		field_149770_b = string;
		func_149663_c(string);
		func_149711_c(1.0F);
	}
	
	/** A placeholder swapping back to this block hands its tile entity over. */
	public TileEntity func_149915_a(World world, int metadata)
	{
		return EntityBlock164.lastEntity != null ? EntityBlock164.lastEntity : new BackpackBlockTileEntity();
	}
	
	/**
	 * Places the stack (a backpack or quantum backpack) as a block beside the clicked face; the
	 * server does it. An unidentified backpack gets its identifier first. Returns whether it was
	 * placed.
	 */
	public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		// Placing happens on the server only; the client reports nothing placed.
		if (world.field_72995_K) return false;
		// The block goes into the empty block beside the clicked face and never replaces one.
		BlockPos pos = new BlockPos(x, y, z).getNeighbour(side);
		if (!world.func_147437_c(pos.x, pos.y, pos.z)) return false;
		
		// The held slot is noted before the count drops, so it can be cleared once the stack is
		// used up.
		int slot = player.field_71071_by.field_70461_c;
		// The identifier is asked for before the stack is copied below.
		if (stack.func_77973_b() instanceof Backpack && !UniqueItem.hasIdentifier(stack))
			Common.requestInventoryIdentifier(player, player.field_71071_by, slot);
		
		world.func_147465_d(pos.x, pos.y, pos.z, this, 0, 3);
		TileEntity te = world.func_147438_o(pos.x, pos.y, pos.z);
		ItemStack placed = stack.func_77946_l();
		// The block holds a single backpack even from a larger stack: a stack of 3 leaves 2 in
		// hand.
		placed.field_77994_a = 1;
		((BackpackBlockTileEntity)te).backpack = placed;
		// The slot is cleared only while it still holds this very stack.
		if (--stack.field_77994_a <= 0 && player.field_71071_by.func_70301_a(slot) == stack)
			player.field_71071_by.func_70299_a(slot, null);
		
		// every player's client learns what the block holds
		NBTTagCompound tag = new NBTTagCompound();
		// The tag is written once and the same data goes to every player in the world.
		te.func_145841_b(tag);
		for (Object other : world.field_73010_i)
			Backpacks.channel.sendToPlayer((EntityPlayer)other, new PacketHandler.UpdateClientTileEntity(pos, tag));
		return true;
	}
	
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ)
	{
		TileEntity te = world.func_147438_o(x, y, z);
		if (!(te instanceof BackpackBlockTileEntity)) return false;
		// the server answers the use
		if (world.field_72995_K) return true;
		ItemStack backpack = ((BackpackBlockTileEntity)te).backpack;
		// A block holding no stack does not take the use.
		if (backpack == null) return false;
		
		ItemStack held = player.func_71045_bC();
		if (canDuplicate && held != null && held.func_77973_b() == Items.field_151061_bv)
		{
			// One item is used per duplicate, and a stack of 1 empties the held slot.
			if (--held.field_77994_a <= 0) player.field_71071_by.func_70299_a(player.field_71071_by.field_70461_c, null);
			// The copy keeps the identifier, so it shares the original's contents.
			ItemStack copy = backpack.func_77946_l();
			// With a full inventory the copy is dropped at the player instead.
			if (!player.field_71071_by.func_70441_a(copy)) player.func_71019_a(copy, false);
			return true;
		}
		
		// a quantum backpack opens its chest, so the player is subscribed to it as using the chest does
		if (backpack.func_77973_b() instanceof QuantumBackpack) BackpackContainer.subscribe(player, QuantumBackpack.getInfo(backpack));
		((UniqueItem.OpenableItem)backpack.func_77973_b()).open(player, backpack, world);
		return true;
	}
	
	/** Breaking the block gives the backpack back, dropped where it stood. */
	public void func_149749_a(World world, int x, int y, int z, Block block, int metadata)
	{
		TileEntity te = world.func_147438_o(x, y, z);
		// Only the server drops the stack, so it appears once. It is dropped at the block's
		// centre.
		if (!world.field_72995_K && te instanceof BackpackBlockTileEntity && ((BackpackBlockTileEntity)te).backpack != null)
			world.func_72838_d(new EntityItem(world, x + 0.5, y + 0.5, z + 0.5, ((BackpackBlockTileEntity)te).backpack));
		super.func_149749_a(world, x, y, z, block, metadata);
	}
	
	/** The block itself drops nothing: the backpack is given back instead. */
	public Item func_149650_a(int metadata, Random random, int fortune)
	{
		return null;
	}
}
