package brad16840.common;

import java.util.ArrayList;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;

/**
 * Shaped 3x3 recipes that can be written to and read back from a .drd file, one recipe per line.
 * Every recipe built or loaded is kept in recipes and added to the crafting manager.
 */
public class DynamicRecipes {
	public static ArrayList<Recipe> recipes = new ArrayList<Recipe>();
	
	public static class DynamicRecipeException extends Exception {
		public DynamicRecipeException(String message) {
			super(message);
		}
	}
	
	/**
	 * pattern holds nine digits, row by row: 0 is an empty cell, n the n-th ingredient.
	 */
	public static class Recipe {
		private ItemStack result;
		private String pattern;
		private Item[] ingredients;
		
		public Recipe(ItemStack result, String pattern, Item[] ingredients) throws DynamicRecipeException {
			// The pattern must be exactly nine digits.
			if (!pattern.matches("[0-9]{9}")) {
				throw new DynamicRecipeException("Pattern '" + pattern + "' is not nine digits");
			}
			this.result = result;
			this.pattern = pattern;
			this.ingredients = ingredients;
		}
		
		/**
		 * One line: result descriptor, damage, count, pattern, then each ingredient's descriptor,
		 * separated by spaces. For example
		 * "backpacks16840:backpack 3 1 111101121 minecraft:leather minecraft:light_weighted_pressure_plate".
		 */
		public String getRepresentation() {
			StringBuilder line = new StringBuilder(UniqueItem.getDescriptor(result.func_77973_b()));
			line.append(' ').append(result.func_77960_j()).append(' ').append(result.field_77994_a).append(' ').append(pattern);
			for (Item ingredient : ingredients) {
				line.append(' ').append(UniqueItem.getDescriptor(ingredient));
			}
			return line.toString();
		}
		
		public static Recipe parse(String line) throws DynamicRecipeException {
			// Leading and trailing space are ignored, and runs of whitespace separate the fields.
			String[] parts = line.trim().split("\\s+");
			if (parts.length < 4) {
				throw new DynamicRecipeException("Not a recipe: '" + line + "'");
			}
			// The fields after the pattern are ingredients; the first one is digit 1.
			Item[] ingredients = new Item[parts.length - 4];
			for (int i = 0; i < ingredients.length; i++) {
				ingredients[i] = itemNamed(parts[i + 4]);
			}
			try {
				// The field order is damage then count, as getRepresentation writes them; the
				// constructor takes count before damage.
				ItemStack result = new ItemStack(itemNamed(parts[0]), Integer.parseInt(parts[2]), Integer.parseInt(parts[1]));
				return new Recipe(result, parts[3], ingredients);
			}
			catch (NumberFormatException e) {
				throw new DynamicRecipeException("Bad number in '" + line + "'");
			}
		}
		
		private static Item itemNamed(String descriptor) throws DynamicRecipeException {
			Item item = (Item)Item.field_150901_e.func_82594_a(descriptor);
			if (item == null) {
				throw new DynamicRecipeException("Unknown item '" + descriptor + "'");
			}
			return item;
		}
		
		private void register() {
			Object[] shape = new Object[3 + 2 * ingredients.length];
			for (int row = 0; row < 3; row++) {
				// Each row is three cells, with 0 becoming an empty space: "111101121" gives
				// "111", "1 1" and "121".
				shape[row] = pattern.substring(row * 3, row * 3 + 3).replace('0', ' ');
			}
			for (int i = 0; i < ingredients.length; i++) {
				// Ingredient i is keyed by the digit i+1, matching the pattern.
				shape[3 + 2 * i] = (char)('1' + i);
				shape[4 + 2 * i] = ingredients[i];
			}
			// A copy of the result is registered, so the Recipe's own stack stays separate.
			CraftingManager.func_77594_a().func_92103_a(result.func_77946_l(), shape);
		}
	}
	
	public static void add(Recipe recipe) {
		recipes.add(recipe);
		recipe.register();
	}
	
	/**
	 * Builds and adds the recipe, and adds its representation to out. result is an ItemStack,
	 * Item or Block, and each ingredient an Item or Block.
	 */
	public static void buildRecipe(ArrayList<String> out, Object result, String pattern, Object... ingredients) throws DynamicRecipeException {
		Item[] items = new Item[ingredients.length];
		for (int i = 0; i < ingredients.length; i++) {
			items[i] = item(ingredients[i]);
		}
		// An Item or Block becomes a stack of one with damage 0.
		ItemStack stack = result instanceof ItemStack ? (ItemStack)result : new ItemStack(item(result));
		Recipe recipe = new Recipe(stack, pattern, items);
		add(recipe);
		out.add(recipe.getRepresentation());
	}
	
	private static Item item(Object o) throws DynamicRecipeException {
		if (o instanceof Item) {
			return (Item)o;
		}
		if (o instanceof Block) {
			return Item.func_150898_a((Block)o);
		}
		throw new DynamicRecipeException("Not an item or block: " + o);
	}
}
