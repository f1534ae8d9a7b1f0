/*
 * Entry point of the mod, run by FML in three phases. preInit reads and validates the
 * configuration, then creates and registers the items and blocks. load sets up the proxy, the
 * network channel and the tile entities. postInit hooks this object into the event buses and adds
 * a client click handler and two editor handlers. Once registered, the server calls
 * BackpackChecker.update for every player at the end of each tick, and instantiateRecipes either
 * loads the saved recipe file or builds and saves the default recipes.
 */
package brad16840.backpacks;

import brad16840.backpacks.blocks.BackpackBlock;
import brad16840.backpacks.blocks.BackpackBlockTileEntity;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.gui.LoaderEditor;
import brad16840.backpacks.items.Backpack;
import brad16840.backpacks.items.BackpackPouchUpgrade;
import brad16840.backpacks.items.BackpackRestorer;
import brad16840.backpacks.items.QuantumBackpack;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.ContainerStackGui;
import brad16840.common.DynamicRecipes;
import brad16840.common.EntityBlock164;
import brad16840.common.KeyBindingRegistry;
import brad16840.common.Logger;
import brad16840.common.MessageChannel;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.gui.BlockSelector;
import brad16840.common.gui.ChestContainer;
import brad16840.common.gui.PlayerContainer;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.FMLLog;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.ArrayList;
import java.util.Iterator;

import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Configuration;

/**
 * The dependency string makes FML load this mod after bcmod and refuse to start without it.
 */
@Mod(modid = Backpacks.modId, name = "Backpacks!", version="1.7.2 - 2.5.3", dependencies = "required-after:bcmod")
public class Backpacks implements Common.RecipeInstantiator
{
	/**
	 * modId names the network channel in load and is used to look up the instance, so changing it
	 * changes both.
	 */
	public final static String modId = "backpacks16840";
	@Mod.Instance(Backpacks.modId)
	public static Backpacks instance;
	public static String fileVersion = "1.7.2 - 2.5";// Saved recipe files are named 'backpacks <fileVersion>.drd'
	
	@SideOnly(Side.CLIENT)
	public static KeyBinding loaderKeyBinding;
	@SideOnly(Side.CLIENT)
	public static KeyBindingRegistry.KeyHandler openFirstKeyBinding;
	
	/**
	 * FML fills this with a ClientProxy on the client and a Proxy on a dedicated server. load uses
	 * it both as the init target and as the GUI handler.
	 */
	@SidedProxy(clientSide="brad16840.backpacks.ClientProxy", serverSide="brad16840.backpacks.Proxy")
	public static Proxy proxy;
	/**
	 * Created when the class loads but only set up in two steps: initialize in load, then
	 * postInitialize in postInit. BackpackChecker sends its state packets through it.
	 */
	public final static MessageChannel channel = new MessageChannel();
	
	public static Backpack backpack;
	public static BackpackBlock backpackBlock;
	public static QuantumBackpack quantumBackpack;
	public static Backpack.BackpackResizer backpackResizer;
	public static BackpackRestorer backpackRestorer;
	public static BackpackPouchUpgrade backpackUpgrade;
	public static QuantumChest quantumChest;

	/**
	 * Each underscore field supplies the default that config.get writes into a new config file.
	 * preInit then stores the configured value in both the underscore field and its partner.
	 */
	public static boolean _preventQuantumChestCreation = false;
	public static boolean preventQuantumChestCreation;
	
	public static boolean _disableBackpackBlocks = false;
	public static boolean disableBackpackBlocks;
	
	public static boolean _requirePermissionToDestroyQuantumChest = true;
	public static boolean requirePermissionToDestroyQuantumChest;

	/**
	 * The loadbackpack editor checks this flag and sends the problem.autoloaddisabled message
	 * instead of scanning inventories.
	 */
	public static boolean disableAutoLoader = false;
	
	public static boolean renderBackpacksIn3D = true;
	
	public static boolean animatedQuantumBackpacks = false;
	
	public static boolean displayPlacedBackpackNames = true;
	
