package brad16840.common.gui;

import net.minecraft.item.ItemStack;

/**
 * Only what NBTEditor reads of a recipe editor: the recipe's stacks, a 3 by 3 grid in items[0] to
 * items[8] and the result in items[9]. Nothing opens a recipe editor.
 */
public class RecipeEditor
{
	public static class RecipeInventory
	{
		/**
		 * Entries start null; a slot with no stack stays null.
		 */
		public ItemStack[] items = new ItemStack[10];
	}
	
	public RecipeInventory recipeInventory = new RecipeInventory();
}
