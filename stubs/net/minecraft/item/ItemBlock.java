// Stand-in for Minecraft 1.7.10 (net.minecraft.item) with the Forge additions: only the members this mod calls.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

/** The item of a block: using it on a block places the block next to it (or in it, when that is air), where func_149742_c allows. */
public class ItemBlock extends Item
{
	/** the block placed */
	protected final Block field_150939_a;

	public ItemBlock(Block block)
	{
		field_150939_a = block;
	}

	public String func_77667_c(ItemStack stack)
	{
		return field_150939_a.func_149739_a();
	}

	public String func_77658_a()
	{
		return field_150939_a.func_149739_a();
	}

	/** Places the block on the side of (x, y, z) that was clicked; uses up one item. */
	public boolean func_77648_a(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ)
	{
		// Vanilla also places into a clicked snow layer, vine, tall grass or other replaceable
		// block; here only air.
		if(!world.func_147437_c(x, y, z))
		{
			if(side == 0) --y;
			if(side == 1) ++y;
			if(side == 2) --z;
			if(side == 3) ++z;
			if(side == 4) --x;
			if(side == 5) ++x;
		}
		if(stack.field_77994_a == 0 || y < 0 || y > 255 || !field_150939_a.func_149742_c(world, x, y, z)) return false;
		int meta = field_150939_a.func_149660_a(world, x, y, z, side, hitX, hitY, hitZ, func_77647_b(stack.func_77960_j()));
		if(placeBlockAt(stack, player, world, x, y, z, side, hitX, hitY, hitZ, meta)) --stack.field_77994_a;
		return true;
	}

	/** Forge placeBlockAt: sets the block and tells it who placed it */
	public boolean placeBlockAt(ItemStack stack, EntityPlayer player, World world, int x, int y, int z, int side, float hitX, float hitY, float hitZ, int metadata)
	{
		if(!world.func_147465_d(x, y, z, field_150939_a, metadata, 3)) return false;
		if(world.func_147439_a(x, y, z) == field_150939_a) field_150939_a.func_149689_a(world, x, y, z, player, stack);
		return true;
	}
}
