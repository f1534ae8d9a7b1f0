package brad16840.backpacks.items;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.PacketHandler;
import brad16840.backpacks.gui.BackpackContainer;
import brad16840.backpacks.gui.BackpackView;
import brad16840.backpacks.gui.StandaloneBackpackGui;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;
import brad16840.common.UniqueItemInventory;
import brad16840.common.gui.EmptyRestorerView;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/**
 * A backpack. Its contents live in the item data of its identifier; the damage value is its colour.
 */
public class Backpack extends UniqueItem implements UniqueItem.OpenableItem, UniqueItem.ContainerItem, UniqueItem.ViewableItem
{
	/**
	 * Grid sizes by pouch count: index i gives the columns and rows of a backpack with i pouches.
	 * The underscored lists keep the local config; the plain ones are live (the server's, once a
	 * client has logged in).
	 */
	public static int[] _widths = { 9, 9, 9 };
	/**
	 * Each pouch count indexes these arrays, so "pouches" must stay below their length (3 here).
	 * For example, 1 pouch gives 9 columns by 4 rows, 36 slots.
	 */
	public static int[] _heights = { 3, 4, 5 };
	/**
	 * At first the live arrays are the same array objects as the local ones, so writing an element
	 * of one changes the other until a new array is assigned.
	 */
	public static int[] widths = _widths;
	public static int[] heights = _heights;
	public static boolean _forceDefaults = false;
	public static boolean forceDefaults;
	
	/** Set on the client just before open() to show the backpack in a StandaloneBackpackGui instead. */
	public static boolean openingStandalone = false;
	
	public static Translatable name = new Translatable("genericbackpack");
	
	/** The 16 colours, by damage value (the dye order). */
	public static String[] colors = { "black", "red", "green", "brown", "blue", "purple", "cyan", "silver", "gray", "pink", "lime", "yellow", "lightBlue", "magenta", "orange", "white" };
	
	public IIcon[] itemIcons = new IIcon[16];
	
	public Backpack(String string)
	{
		field_77774_bZ = string;
		func_77625_d(1);
		func_77627_a(true);
		func_77637_a(CreativeTabs.field_78026_f);
		func_77655_b(string);
	}
	
	/**
	 * The columns (width true) or rows of a backpack: the grid for the pouch count kept in its item
	 * data ("pouches", 0 when absent).
	 */
	public static int getBackpackSize(World world, NBTTagCompound itemData, String id, boolean width)
	{
		// For example, pouches 2 gives 9 columns and 5 rows. Missing item data counts as 0
		// pouches, giving 9 by 3.
		int pouches = itemData == null ? 0 : itemData.func_74762_e("pouches");
		return width ? widths[pouches] : heights[pouches];
	}
	
	public String func_77667_c(ItemStack stack)
	{
		// The damage value is taken mod 16, so 17 names the same colour as 1 (red).
		return "item." + field_77774_bZ + "." + colors[stack.func_77960_j() % 16];
	}
	
	public void func_94581_a(IIconRegister register)
	{
		for (int i = 0; i < 16; i++)
			itemIcons[i] = register.func_94245_a("backpacks16840:" + field_77774_bZ + "_" + colors[i]);
		// The default icon is brown, index 3.
		field_77791_bV = itemIcons[3];
	}
	
	public IIcon func_77617_a(int damage)
	{
		return itemIcons[damage % 16];
	}
	
	@SuppressWarnings({ "rawtypes" })
	public void func_77624_a(ItemStack item, EntityPlayer player, List list, boolean advanced)
	{
		if (Common.hideUniqueItemIds) return;
		String rawid = getIdentifier(item);
		// "none" marks a stack that has not been given an identifier yet.
		if (rawid.equals("none")) new Translatable("tooltip.unidentified").addTo(list);
		else new Translatable("tooltip.id", rawid.substring(0, 13).toUpperCase()).addTo(list);
	}
	
	// sneak-use places a backpack block
	public boolean func_77648_a(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float fx, float fy, float fz)
	{
		if (player.func_70093_af() && !Backpacks.disableBackpackBlocks)
		{
			Backpacks.backpackBlock.placeBlockAt(item, player, world, x, y, z, side, fx, fy, fz);
			// Returning true ends the use once the block has been placed.
			return true;
		}
		return false;
	}
	
	public boolean onItemUseFirst(ItemStack item, EntityPlayer player, World world, int x, int y, int z, int side, float fx, float fy, float fz)
	{
		// Returning false while sneaking passes the use on to func_77648_a, which places the block.
		if (player.func_70093_af() && !Backpacks.disableBackpackBlocks) return false;
		return super.onItemUseFirst(item, player, world, x, y, z, side, fx, fy, fz);
	}
	
	public ItemStack func_77659_a(ItemStack stack, World world, EntityPlayer player)
	{
		// on the client, once all required data is available, ask the server to open the item
		if (world.field_72995_K && ensureInventoryIdentifiers(player, stack))
			Common.channel.sendToServer(new brad16840.common.PacketHandler.OpenItemOnServer(getIdentifier(stack)));
		return super.func_77659_a(stack, world, player);
	}
	
