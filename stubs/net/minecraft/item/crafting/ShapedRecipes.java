// Stand-in for Minecraft 1.7.10 (net.minecraft.item.crafting): only the members this mod calls.
package net.minecraft.item.crafting;

import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/**
 * A shaped recipe: a width x height pattern of stacks (null = empty) that matches anywhere in the 3x3 grid,
 * also mirrored; an ingredient of damage 32767 matches any damage.
 */
public class ShapedRecipes implements IRecipe
{
	public final int field_77576_b;
	public final int field_77577_c;
	public final ItemStack[] field_77574_d;
	private ItemStack field_77575_e;

	public ShapedRecipes(int width, int height, ItemStack[] items, ItemStack output)
	{
		field_77576_b = width;
		field_77577_c = height;
		field_77574_d = items;
		field_77575_e = output;
	}

	public boolean func_77569_a(InventoryCrafting grid, World world)
	{
		for(int x = 0; x <= 3 - field_77576_b; x++) for(int y = 0; y <= 3 - field_77577_c; y++)
		{
			if(matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
		}
		return false;
	}

	private boolean matches(InventoryCrafting grid, int offsetX, int offsetY, boolean mirrored)
	{
		for(int x = 0; x < 3; x++) for(int y = 0; y < 3; y++)
		{
			int i = x - offsetX, j = y - offsetY;
			ItemStack wanted = null;
			if(i >= 0 && j >= 0 && i < field_77576_b && j < field_77577_c) wanted = field_77574_d[mirrored ? field_77576_b - i - 1 + j * field_77576_b : i + j * field_77576_b];
			ItemStack found = grid.func_70463_b(x, y);
			if(wanted == null || found == null)
			{
				if(wanted != found) return false;
			}
			else if(wanted.func_77973_b() != found.func_77973_b() || wanted.func_77960_j() != 32767 && wanted.func_77960_j() != found.func_77960_j()) return false;
		}
		return true;
	}

	public ItemStack func_77572_b(InventoryCrafting grid)
	{
		return field_77575_e.func_77946_l();
	}
}
