// Stand-in for Minecraft 1.7.10 (net.minecraft.init): only the members this mod calls.
package net.minecraft.init;

import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockEnderChest;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;

/** The vanilla blocks the mod names, registered as "minecraft:<name>" with their vanilla ids and items. */
public class Blocks
{
	public static final Block field_150350_a = register(0, "air", new Block(Material.field_151579_a) {});
	public static final Block field_150462_ai = register(58, "crafting_table", new Block(Material.field_151575_d) {});
	public static final Block field_150460_al = register(61, "furnace", new Block(Material.field_151576_e) {});
	public static final Block field_150381_bn = register(116, "enchanting_table", new Block(Material.field_151576_e) {
		public boolean func_149686_d()
		{
			return false;
		}
	});
	public static final Block field_150342_X = register(47, "bookshelf", new Block(Material.field_151575_d) {});
	public static final Block field_150486_ae = register(54, "chest", new BlockChest(Material.field_151575_d));
	public static final Block field_150477_bB = register(130, "ender_chest", new BlockEnderChest(Material.field_151576_e));
	public static final Block field_150445_bS = register(147, "light_weighted_pressure_plate", new Block(Material.field_151573_f) {
		public boolean func_149686_d()
		{
			return false;
		}
	});
	public static final Block field_150343_Z = register(49, "obsidian", new Block(Material.field_151576_e) {});

	/** Registers the block and (except for air) its ItemBlock under the same id and name. */
	private static Block register(int id, String name, Block block)
	{
		// The registry name doubles as the unlocalized name; vanilla's often differs, e.g.
		// "workbench" for crafting_table.
		block.func_149663_c(name);
		Block.field_149771_c.func_148756_a(id, name, block);
		if(id != 0) Item.field_150901_e.func_148756_a(id, name, new ItemBlock(block));
		return block;
	}
}
