// Stand-in for Minecraft 1.7.10 (net.minecraft.inventory): only the members this mod calls.
package net.minecraft.inventory;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.ItemStack;

/**
 * A player's own inventory screen (window id 0), slots in vanilla order: 0 crafting result, 1-4 the 2x2
 * grid, 5-8 armor (helmet first), 9-35 the main inventory, 36-44 the hotbar. The 2x2 grid does not craft
 * here (nothing in this mod uses it): its slots only keep the numbering.
 */
public class ContainerPlayer extends Container
{
	/** craftMatrix */
	public InventoryCrafting field_75181_e = new InventoryCrafting(this, 2, 2);
	/** craftResult */
	public IInventory field_75179_f = new InventoryCraftResult();
	private final EntityPlayer field_82862_h;

	public ContainerPlayer(final InventoryPlayer inventory, boolean localWorld, EntityPlayer player)
	{
		field_82862_h = player;
		func_75146_a(new Slot(field_75179_f, 0, 144, 36) {
			public boolean func_75214_a(ItemStack stack)
			{
				return false;
			}
		});
		for(int i = 0; i < 2; i++) for(int j = 0; j < 2; j++) func_75146_a(new Slot(field_75181_e, j + i * 2, 88 + j * 18, 26 + i * 18));
		for(int i = 0; i < 4; i++)
		{
			final int type = i;
			func_75146_a(new Slot(inventory, inventory.func_70302_i_() - 1 - i, 8, 8 + i * 18) {
				public int func_75219_a()
				{
					return 1;
				}

				public boolean func_75214_a(ItemStack stack)
				{
					return stack != null && stack.func_77973_b().isValidArmor(stack, type, field_82862_h);
				}
			});
		}
		for(int i = 0; i < 3; i++) for(int j = 0; j < 9; j++) func_75146_a(new Slot(inventory, j + (i + 1) * 9, 8 + j * 18, 84 + i * 18));
		for(int i = 0; i < 9; i++) func_75146_a(new Slot(inventory, i, 8 + i * 18, 142));
	}

	/**
	 * No shift-click override here, so shift-clicks move nothing, unlike vanilla.
	 */
	public boolean func_75145_c(EntityPlayer player)
	{
		return true;
	}
}
