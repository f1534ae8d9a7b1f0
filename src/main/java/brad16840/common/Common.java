package brad16840.common;

import brad16840.common.permissions.PermissionGroup;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.config.Configuration;

import org.lwjgl.input.Keyboard;

/**
 * The core library's mod: its settings, its message channel, and the unique item and dynamic
 * recipe services the mods built on it use.
 */
@Mod(modid = Common.modId, name = "BCMod", version = Common.version)
public class Common {
	public final static String modId = "bcmod";
	/**
	 * ensureCompatibleWith tests this with startsWith, so a mod asking for "1.7.2" accepts "1.7.2
	 * - 2.5".
	 */
	public final static String version = "1.7.2 - 2.5";
	
	public static boolean disableCraftingGui = false;
	public static boolean disableItemRestorers = false;
	public static boolean shiftOpensInSameStack = false;
	public static boolean hideUniqueItemIds = false;
	
	public final static MessageChannel channel = new MessageChannel();
	public static Item unknownItem;
	
	@SideOnly(Side.CLIENT)
	public static KeyBinding permissionKey;
	/**
	 * Set by a dependent mod; null when none offers loading.
	 */
	@SideOnly(Side.CLIENT)
	public static KeyBinding loadKeyBinding;
	
	public static ArrayList<RecipeInstantiator> recipeInstantiators = new ArrayList<RecipeInstantiator>();
	private static File configFolder;
	
	public interface RecipeInstantiator {
		/**
		 * configs lists the .drd files in the config folder. The instantiator removes the ones it
		 * loads itself; the rest are loaded afterwards.
		 */
		public void instantiateRecipes(ArrayList<String> configs);
	}
	
	public interface DRDFilter {
		/**
		 * Whether saveDynamicRecipes writes the recipe. Nothing in this build disables a recipe,
		 * so disabled is false.
		 */
		public boolean includeRecipe(DynamicRecipes.Recipe recipe, boolean disabled);
	}
	
	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		configFolder = event.getModConfigurationDirectory();
		
		Configuration config = new Configuration(event.getSuggestedConfigurationFile());
		config.load();
		disableCraftingGui = config.get("general", "disable_crafting_gui", disableCraftingGui, "If this is true, right clicking a crafting table in an inventory won't open a crafting grid").getBoolean(disableCraftingGui);
		disableItemRestorers = config.get("general", "disable_item_restorers", disableItemRestorers, "If this is true, item restorers can't be used to get lost items back").getBoolean(disableItemRestorers);
		shiftOpensInSameStack = config.get("general", "shift_opens_in_same_stack", shiftOpensInSameStack, "If this is true, holding shift while right clicking an item opens it where a plain right click wouldn't").getBoolean(shiftOpensInSameStack);
		hideUniqueItemIds = config.get("general", "hide_unique_item_ids", hideUniqueItemIds, "If this is true, tooltips won't show the ids of unique items").getBoolean(hideUniqueItemIds);
		config.save();
		
		// The common messages are registered before the permission ones, on both sides alike.
		channel.initialize(modId);
		PacketHandler.registerMessages(channel);
		brad16840.common.permissions.PacketHandler.registerMessages(channel);
		
		unknownItem = new UnknownItem();
		GameRegistry.registerItem(unknownItem, "unknown_item");
		
