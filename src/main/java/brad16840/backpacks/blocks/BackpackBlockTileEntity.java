/*
 * Keeps the placed backpack's stack under "backpack" in the tile entity's saved tag, which
 * BackpackBlock also sends to clients.
 */
package brad16840.backpacks.blocks;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

/** Holds the backpack (or quantum backpack) stack a backpack block stands for. */
public class BackpackBlockTileEntity extends TileEntity
{
	public ItemStack backpack;
	
	public void func_145839_a(NBTTagCompound tag)
	{
		super.func_145839_a(tag);
		// A tag without "backpack" reads as null, which the block and renderer treat as holding
		// nothing.
		backpack = tag.func_74764_b("backpack") ? ItemStack.func_77949_a(tag.func_74775_l("backpack")) : null;
	}
	
	public void func_145841_b(NBTTagCompound tag)
	{
		super.func_145841_b(tag);
		// A null stack writes no key, so reading the tag back gives null again.
		if (backpack != null) tag.func_74782_a("backpack", backpack.func_77955_b(new NBTTagCompound()));
	}
}
