package brad16840.backpacks.items;

import brad16840.backpacks.Backpacks;
import brad16840.common.Common;
import brad16840.common.PacketHandler;
import brad16840.common.gui.RestorerContainer;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * Turns into a lost backpack the player may restore: the restorer view (gui 3) lists them, and its
 * accept button replaces this stack (RestorerContainer.specialButton).
 */
public class BackpackRestorer extends Item implements RestorerContainer.ItemRestorer
{
	public String field_77774_bZ;
	
	public BackpackRestorer(String string)
	{
		field_77774_bZ = string;
		func_77625_d(1);
		func_77637_a(CreativeTabs.field_78026_f);
		func_77655_b(string);
	}
	
	public void func_94581_a(IIconRegister register)
	{
		this.field_77791_bV = register.func_94245_a("backpacks16840:" + field_77774_bZ);
	}
	
	/** Using the restorer opens the restorer view on the server. */
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// Only the server opens the view. When restorers are disabled by config, using one does
		// nothing.
		if (!world.field_72995_K && !Common.disableItemRestorers) restore(player, stack, world);
		// The stack is returned unchanged; it is replaced only by the view's accept button.
		return stack;
	}
	
	/** Opens gui 3, whose x is the restorer's inventory slot, after subscribing the player to what it lists. */
	public void restore(EntityPlayer player, ItemStack stack, World world)
	{
		// This defaults to the selected hotbar slot when the stack is not found in the inventory.
		int slot = player.field_71071_by.field_70461_c;
		for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++)
			if (player.field_71071_by.func_70301_a(i) == stack) slot = i;
		PacketHandler.CreateRestorerView.subscribePlayerForRestore(player);
		player.openGui(Backpacks.instance, 3, world, slot, 0, 0);
	}
	
	public String getType()
	{
		return "backpack";
	}
}
