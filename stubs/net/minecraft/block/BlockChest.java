// Stand-in for Minecraft 1.7.10 (net.minecraft.block): only the members this mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityChest;
import net.minecraft.world.World;

/** The block holding a TileEntityChest (not a full cube). */
public class BlockChest extends Block implements ITileEntityProvider
{
	public BlockChest(Material material)
	{
		super(material);
	}

	public boolean func_149686_d()
	{
		return false;
	}

	public TileEntity func_149915_a(World world, int metadata)
	{
		return new TileEntityChest();
	}
}
