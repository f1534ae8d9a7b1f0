/*
 * Tests start the game over a temporary folder with the two mods and check the registered items,
 * blocks, tile entity id and recipe count. They also check that the config and recipe files are
 * written on the first start. Later starts over the same folder read the edited files back,
 * through start(), which loads fresh classes and reads Backpack's statics by reflection. A recipe
 * file that fails to load is left unchanged and the defaults are used. A second test checks that
 * logging in restores the client's sizes and nesting flag from the underscore fields.
 */
package brad16840.backpacks;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import brad16840.backpacks.items.Backpack;

import driver.Game;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.tileentity.TileEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading the mods (three starts over one folder) and logging in. */
public class StartTest
{
	/**
	 * A new temporary folder per test keeps each test's config and recipe files apart.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final String[] MODS = { "brad16840.common.Common", "brad16840.backpacks.Backpacks" };

	/** One start with fresh mod classes; returns [widths, heights] and leaves the recipe count in recipes[0]. */
	private int[][] start(File dir, int[] recipes) throws Exception
	{
		Game game = new Game(dir, true);
		game.loadMods(MODS);
		Class<?> backpack = game.modClass("brad16840.backpacks.items.Backpack");
		// The statics are read from the class the game returns rather than the Backpack this test
		// imports, so each start reports its own values; widths must already equal _widths before
		// anyone logs in.
		int[][] sizes = { (int[])backpack.getField("_widths").get(null), (int[])backpack.getField("_heights").get(null) };
		assertArrayEquals(sizes[0], (int[])backpack.getField("widths").get(null));
		recipes[0] = CraftingManager.func_77594_a().func_77592_b().size();
		game.stop();
		return sizes;
	}

	@Test
	public void configAndRecipeFilesAreWrittenThenReadBackAndABrokenFileIsLeftAlone() throws Exception
	{
		File dir = folder.newFolder();
		Game game = new Game(dir, true);
		game.loadMods(MODS);
		assertTrue(Item.field_150901_e.func_82594_a("backpacks16840:backpack") != null);
		assertTrue(Block.field_149771_c.func_82594_a("backpacks16840:quantum_chest164") != null);
		assertTrue(Block.field_149771_c.func_82594_a("backpacks16840:backpack_block164") != null);
		assertEquals(4, CraftingManager.func_77594_a().func_77592_b().size());
		NBTTagCompound tag = new NBTTagCompound();
		((TileEntity)game.modClass("brad16840.backpacks.blocks.QuantumChestTileEntity").newInstance()).func_145841_b(tag);
		assertEquals("quantumChest", tag.func_74779_i("id"));
		game.stop();

		File cfg = new File(dir, "config/backpacks16840.cfg");
		String text = new String(Files.readAllBytes(cfg.toPath()), StandardCharsets.UTF_8);
		// Each key is passed as the assertion message, so a failure names the missing config
		// entry.
		for (String key : new String[] { "backpack_widths", "backpack_heights", "restrict_backpack_size_to_presets",
				"ender_eyes_can_duplicate_backpacks", "prevent_quantum_chest_placement", "animate_quantum_backpacks",
				"show_names_of_placed_backpacks", "disable_backpack_nesting", "render_backpacks_in_3d",
				"require_permission_to_destroy_quantum_chests", "disable_backpack_blocks", "disable_backpack_auto_loader" })
			assertTrue(key, text.contains(key));
		assertTrue(text.contains("# If this is true backpacks will not be placeable"));

		// One line per default recipe, matching the four recipes counted above.
		File drd = new File(dir, "config/backpacks 1.7.2 - 2.5.drd");
		List<String> lines = Files.readAllLines(drd.toPath(), StandardCharsets.UTF_8);
		assertEquals(4, lines.size());

		// Next start: widths emptied and heights given three values; one recipe dropped from the file.
		Files.write(cfg.toPath(), text.replaceAll("(?s)I:backpack_widths <.*?>", "I:backpack_widths <\n    >")
				.replaceAll("(?s)I:backpack_heights <.*?>", "I:backpack_heights <\n        2\n        4\n        6\n    >")
				.getBytes(StandardCharsets.UTF_8));
		// Keeping the first three lines gives three recipes on the next start.
		Files.write(drd.toPath(), lines.subList(0, 3), StandardCharsets.UTF_8);
		int[] recipes = new int[1];
		int[][] sizes = start(dir, recipes);
		assertEquals(Arrays.toString(new int[] { 3 }), Arrays.toString(sizes[0]));
		assertEquals(Arrays.toString(new int[] { 2 }), Arrays.toString(sizes[1]));
		assertEquals(3, recipes[0]);

		// A file that fails to load is left as it is, and the four defaults are used.
		Files.write(drd.toPath(), Arrays.asList("not a recipe"), StandardCharsets.UTF_8);
		start(dir, recipes);
		assertEquals(4, recipes[0]);
		assertEquals(Arrays.asList("not a recipe"), Files.readAllLines(drd.toPath(), StandardCharsets.UTF_8));
	}

	@Test
	public void theClientGetsTheServersSizesAndFlagsOnLogIn() throws Exception
	{
		Game game = new Game(folder.newFolder());
		game.loadMods(MODS);
		// These values are moved away from the underscore ones before login, so the equality
		// checks show that login wrote the server's values back.
		Backpack.widths = new int[] { 1 };
		Backpack.heights = new int[] { 1 };
		Backpacks.disableNesting = !Backpacks._disableNesting;
		game.login("Alex");
		assertArrayEquals(Backpack._widths, Backpack.widths);
		assertArrayEquals(Backpack._heights, Backpack.heights);
		assertEquals(Backpacks._disableNesting, Backpacks.disableNesting);
		game.stop();
	}
}
