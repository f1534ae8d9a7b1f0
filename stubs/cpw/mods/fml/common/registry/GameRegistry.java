// Stand-in for FML (cpw.mods.fml.common.registry): only the members this mod calls.
package cpw.mods.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.tileentity.TileEntity;

/** Registers a mod's items, blocks and tile entities under "<active mod id>:<name>". */
public class GameRegistry
{
	/** Stand-in: the mod whose lifecycle method runs now (set by the loader). */
	public static String activeModId = "minecraft";
	
	public static void registerItem(Item item, String name)
	{
		Item.field_150901_e.func_148756_a(Item.field_150901_e.nextFreeId(4096), activeModId + ":" + name, item);
	}
	
	/** Registers the block and its ItemBlock under the same id and name. */
	public static Block registerBlock(Block block, String name)
	{
		int id = 1;
		while(Block.field_149771_c.func_148754_a(id) != null || Item.field_150901_e.func_148754_a(id) != null) id++;
		Block.field_149771_c.func_148756_a(id, activeModId + ":" + name, block);
		Item.field_150901_e.func_148756_a(id, activeModId + ":" + name, new ItemBlock(block));
		return block;
	}
	
	public static void registerTileEntity(Class<? extends TileEntity> tileEntityClass, String id)
	{
		TileEntity.func_145826_a(tileEntityClass, id);
	}
}