		// The key binding and its handler exist only on the client.
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
			permissionKey = new KeyBinding("key.bcmod.permissions", Keyboard.KEY_P, "BCMod");
			ClientRegistry.registerKeyBinding(permissionKey);
			// Its key handlers are polled on every client tick.
			FMLCommonHandler.instance().bus().register(new KeyBindingRegistry());
		}
	}
	
	/**
	 * Every mod has pre-initialised by now, so every recipe instantiator is known.
	 */
	@Mod.EventHandler
	public void load(FMLInitializationEvent event) {
		ArrayList<String> configs = new ArrayList<String>();
		for (String name : configFolder.list()) {
			if (name.endsWith(".drd")) configs.add(name);
		}
		// Sorting by name gives the files a fixed load order.
		Collections.sort(configs);
		for (RecipeInstantiator instantiator : recipeInstantiators) {
			// Each instantiator receives the list after the earlier ones have removed their files.
			instantiator.instantiateRecipes(configs);
		}
		for (String name : configs) {
			loadDynamicRecipes(name, false);
		}
	}
	
	/**
	 * Stops the game when this library's version doesn't start with the version modName was
	 * made for.
	 */
	public static void ensureCompatibleWith(String modName, String version) {
		// For example, "1.7.2" passes against "1.7.2 - 2.5", while "1.7.10" fails.
		if (!Common.version.startsWith(version)) {
			throw new RuntimeException(modName + " needs version " + version + " of " + modId + ", but " + Common.version + " is installed");
		}
	}
	
	/**
	 * Adds the recipes of the config folder's fileName. Nothing is added, and false returned,
	 * when the file is missing or any line fails to parse; a failure is logged.
	 */
	public static boolean loadDynamicRecipes(String fileName, boolean silent) {
		File file = new File(configFolder, fileName);
		if (!file.exists()) return false;
		// Every line is parsed before any recipe is added, so a bad line adds nothing from the
		// file.
		ArrayList<DynamicRecipes.Recipe> loaded = new ArrayList<DynamicRecipes.Recipe>();
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				// Blank and whitespace-only lines are skipped.
				if (!line.trim().isEmpty()) loaded.add(DynamicRecipes.Recipe.parse(line));
			}
		}
		catch (IOException | DynamicRecipes.DynamicRecipeException e) {
			FMLLog.warning("Couldn't load '%s': %s", fileName, e.getMessage());
			return false;
		}
		for (DynamicRecipes.Recipe recipe : loaded) {
			DynamicRecipes.add(recipe);
		}
		return true;
	}
	
	public static boolean drdExists(String fileName) {
		return new File(configFolder, fileName).exists();
	}
	
	/**
	 * Writes the representations of the recipes the filter includes to baseName + ".drd".
	 */
	public static void saveDynamicRecipes(String baseName, DRDFilter filter, boolean overwrite) {
		File file = new File(configFolder, baseName + ".drd");
		ArrayList<String> lines = new ArrayList<String>();
		for (DynamicRecipes.Recipe recipe : DynamicRecipes.recipes) {
			if (filter.includeRecipe(recipe, false)) lines.add(recipe.getRepresentation());
		}
		try {
			// With no options, Files.write creates the file or truncates an existing one.
			Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			FMLLog.warning("Couldn't save '%s': %s", file.getName(), e.getMessage());
		}
	}
	
	/**
	 * Server: gives the item in slot invSlot of inv a new identifier and, if it has unique data, a
	 * new data entry (with an empty inventory for a container item) owned by player.
	 */
	public static String requestInventoryIdentifier(EntityPlayer player, IInventory inv, int invSlot) {
		ItemStack stack = inv.func_70301_a(invSlot);
		// A random UUID string has 36 characters; tooltips show its first 13.
		String uuid = UUID.randomUUID().toString();
		UniqueItem.setIdentifier(player, stack, uuid);
		// The slot must hold a UniqueItem stack, since it is cast without a check.
		if (((UniqueItem)stack.func_77973_b()).hasUniqueData()) {
			// The damage is kept as "color": the views name the item after it, the restorer gives it back.
			UniqueItemData.get(player.field_70170_p).getItemData(uuid, true).func_74768_a("color", stack.func_77960_j());
			// The first player whose access to a new item's group is asked becomes its owner.
			PermissionGroup.getGroup(player.field_70170_p, "I_" + uuid).getAccessLevel(PermissionGroup.getPlayerPermission(player));
			UniqueItemInventory.createInventory(stack.func_77973_b(), player, uuid);
		}
		// Marking inv changed makes sure the new identifier is kept with it.
		inv.func_70296_d();
		return uuid;
	}
	
	/**
	 * Client: takes the identifier the server chose for the item in slot invSlot of inv.
	 */
	public static void setInventoryIdentifier(EntityPlayer player, IInventory inv, int invSlot, String uuid) {
		ItemStack stack = inv.func_70301_a(invSlot);
		// An empty slot is left alone.
		if (stack != null) UniqueItem.setIdentifier(player, stack, uuid);
	}
	
	/**
	 * True when the client has everything needed to open stackToOpen (in inv): the item's
	 * identifier, its data and the data of the ids in dataNeeded. Otherwise asks the server for
	 * them (InventoryIdRequest) and returns false. The server has all data, and gives a missing
	 * identifier at once.
	 */
	public static boolean ensureInventoryIdentifiers(EntityPlayer player, IInventory inv, ItemStack stackToOpen, int stackToOpenIn, ArrayList<String> dataNeeded) {
		int slot = -1;
		for (int i = 0; i < inv.func_70302_i_(); i++) {
			// This compares identity; slot stays -1 when the stack is not in inv.
			if (inv.func_70301_a(i) == stackToOpen) slot = i;
		}
		boolean needsId = false;
		if (stackToOpen.func_77973_b() instanceof UniqueItem) {
			String id = UniqueItem.getIdentifier(stackToOpen);
			// "none" marks a stack without an identifier.
			needsId = id.equals("none");
			if (!needsId && ((UniqueItem)stackToOpen.func_77973_b()).hasUniqueData()
				&& !UniqueItemData.get(player.field_70170_p).isSubscribed(id)) {
				dataNeeded.add(id);
			}
		}
		if (!player.field_70170_p.field_72995_K) {
			// The server gives an identifier only when the stack was found in inv, but it returns
			// true either way.
			if (needsId && slot >= 0) requestInventoryIdentifier(player, inv, slot);
			return true;
		}
		// The client already has everything it needs.
		if (!needsId && dataNeeded.isEmpty()) return true;
		// A slot of -1 is sent when the stack is not in inv.
		channel.sendToServer(new PacketHandler.InventoryIdRequest(slot, stackToOpenIn, dataNeeded));
		return false;
	}
}
