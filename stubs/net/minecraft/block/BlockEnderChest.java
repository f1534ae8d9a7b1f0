// Stand-in for Minecraft 1.7.10 (net.minecraft.block): only the members this mod calls.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityEnderChest;
import net.minecraft.world.World;

/** The block holding a TileEntityEnderChest (not a full cube, like a chest). */
public class BlockEnderChest extends BlockChest
{
	public BlockEnderChest(Material material)
	{
		super(material);
	}

	public TileEntity func_149915_a(World world, int metadata)
	{
		return new TileEntityEnderChest();
	}
}
