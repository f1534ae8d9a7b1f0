/*
 * A plain item whose constructor string supplies its name, and its icon name within the mod's
 * texture domain; it sits in the creative tab passed to func_77637_a.
 */
package brad16840.backpacks.items;

import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.item.Item;

/** A backpack pouch: registered and made by its recipe only. */
public class BackpackPouchUpgrade extends Item
{
	public String field_77774_bZ;
	
	public BackpackPouchUpgrade(String string)
	{
		field_77774_bZ = string;
		func_77637_a(CreativeTabs.field_78026_f);
		func_77655_b(string);
	}
	
	public void func_94581_a(IIconRegister register)
	{
		this.field_77791_bV = register.func_94245_a("backpacks16840:" + field_77774_bZ);
	}
}
