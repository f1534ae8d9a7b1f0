/*
 * Placeholder block for realBlock without tile-entity handling. When its func_149674_a callback or
 * func_149727_a runs with world.field_72995_K false, and the position still holds a
 * GenericBlock164, it puts realBlock there with the same metadata and flag 2. func_149727_a
 * returns true on every path.
 */
package brad16840.common;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.world.World;

public class GenericBlock164 extends Block {

	public GenericBlock164(Block realBlock) {
		super(Material.field_151573_f);
		this.realBlock = realBlock;
		
		this.func_149675_a(true);
		this.func_149711_c(5.0F);
		// The name follows the same rule as EntityBlock164: realBlock's name minus its first five
		// characters, plus "164".
		this.func_149663_c(realBlock.func_149739_a().substring(5) + "164");
	}
	
	@Override
	public void func_149651_a(IIconRegister iconRegister) {
		field_149761_L = iconRegister.func_94245_a("bcmod:164block");
	}
	
	// Swaps this placeholder back to the real block
	public void func_149674_a(World world, int x, int y, int z, Random random) {
		if (world.field_72995_K) return;
		Block current = world.func_147439_a(x, y, z);
		if (!(current instanceof GenericBlock164)) return;
		int metadata = world.func_72805_g(x, y, z);
		world.func_147465_d(x, y, z, realBlock, metadata, 0x2);
	}
	
	public boolean func_149727_a(World world, int x, int y, int z,
			EntityPlayer player, int side, float hitX,
			float hitY, float hitZ) {
		if (world.field_72995_K) return true;
		Block current = world.func_147439_a(x, y, z);
		if (!(current instanceof GenericBlock164)) return true;
		int metadata = world.func_72805_g(x, y, z);
		world.func_147465_d(x, y, z, realBlock, metadata, 0x2);

		return true;
	}
	public Block realBlock;
	
	public static class ItemBlock164 extends ItemBlock {

		public ItemBlock164(Block block) {
			super(block);
		}
		
		/**
		 * Uses realBlock, so the item is tied to the real block, not to this placeholder.
		 */
		public ItemBlock164(GenericBlock164 block) {
			super(block.realBlock);
		}
	}
}
