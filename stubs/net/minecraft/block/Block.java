// Stand-in for Minecraft 1.7.10 (net.minecraft.block) with the Forge additions: only the members this mod calls.
package net.minecraft.block;

import java.util.Random;

import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.IIcon;
import net.minecraft.util.RegistryNamespaced;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * A block type. The registry maps names and int ids to blocks (see Item for the block's item). The World
 * calls the hooks: func_149726_b when placed, func_149749_a when replaced (server side), the tile entity
 * of a block that has one (an ITileEntityProvider) is made by createTileEntity.
 */
public class Block
{
	/** blockRegistry */
	public static final RegistryNamespaced field_149771_c = new RegistryNamespaced();

	static
	{
		Object touch = Item.field_150901_e; // registers the vanilla Blocks and Items
	}

	/** blockMaterial */
	protected final Material field_149764_J;
	/** blockIcon */
	protected IIcon field_149761_L;
	private String field_149770_b;

	protected Block(Material material)
	{
		field_149764_J = material;
	}

	/** getIdFromBlock: -1 for an unregistered block */
	public static int func_149682_b(Block block)
	{
		return field_149771_c.func_148757_b(block);
	}

	/** setTickRandomly */
	public Block func_149675_a(boolean random)
	{
		return this;
	}

	/** setHardness */
	public Block func_149711_c(float hardness)
	{
		// The hardness is ignored here. Minecraft stores it and raises blast resistance to at
		// least five times it.
		return this;
	}

	/** setBlockName */
	public Block func_149663_c(String name)
	{
		field_149770_b = name;
		return this;
	}

	/** getUnlocalizedName: "tile." + name */
	public String func_149739_a()
	{
		return "tile." + field_149770_b;
	}

	/** renderAsNormalBlock: a full cube */
	public boolean func_149686_d()
	{
		return true;
	}

	/** isNormalCube: an opaque full cube */
	public boolean func_149721_r()
	{
		return field_149764_J.func_76218_k() && func_149686_d();
	}

	/** Forge isAir */
	public boolean isAir(IBlockAccess world, int x, int y, int z)
	{
		return field_149764_J == Material.field_151579_a;
	}

	/** Forge isSideSolid: here every normal cube is solid on all sides */
	public boolean isSideSolid(IBlockAccess world, int x, int y, int z, ForgeDirection side)
	{
		return func_149721_r();
	}

	/** Forge hasTileEntity: an ITileEntityProvider has one */
	public boolean hasTileEntity(int metadata)
	{
		return this instanceof ITileEntityProvider;
	}

	/** Forge createTileEntity */
	public TileEntity createTileEntity(World world, int metadata)
	{
		return this instanceof ITileEntityProvider ? ((ITileEntityProvider)this).func_149915_a(world, metadata) : null;
	}

	/** registerBlockIcons */
	public void func_149651_a(IIconRegister register)
	{
	}

	/** updateTick (random ticks are not run here) */
	public void func_149674_a(World world, int x, int y, int z, Random random)
	{
	}

	/** onBlockActivated: right-clicked; true = handled */
	public boolean func_149727_a(World world, int x, int y, int z, EntityPlayer player, int side, float hitX, float hitY, float hitZ)
	{
		return false;
	}

	/** canPlaceBlockAt: here, where there is air */
	public boolean func_149742_c(World world, int x, int y, int z)
	{
		// Minecraft also allows any replaceable block, such as tall grass or water.
		return world.func_147437_c(x, y, z);
	}

	/** getRenderType */
	public int func_149645_b()
	{
		return 0;
	}

	/** getItemDropped: the item a harvested block drops (null = none) */
	public Item func_149650_a(int metadata, Random random, int fortune)
	{
		return Item.func_150898_a(this);
	}

	/** harvestBlock: after the player broke it, drops func_149650_a's item (on the server) */
	public void func_149636_a(World world, EntityPlayer player, int x, int y, int z, int metadata)
	{
		// Minecraft drops quantityDropped items with damageDropped's metadata and fortune. This
		// stub drops one item of metadata 0 at the block's centre.
		Item item = func_149650_a(metadata, world.field_73012_v, 0);
		if(item != null && !world.field_72995_K) world.func_72838_d(new EntityItem(world, x + 0.5D, y + 0.5D, z + 0.5D, new ItemStack(item, 1, 0)));
	}

	/** Forge removedByPlayer: the player breaks it; true if it was removed */
	public boolean removedByPlayer(World world, EntityPlayer player, int x, int y, int z, boolean willHarvest)
	{
		return world.func_147468_f(x, y, z);
	}

	/** onBlockPlaced: returns the metadata to place */
	public int func_149660_a(World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ, int metadata)
	{
		return metadata;
	}

	/** onBlockPlacedBy */
	public void func_149689_a(World world, int x, int y, int z, EntityLivingBase placer, ItemStack stack)
	{
	}

	/** onBlockAdded */
	public void func_149726_b(World world, int x, int y, int z)
	{
	}

	/** breakBlock: the block at (x, y, z) was replaced; removes its tile entity */
	public void func_149749_a(World world, int x, int y, int z, Block block, int metadata)
	{
		if(hasTileEntity(metadata)) world.func_147475_p(x, y, z);
	}
}