	@Override
	public boolean ensureInventoryIdentifiers(EntityPlayer player, ItemStack stack)
	{
		return Common.ensureInventoryIdentifiers(player, player.field_71071_by, stack, -1, new ArrayList<String>());
	}
	
	/**
	 * Opens the backpack on gui 1, as QuantumBackpack.open does its chest. A stack that is not the
	 * held item (a placed backpack) is sent to the client first with SetGuiItem, and cleared again
	 * once the gui has opened.
	 */
	public boolean open(EntityPlayer player, ItemStack stack, World world)
	{
		// The client sends its request for missing data and stops here.
		if (world.field_72995_K && !ensureInventoryIdentifiers(player, stack))
		{
			// a StandaloneBackpackGui waiting for the data reopens once it has arrived
			if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && openingStandalone)
			{
				Minecraft mc = Minecraft.func_71410_x();
				if (mc != null && mc.field_71462_r instanceof StandaloneBackpackGui)
					((StandaloneBackpackGui)mc.field_71462_r).triggerReopen = true;
			}
			return false;
		}
		if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && openingStandalone)
		{
			// The flag is cleared first, so only this one open goes standalone.
			openingStandalone = false;
			StandaloneBackpackGui.open(player, stack);
			return false;
		}
		
		// The client stops here. Only the server opens the GUI.
		if (world.field_72995_K) return true;
		
		// This compares identity: held means it is the very stack in the player's hand.
		boolean held = stack == player.func_71045_bC();
		if (!held) Backpacks.channel.sendToPlayer(player, new PacketHandler.SetGuiItem(stack));
		
		// The cursor stack is kept off the player while the GUI opens, as in QuantumBackpack.open.
		ItemStack s = player.field_71071_by.func_70445_o();
		player.field_71071_by.func_70437_b(null);
		// guiItemServer is set only for the openGui call and cleared right after it.
		Backpacks.proxy.guiItemServer = held ? null : stack;
		player.openGui(Backpacks.instance, 1, world, 0, 0, 0);
		Backpacks.proxy.guiItemServer = null;
		if (!held) Backpacks.channel.sendToPlayer(player, new PacketHandler.SetGuiItem(null));
		// A ContainerStack means the gui opened, so the cursor stack is given back and the client
		// told. Otherwise the stack is dropped.
		if (player.field_71070_bA instanceof ContainerStack)
		{
			player.field_71071_by.func_70437_b(s);
			Common.channel.sendToPlayer(player, new brad16840.common.PacketHandler.TellTheClientTheHeldItemStackHasChanged(s));
		}
		else if (s != null) player.func_71019_a(s, false);
		
		return true;
	}
	
	/** Opens the backpack as a pane (right-click in an open container); null when it cannot open. */
	public StackableContainer openContainer(EntityPlayer player, IInventory inventory, int index, ItemStack stack, int stackId)
	{
		// the client asks for a missing identifier or data and tries again later; the server
		// opens only what the client could open
		if (player.field_70170_p.field_72995_K && !ensureInventoryIdentifiers(player, stack)) return null;
		// On the server, a stack without an identifier never opens.
		if (!hasIdentifier(stack)) return null;
		return BackpackContainer.openContainer(player, getIdentifier(stack), false);
	}
	
	@Override
	public Integer getPreferredStack(ContainerStack container, int slot)
	{
		return slot;
	}
	
	/** A BackpackView of the backpack, or the empty restorer view when no backpack is chosen. */
	public StackableContainer viewItem(EntityPlayer player, String id, int playerInventorySlot)
	{
		if (id == null) return new EmptyRestorerView();
		UniqueItemInventory inventory = UniqueItemInventory.createInventory(this, player, id);
		// Null when no inventory can be made for the id.
		if (inventory == null) return null;
		NBTTagCompound tag = UniqueItemData.get(player.field_70170_p).getItemData(player, id);
		// The size comes from the pouch count in the player's item data, as in getBackpackSize.
		return new BackpackView(getBackpackSize(player.field_70170_p, tag, id, true), getBackpackSize(player.field_70170_p, tag, id, false), inventory, playerInventorySlot);
	}
	
	/** The inventory's grid is the backpack's size. */
	public int getInventorySize(World world, NBTTagCompound itemData, String id, boolean width)
	{
		return getBackpackSize(world, itemData, id, width);
	}
	
	public String getContainerItemType()
	{
		return "backpack";
	}
	
	/** The contents' data is sent along with the backpack's, so nested backpacks open at once. */
	public boolean subscribeToContents()
	{
		return true;
	}
	
	/** Registered and used in recipes only. */
	public static class BackpackResizer extends Item
	{
		public String field_77774_bZ;
		
		public BackpackResizer(String string)
		{
			field_77774_bZ = string;
			func_77637_a(CreativeTabs.field_78026_f);
			func_77655_b(string);
		}
	}
}