	public static boolean _disableNesting = false;
	public static boolean disableNesting;
	
	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event)
	{
		Common.ensureCompatibleWith("Backpacks!", "1.7.2 - 2.5");

		// Adds this object to Common.recipeInstantiators, which lets Common call
		// instantiateRecipes later.
		Common.recipeInstantiators.add(this);
		
		Configuration config = new Configuration(event.getSuggestedConfigurationFile());
		config.load();
		
		// The current arrays are the defaults, so a missing key is written with the built-in
		// sizes.
		Backpack._widths = config.get("general", "backpack_widths", Backpack._widths, "How many columns of storage a backpack with X pouches will have").getIntList();
		Backpack._heights = config.get("general", "backpack_heights", Backpack._heights, "How many rows of storage a backpack with X pouches will have").getIntList();
		// An empty list in the file falls back to a single value of 3, so neither list is ever
		// empty after this.
		if (Backpack._widths.length < 1)
			Backpack._widths = new int[]{ 3 };
		
		if (Backpack._heights.length < 1)
			Backpack._heights = new int[]{ 3 };
		
		// Lists of different lengths are cut to the shorter one. For example, widths {3,5,7} with
		// heights {3,5} become {3,5} and {3,5}, and the width 7 is dropped.
		if (Backpack._widths.length != Backpack._heights.length)
		{
			int[] widths = Backpack._widths;
			int[] heights = Backpack._heights;
			int size = widths.length < heights.length ? widths.length : heights.length;
			
			Backpack._widths = new int[size];
			Backpack._heights = new int[size];
			
			for (int i = 0; i < size; i++)
			{
				Backpack._widths[i] = widths[i];
				Backpack._heights[i] = heights[i];
			}
			
			FMLLog.warning("The list of backpack widths was a different size to the list of backpack heights, so unpaired values are being ignored");
		}
		
		// The working arrays are set only after the lengths are validated, so they always pair up
		// index by index.
		Backpack.widths = Backpack._widths;
		Backpack.heights = Backpack._heights;

		Backpack.forceDefaults = Backpack._forceDefaults = config.get("general", "restrict_backpack_size_to_presets", Backpack._forceDefaults, "If this is true the size of every backpack will be forced to be one of the sizes defined by backpack_widths and backpack_heights, otherwise backpack resizers can be used to freely change the size of individual backpacks").getBoolean(Backpack._forceDefaults);
		
		BackpackBlock.canDuplicate = BackpackBlock._canDuplicate = config.get("general", "ender_eyes_can_duplicate_backpacks", BackpackBlock._canDuplicate, "If this is true you can 'use' an ender eye on a placed backpack to duplicate it. Any change made to a duplicated backpack will be present in all duplicates (like an ender chest)").getBoolean(BackpackBlock._canDuplicate);

		preventQuantumChestCreation = _preventQuantumChestCreation = config.get("general", "prevent_quantum_chest_placement", _preventQuantumChestCreation, "Setting this to true will prevent new quantum chests being placed in the world, existing chests won't be affected").getBoolean(_preventQuantumChestCreation);
		
		animatedQuantumBackpacks = config.get("general", "animate_quantum_backpacks", animatedQuantumBackpacks, "If this is true the 3d model for quantum backpacks will use its animated texture").getBoolean(animatedQuantumBackpacks);

		displayPlacedBackpackNames = config.get("general", "show_names_of_placed_backpacks", displayPlacedBackpackNames, "If this is true you will be able to see the name of a placed backpack by looking at it").getBoolean(displayPlacedBackpackNames);

		disableNesting = _disableNesting = config.get("general", "disable_backpack_nesting", _disableNesting, "If this is true you won't be able to put backpacks inside other backpacks :(").getBoolean(_disableNesting);
		
		renderBackpacksIn3D = config.get("general", "render_backpacks_in_3d", renderBackpacksIn3D, "If this is true backpacks will be rendered in 3d when dropped or in your hand").getBoolean(renderBackpacksIn3D);
		
		requirePermissionToDestroyQuantumChest = _requirePermissionToDestroyQuantumChest = config.get("general", "require_permission_to_destroy_quantum_chests", _requirePermissionToDestroyQuantumChest, "If this is true, only players with permission to edit a quantum chest will be able to destroy it").getBoolean(_requirePermissionToDestroyQuantumChest);
		
		disableBackpackBlocks = _disableBackpackBlocks = config.get("general", "disable_backpack_blocks", _disableBackpackBlocks, "If this is true backpacks will not be placeable").getBoolean(_disableBackpackBlocks);

		disableAutoLoader = config.get("general", "disable_backpack_auto_loader", disableAutoLoader, "This will disable the automatic loading and unloading of designated items from backpacks (it won't affect the piping of items to/from placed backpacks)").getBoolean(disableAutoLoader);
		
		// Saving writes any keys the file lacked, with their defaults and descriptions, so users
		// can see every option.
		config.save();
		
		// Items and blocks must exist before load and postInit run, because those phases pass
		// backpack and quantumChest around and compare against them.
		backpack = new Backpack("backpack");
		GameRegistry.registerItem(backpack, backpack.field_77774_bZ);

		quantumBackpack = new QuantumBackpack("quantum_backpack");
		GameRegistry.registerItem(quantumBackpack, quantumBackpack.field_77774_bZ);

		backpackResizer = new Backpack.BackpackResizer("backpack_resizer");
		GameRegistry.registerItem(backpackResizer, backpackResizer.field_77774_bZ);

		backpackRestorer = new BackpackRestorer("backpack_restorer");
		GameRegistry.registerItem(backpackRestorer, backpackRestorer.field_77774_bZ);

		backpackUpgrade = new BackpackPouchUpgrade("backpack_pouch");
		GameRegistry.registerItem(backpackUpgrade, backpackUpgrade.field_77774_bZ);

		backpackBlock = new BackpackBlock("backpack_block");
		GameRegistry.registerBlock(backpackBlock, backpackBlock.field_149770_b);
		// Each block is registered twice: once on its own, and once wrapped in EntityBlock164
		// under its name plus "164".
		GameRegistry.registerBlock(new EntityBlock164(backpackBlock), backpackBlock.field_149770_b + "164");
		
		quantumChest = new QuantumChest("quantum_chest");
		GameRegistry.registerBlock(quantumChest, quantumChest.field_149770_b);
		GameRegistry.registerBlock(new EntityBlock164(quantumChest), quantumChest.field_149770_b + "164");
		
	}
	
	@Mod.EventHandler
	public void load(FMLInitializationEvent event)
	{
        // The proxy is initialized before anything else in load.
        proxy.init(this);
		
        // Register the backpack as a container item
        UniqueItem.registerContainerItem(backpack);
        // Register the quantum chest as a protected block type
        UniqueItem.registerProtectedBlockType(quantumChest);
        
		// Network stuff
		NetworkRegistry.INSTANCE.registerGuiHandler(this, proxy);
		// initialize names the channel with modId. registerMessages then adds this mod's message
		// types to it.
		channel.initialize(Backpacks.modId);
		PacketHandler.registerMessages(channel);

		// Tile entities
		GameRegistry.registerTileEntity(BackpackBlockTileEntity.class, backpackBlock.field_149770_b);
		// Tile entity ids are stored in saved worlds. Changing either one would stop existing
		// placed backpacks or chests from matching their class.
		GameRegistry.registerTileEntity(QuantumChestTileEntity.class, "quantumChest");
	}
	
	@Mod.EventHandler
	public void postInit(FMLPostInitializationEvent event)
	{
		Logger.register();
		channel.postInitialize();
		
		// Registering on the FML bus is what activates onPlayerLoggedIn and onPlayerTick.
		FMLCommonHandler.instance().bus().register(this);
		
		// The click handler is added only on the client side.
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT)
			ContainerStackGui.customMouseClickHandlers.add(new ContainerStackGui.CustomMouseClickHandler() {
			@Override
			public boolean handle(EntityPlayer player, ItemStack stack, boolean holdingShift)
			{
				// Returning false leaves non-backpack items, and any shift-click, to the normal
				// click handling.
				if ((!(stack.func_77973_b() instanceof Backpack) && 
						!(stack.func_77973_b() instanceof QuantumBackpack))
						|| holdingShift)
					return false;
				
				// The flag is set before open is called on the stack's item.
				Backpack.openingStandalone = true;
				((UniqueItem.OpenableItem)
						stack.func_77973_b()).open(player, stack, player.field_70170_p);
				
				return true;
			}
		});

		// InventoryScanner goes on the Forge event bus, which is separate from the FML bus used
		// above.
		MinecraftForge.EVENT_BUS.register(new InventoryScanner());

		brad16840.common.PacketHandler.OpenEditorWindow.nonOpEditors.add("loader");
		brad16840.common.PacketHandler.OpenEditorWindow.nonOpEditors.add("loadbackpack");
		
		brad16840.common.PacketHandler.OpenEditorWindow.editors.add(new brad16840.common.PacketHandler.OpenEditorWindow.CustomEditor() {
			// Load a loader from a loadable container
			public boolean load(ContainerStack container, int index, EntityPlayer player)
			{
				// Bounds check, so getContainer is only called with an index that exists in
				// stacks.
				if (container.stacks.length > index)
				{
					StackableContainer stack = container.getContainer(index);

					if (stack instanceof ContainerStack.LoadableContainer)
					{
						String uuid = stack.getId();
						
						NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).getItemData(uuid, false);
						
						// If there is no stored item data for the container's id, no editor is
						// added.
						if (tag == null) return false;
						
						// Two containers are pushed onto the stack together: a block selector and
						// a loader editor built from the stored tag.
						container.addContainers(player, new StackableContainer[]
								{ new BlockSelector(), new LoaderEditor(uuid, tag, ((ContainerStack.LoadableContainer)stack).getName()) });
						
						return true;
					}
				}
				return false;
			}
			
			@Override
			public boolean loadEditor(String type, int index, ContainerStack container,
					EntityPlayer player) {
				
				// Tries the given index first, then index through the end, then wraps to 0 through
				// index-1, and stops at the first success. For 4 stacks and index 2, the order is
				// 2, 2, 3, 0, 1.
				if (type.equals("loader") && container.stacks.length > index)
				{
					if (load(container, index, player)) return true;
					for (int i = index; i < container.stacks.length; i++)
						if (load(container, i, player)) return true;
					for (int i = 0; i < index; i++)
						if (load(container, i, player)) return true;
				}
				else if (type.equals("loadbackpack"))
				{
					// Both branches return true, so the request counts as handled even when
					// auto-loading is disabled.
					if (disableAutoLoader)
						new Translatable("problem.autoloaddisabled").send(player);
					else
					{
						// Every chest or player container in the stack is loaded from, and
						// func_75142_b is called after each one.
						for (int i = 0; i < container.stacks.length; i++)
						{
							StackableContainer c = container.getContainer(i);
							if (c instanceof ChestContainer)
							{
								InventoryScanner.loadFromInventory(player, ((ChestContainer)c).inventory);
								container.func_75142_b();
							}
							else if (c instanceof PlayerContainer)
							{
								InventoryScanner.loadFromInventory(player, ((PlayerContainer)c).inventory);
								container.func_75142_b();
							}
						}
					}

					return true;
				}
				
				return false;
			}
		});
	}
	
	@SubscribeEvent
	public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event)
	{
		// On login the server sends each player an InitializePlayer packet.
		channel.sendToPlayer(event.player, new PacketHandler.InitializePlayer());
	}
	
	/** Each tick the server records which backpack each player wears (BackpackChecker.update). */
	@SubscribeEvent
	public void onPlayerTick(TickEvent.PlayerTickEvent event)
	{
		// The phase and side checks make update run once per player per tick, on the server only.
		if (event.phase == TickEvent.Phase.END && event.side == Side.SERVER)
			BackpackChecker.update(event.player);
	}

	public void instantiateRecipes(ArrayList<String> configs)
	{
		// Entries starting with "backpacks" are dropped, ignoring case. Removal goes through the
		// iterator so the list can change while it is being walked.
		for (Iterator<String> iterator = configs.iterator(); iterator.hasNext(); )
			if (iterator.next().toLowerCase().startsWith("backpacks"))
				iterator.remove();
		
		// Declared final because the filter's anonymous class below reads it.
		final ArrayList<String> recipes = new ArrayList<String>();
		
		// If the saved recipe file loads, nothing further happens. Otherwise the defaults are
		// built below.
		if (!Common.loadDynamicRecipes("backpacks " + fileVersion + ".drd", false))
		{
            try
            {
    			// Each call adds one recipe's representation to recipes. Any
    			// DynamicRecipeException stops loading with a RuntimeException.
    			DynamicRecipes.buildRecipe(recipes, new ItemStack(Backpacks.backpack, 1, 3), "111101121", Items.field_151116_aA, Blocks.field_150445_bS);
    			DynamicRecipes.buildRecipe(recipes, Backpacks.backpackUpgrade, "112102112", Items.field_151116_aA, Items.field_151007_F);
    			DynamicRecipes.buildRecipe(recipes, Backpacks.backpackRestorer, "111121131", Items.field_151043_k, Items.field_151061_bv, Blocks.field_150445_bS);
    			DynamicRecipes.buildRecipe(recipes, Backpacks.quantumChest, "121232121", Items.field_151045_i, Items.field_151061_bv, Blocks.field_150343_Z);
            }
            catch (DynamicRecipes.DynamicRecipeException e) { throw new RuntimeException("Backpacks' default recipes couldn't be processed! " + e.getMessage(), e); }
            
            // If the file is missing, the defaults are saved to create it. If it exists but failed
            // to load, the defaults are used for now and the file is left unchanged.
            if (!Common.drdExists("backpacks " + Backpacks.fileVersion + ".drd"))
            {
                FMLLog.warning("Backpacks: 'backpacks " + Backpacks.fileVersion + ".drd' did not exist, so has been created using the default recipe definitions");
                Common.saveDynamicRecipes("backpacks " + Backpacks.fileVersion, new Common.DRDFilter()
                {
                    public boolean includeRecipe(DynamicRecipes.Recipe recipe, boolean disabled)
                    {
	                    // Saves only enabled recipes whose representation was collected in recipes
	                    // above, so only these default recipes go into the new file.
	                    return !disabled && recipes.contains(recipe.getRepresentation());
                    }
                }, false);
            }
            else
            	FMLLog.warning("Backpacks: Couldn't load 'backpacks " + Backpacks.fileVersion + ".drd', so using default recipes definitions");
		}
	}
}
