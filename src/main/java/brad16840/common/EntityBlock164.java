/*
 * Placeholder block that stands for realBlock. Its func_149674_a callback or func_149727_a
 * replaces it with realBlock and the current metadata, but only when world.field_72995_K is false
 * and the position still holds an EntityBlock164. During the swap the position's tile entity sits
 * in the static lastEntity, so code run inside func_147465_d can reach it; lastEntity is null
 * again afterwards. func_149915_a supplies no tile entity.
 */
package brad16840.common;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.ITileEntityProvider;
import net.minecraft.block.material.Material;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;

public class EntityBlock164 extends Block implements ITileEntityProvider {

	public EntityBlock164(Block realBlock) {
		super(Material.field_151573_f);
		this.realBlock = realBlock;
		
		this.func_149711_c(5.0F);
		this.func_149675_a(true);
		// The name is realBlock's func_149739_a string minus its first five characters, plus
		// "164", so that string must be at least five characters long.
		this.func_149663_c(realBlock.func_149739_a().substring(5) + "164");
	}
	
	 
	@Override
	public void func_149651_a(IIconRegister iconRegister) {
		field_149761_L = iconRegister.func_94245_a("bcmod:164block");
	}
	
	@Override
	public TileEntity func_149915_a(World world, int metadata) {
		return null;
	}
	
	// Swaps this placeholder back to the real block, keeping the tile entity in lastEntity meanwhile
	public void func_149674_a(World world, int x, int y, int z, Random random) {
		if (world.field_72995_K) return;
		Block current = world.func_147439_a(x, y, z);
		if (!(current instanceof EntityBlock164)) return;
		int metadata = world.func_72805_g(x, y, z);
		lastEntity = world.func_147438_o(x, y, z);
		world.func_147465_d(x, y, z, realBlock, metadata, 0x2);
		lastEntity = null;
	}
	
	public boolean func_149727_a(World world, int x, int y, int z,
			EntityPlayer player, int side, float hitX,
			float hitY, float hitZ) {
		if (world.field_72995_K) return true;
		Block current = world.func_147439_a(x, y, z);
		if (!(current instanceof EntityBlock164)) return true;
		int metadata = world.func_72805_g(x, y, z);
		lastEntity = world.func_147438_o(x, y, z);
		world.func_147465_d(x, y, z, realBlock, metadata, 0x2);
		lastEntity = null;

		return true;
	}
	
	
	public Block realBlock;
	
	/**
	 * Static and shared by every instance; it holds a value only while func_147465_d runs during a
	 * swap.
	 */
	public static TileEntity lastEntity;
	
	public static class ItemBlock164 extends ItemBlock {

		public ItemBlock164(Block block) {
			super(block);
		}
		
		/**
		 * Built on realBlock, so this item is tied to the real block rather than the placeholder.
		 */
		public ItemBlock164(EntityBlock164 block) {
			super(block.realBlock);
		}



	}
}
