// Stand-in for Minecraft 1.7.10 (net.minecraft.item.crafting): only the members this mod calls.
package net.minecraft.item.crafting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;

/** The crafting recipes (none are built in here; the mod adds its own). */
public class CraftingManager
{
	private static final CraftingManager field_77598_a = new CraftingManager();
	private final List field_77597_b = new ArrayList();

	/** getInstance */
	public static CraftingManager func_77594_a()
	{
		return field_77598_a;
	}

	/** getRecipeList */
	public List func_77592_b()
	{
		return field_77597_b;
	}

	/**
	 * addRecipe: the pattern rows (Strings, or one String[]), then pairs of a character and an ItemStack,
	 * Item or Block (Items and Blocks match any damage); spaces are empty.
	 */
	public ShapedRecipes func_92103_a(ItemStack output, Object... recipe)
	{
		String pattern = "";
		int i = 0, width = 0, height = 0;
		if(recipe[i] instanceof String[])
		{
			for(String row : (String[])recipe[i++])
			{
				height++;
				width = row.length();
				pattern += row;
			}
		}
		else while(recipe[i] instanceof String)
		{
			String row = (String)recipe[i++];
			height++;
			width = row.length();
			pattern += row;
		}
		Map<Character, ItemStack> ingredients = new HashMap<Character, ItemStack>();
		for(; i < recipe.length; i += 2)
		{
			Object o = recipe[i + 1];
			// Vanilla gives a bare Item damage 0, matching damage 0 only; only Blocks get 32767.
			ItemStack stack = o instanceof ItemStack ? ((ItemStack)o).func_77946_l() : new ItemStack(o instanceof Block ? Item.func_150898_a((Block)o) : (Item)o, 1, 32767);
			ingredients.put((Character)recipe[i], stack);
		}
		ItemStack[] items = new ItemStack[width * height];
		for(int k = 0; k < items.length; k++) items[k] = ingredients.containsKey(pattern.charAt(k)) ? ingredients.get(pattern.charAt(k)).func_77946_l() : null;
		ShapedRecipes shaped = new ShapedRecipes(width, height, items, output);
		field_77597_b.add(shaped);
		return shaped;
	}

	/** findMatchingRecipe: the result of the first recipe the grid matches, else null */
	public ItemStack func_82787_a(InventoryCrafting grid, World world)
	{
		// Vanilla first repairs two damaged stacks of one item; not here.
		for(Object recipe : field_77597_b)
		{
			if(((IRecipe)recipe).func_77569_a(grid, world)) return ((IRecipe)recipe).func_77572_b(grid);
		}
		return null;
	}
}
