package brad16840.backpacks.items;

import brad16840.backpacks.Backpacks;
import brad16840.backpacks.blocks.QuantumChest;
import brad16840.backpacks.blocks.QuantumChestTileEntity;
import brad16840.backpacks.gui.StandaloneBackpackGui;
import brad16840.common.BlockPos;
import brad16840.common.Common;
import brad16840.common.ContainerStack;
import brad16840.common.PacketHandler;
import brad16840.common.StackableContainer;
import brad16840.common.Translatable;
import brad16840.common.UniqueItem;
import brad16840.common.UniqueItemData;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.IIconRegister;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.util.IIcon;
import net.minecraft.world.World;

/*
 * Portable link to a quantum chest. The chest's position and dimension are stored in the item's lore
 * ("@Pos: x, y, z; Dim: d"), and opening the item opens the linked chest's contents.
 */
@SuppressWarnings("deprecation")
public class QuantumBackpack extends UniqueItem implements UniqueItem.OpenableItem {
	public String field_77774_bZ;
    public static Translatable error_chestNotFound = new Translatable("problem.openquantum404");
    public static Translatable error_chestEmpty = new Translatable("problem.openquantumempty");
	
	public QuantumBackpack(String string) {
		field_77774_bZ = string;
		func_77625_d(1);
		func_77637_a(CreativeTabs.field_78026_f);
		func_77655_b(string);
	}
	
	public String func_77667_c(ItemStack par1ItemStack) {
		int damage = par1ItemStack.func_77960_j();
		if (damage >= 1 && damage <= 32) {
			// Damage 1..32 maps onto the 16 backpack colours, wrapping after 16: damage 20 becomes
			// 19, then 3, so colors[3]. The name is built from the backpack item's base name, not
			// this item's.
			if (--damage > 15) {
				damage -= 16;
			}
			return "item." + Backpacks.backpack.field_77774_bZ + "." + Backpack.colors[damage];
		} else {
			return "item." + field_77774_bZ;
		}
	}
	
    public void func_94581_a(IIconRegister par1IconRegister)
    {
        this.field_77791_bV = par1IconRegister.func_94245_a("backpacks16840:"+field_77774_bZ);
    }
	
	//damage values 1-16 use the backpack icons
    public IIcon func_77617_a(int par1)
    {
    	// Damage 17..32 are outside this range and fall through to this item's own icon.
    	if (par1 >= 1 && par1 <= 16) return Backpacks.backpack.itemIcons[par1 - 1];
    	return this.field_77791_bV;
    }
    
    //sneak-use places a backpack block
    public boolean func_77648_a(ItemStack item, final EntityPlayer player, World world, final int x, final int y, final int z, int side, float fx, float fy, float fz) {
    	if (player.func_70093_af() && !Backpacks.disableBackpackBlocks) {
			Backpacks.backpackBlock.placeBlockAt(item, player, world, x, y, z, side, fx, fy, fz);
			return true;
		}
    	return false;
    }

    public boolean onItemUseFirst(ItemStack item, final EntityPlayer player, World world, final int x, final int y, final int z, int side, float fx, float fy, float fz) {
    	// Returning false while sneaking passes the use on to func_77648_a, which places the
    	// block, instead of the parent's handling.
    	if (player.func_70093_af() && !Backpacks.disableBackpackBlocks) return false;
    	return super.onItemUseFirst(item, player, world, x, y, z, side, fx, fy, fz);
    }
    
    public ItemStack func_77659_a(ItemStack par1ItemStack, World theWorld, final EntityPlayer player)
    {
	    //on the client, once all required data is available, ask the server to open the item
    	if(theWorld.field_72995_K && ensureInventoryAndQuantumChestIdentifiers(player, player.field_71071_by, par1ItemStack, -1, getInfo(par1ItemStack))) {
    		Common.channel.sendToServer(new PacketHandler.OpenItemOnServer(getIdentifier(par1ItemStack)));
    	}
    	return super.func_77659_a(par1ItemStack, theWorld, player);
    }
    
    //returns the lore line holding the chest location
    public static String getInfo(ItemStack item) {
    	NBTTagCompound compound = item.func_77978_p();
    	if (compound != null && compound.func_74764_b("Lore")) {
    		NBTTagList tags = compound.func_150295_c("Lore",8);
    		for (int i = 0; i < tags.func_74745_c(); ++i) {
    			String s = tags.func_150307_f(i);
    			if (s.startsWith("@Pos:")) return s;
    		}
    	}
    	return "@Pos: 0, 0, 0; Dim: 0";
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void func_77624_a(ItemStack item, EntityPlayer player, List list, boolean advanced)
    {
    	if (Common.hideUniqueItemIds) return;
    	String rawid = getIdentifier(item);
   		if (rawid.equals("none")) {
   			new Translatable("tooltip.unidentified").addTo(list);
   		} else {
   			new Translatable("tooltip.id", rawid.substring(0, 13).toUpperCase()).addTo(list);
   		}
    }
    
    public static BlockPos getChestPosition(ItemStack item) {
    	String s = getInfo(item);
    	try {
    		// Splitting "@Pos: 1, 2, 3; Dim: 4" on ';' or ':' gives ["@Pos", " 1, 2, 3", " Dim", "
    		// 4"]. Index 1 holds the coordinates and index 3 the dimension. Any malformed text
    		// yields the origin.
    		String[] coords = s.split("[;:]")[1].split(",");
    		return new BlockPos(
    			Integer.parseInt(coords[0].trim()),
    			Integer.parseInt(coords[1].trim()),
    			Integer.parseInt(coords[2].trim()));
    	} catch (Exception e) {
    		return new BlockPos(0,0,0);
    	}
    }
    
    public static int getChestDimension(ItemStack item) {
    	String s = getInfo(item);
    	try {
    		return Integer.parseInt(s.split("[;:]")[3].trim());
    	} catch (Exception e) {
    		return 0;
    	}
    }
    
    public static void setChest(ItemStack item, BlockPos position, int dim) {
    	NBTTagCompound compound = item.func_77978_p();
    	if (compound == null) {
    		compound = new NBTTagCompound();
    		item.func_77982_d(compound);
    	}
    	// Every existing "@Pos:" line is dropped and a single new one is appended, so getInfo
    	// finds exactly one. Other lore lines keep their order. The format must stay parseable by
    	// getChestPosition and getChestDimension.
    	NBTTagList nlore = new NBTTagList();
		NBTTagList lore = compound.func_150295_c("Lore",8);
		for (int i = 0; i < lore.func_74745_c(); ++i) {
			String s = lore.func_150307_f(i);
			if (!s.startsWith("@Pos:"))  {
				nlore.func_74742_a(new NBTTagString(s));
			}
		}
		nlore.func_74742_a(new NBTTagString("@Pos: "+position.x+", "+position.y+", "+position.z+"; Dim: "+dim));
    	compound.func_74782_a("Lore", nlore);
    }
    
    public boolean hasUniqueData() {
    	return false;
    }

    //Recursively ensures identifiers for the backpacks (and linked quantum chests) stored in a chest.
    public static void ensureQuantumChestBackpackIdentifier(EntityPlayer player, String chestIdentifier, ArrayList<String> dataNeeded, HashSet<String> identifiersWhichHaveBeenExaminedFor) {
    	// The chest is marked before recursing, so chests whose backpacks link to each other end
    	// the recursion instead of looping.
    	identifiersWhichHaveBeenExaminedFor.add(chestIdentifier);
	    final UniqueItemData data = UniqueItemData.get(player.field_70170_p);
	    NBTTagCompound chest = data.getBlockData(chestIdentifier, false);
	    if (chest == null) return;
	    //if the chest holds a backpack, request its data if missing
	    if (chest.func_74764_b("backpack")) {
	    	ItemStack stack = UniqueItem.loadItemStackFromNBT(chest.func_74775_l("backpack"));
	    	if (stack != null && stack.func_77973_b() instanceof QuantumBackpack) {
	    		//go and ensure THAT chest has its identifier!
	    		String otherChest = QuantumBackpack.getInfo(stack);
	    		// A chest whose data isn't subscribed can't be examined yet. It is only requested,
	    		// and its contents get checked on a later pass.
	    		if (!data.isSubscribed(otherChest)) {
	    			dataNeeded.add(otherChest);
	    		} else {
	    			if (!identifiersWhichHaveBeenExaminedFor.contains(otherChest)) {
	    				ensureQuantumChestBackpackIdentifier(player, otherChest, dataNeeded, identifiersWhichHaveBeenExaminedFor);
	    			}
	    		}
	    	} else if (stack != null) {
	    		String backpackIdentifier = UniqueItem.getIdentifier(stack);
	    		if (!data.isSubscribed(backpackIdentifier)) dataNeeded.add(backpackIdentifier);
	    	}
	    }
    }
    
    /**
     * Ensures all identifiers required to open the requested inventory from a quantum chest are available from the server. Also recursively checks Quantum Chests in the desired quantum chest for the backpacks in them.
     * @param player
     * @param inventory Not used; the player's own inventory is checked.
     * @param stackToOpen The itemstack being opened.
     * @param stackToOpenIn The index of stackToOpen to examine (if stackToOpen is within another inventory, such as a backpack inside a backpack), or -1 if this is in the given player's inventory.
     * @param identifier The identifier of this QuantumChest.
     * @return True if all of your data is available, false if more was requested.
     */
    public static boolean ensureInventoryAndQuantumChestIdentifiers(EntityPlayer player, IInventory inventory, ItemStack stackToOpen, int stackToOpenIn, String identifier) {
    	final UniqueItemData data = UniqueItemData.get(player.field_70170_p);
    	ArrayList<String> dataNeeded = new ArrayList<String>();
    	//request the data!
    	if (!data.isSubscribed(identifier)) {
    		dataNeeded.add(identifier);
	    } else {
	    	//the chest's data is available, so also check the contents it holds
			ensureQuantumChestBackpackIdentifier(player, identifier, dataNeeded, new HashSet<String>());
	    }
    	// The inventory argument is ignored. The player's own inventory is always passed on, with
    	// the identifiers collected above.
    	if (!Common.ensureInventoryIdentifiers(player, player.field_71071_by, stackToOpen, stackToOpenIn, dataNeeded)) {
    		return false;
    	}
    	return true;
    }
    
    public boolean open(EntityPlayer player, ItemStack stack, final World world) {
    	//create a list of data lookup requests. If there's anything at all in this list, request it and exit.
    	if (!ensureInventoryAndQuantumChestIdentifiers(player, player.field_71071_by, stack, -1, getInfo(stack))) {
	    	//special code that sets trigger reopen if we're opening a GUI BackpackGui and we're missing data
	    	if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && Backpack.openingStandalone) {
	    		Minecraft mc = Minecraft.func_71410_x();
	    		if (mc != null && mc.field_71462_r instanceof StandaloneBackpackGui) {
	    			((StandaloneBackpackGui)mc.field_71462_r).triggerReopen = true;
	    		}
	    	}
	    	return false;
	    }
    	//when opening standalone on the client, show the standalone GUI directly
    	if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT && Backpack.openingStandalone) {
    		// The flag is cleared first, so the next open takes the normal path. Returning false
    		// here means no container was opened.
    		Backpack.openingStandalone = false;
    		StandaloneBackpackGui.open(player, stack);
    		return false;
    	}
	    
    	BlockPos pos = getChestPosition(stack);
    	int dim = getChestDimension(stack);

    	// The client stops here. Only the server opens the GUI.
    	if (world.field_72995_K) return true;
		
		// The cursor stack is taken off the player while the GUI opens. It is put back, and the
		// client told, only when the new container is a ContainerStack. Otherwise it is dropped
		// into the world so it isn't lost.
		ItemStack s = player.field_71071_by.func_70445_o();
		player.field_71071_by.func_70437_b(null);
		// The dimension is folded into the GUI id: dimension -1 gives 10063, dimension 1 gives
		// 10065.
		player.openGui(Backpacks.instance, 10064 + dim, player.field_70170_p, pos.x, pos.y, pos.z);
		if (player.field_71070_bA instanceof ContainerStack) {
			player.field_71071_by.func_70437_b(s);
			Common.channel.sendToPlayer(player, new PacketHandler.TellTheClientTheHeldItemStackHasChanged(s));
		} else {
			if (s != null) player.func_71019_a(s,false);
		}
        
		return true;
    }
    
    public StackableContainer openContainer(EntityPlayer player, IInventory inventory, int index, ItemStack stack, int stackSlot) {
    	String info = getInfo(stack);
	    
    	if (!ensureInventoryAndQuantumChestIdentifiers(player, inventory, stack, stackSlot, info)) {
    		return null;
    	}
	    
		QuantumChestTileEntity.VirtualQuantumChest chest = QuantumChestTileEntity.VirtualQuantumChest.getChest(player.field_70170_p, info);
		if (chest != null) {
			if (!chest.canPlayerUse(player)) {
				UniqueItemData.permissionError("use", QuantumChest.name).log(player);
				return null;
			}
			// A chest with no backpack, or with a backpack whose permission was deleted for this
			// player, counts as empty.
			if (chest.backpackId == null || ((UniqueItemData.get(player.field_70170_p).isPermissionDeleted(player, chest.backpackId)))) {
				//target has no inventory
				error_chestEmpty.log(player); return null;
			}
			return chest.openPreparedContainer(player, null);
		} else {
			// When the chest can't be resolved, the error is logged only if no block data exists
			// for the identifier: the chest wasn't found.
			if (UniqueItemData.get(player.field_70170_p).getBlockData(info, false) == null) error_chestNotFound.log(player);
		}
		return null;
    }
    
    @Override
    public Integer getPreferredStack(ContainerStack container, int slot)
    {
        return slot;
    }
    
    public boolean hasCustomEntity(ItemStack stack) {
    	return true;
    }

    public Entity createEntity(World world, Entity location, ItemStack itemstack)
    {
    	// Forge passes every dropped item here. The one sent on its way below (lifespan 600 or 50)
    	// is kept (null return); its lifespan is only shortened if it lies within 4 blocks of the
    	// chest, since s is twice the distance.
    	if (location instanceof EntityItem && ((EntityItem)location).lifespan <= 600) {
    		BlockPos pos = getChestPosition(itemstack);
    		double xx = pos.x - location.field_70165_t;
	    	double yy = pos.y - location.field_70163_u;
	    	double zz = pos.z - location.field_70161_v;
	    	double s = Math.sqrt(xx * xx + yy * yy + zz * zz) * 2D;
    		if (s < 8D) {
		        ((EntityItem)location).lifespan = 50;
	        }
    		return null;
    	}
        EntityItem item = new EntityItem(world, location.field_70165_t, location.field_70163_u, location.field_70161_v, itemstack);
    	//set the motion vector to be sending the item in the direction of the chest.
    	BlockPos pos = getChestPosition(itemstack);
    	pos.x -= location.field_70165_t;
    	pos.y -= location.field_70163_u;
    	pos.z -= location.field_70161_v;
    	// The motion is the offset divided by twice the distance, so the speed is 0.5 per tick
    	// toward the chest. For a chest 10 blocks east, s = 20 and the x motion is 0.5. Clamping s
    	// to 1 keeps very close drops from dividing by a near-zero value.
    	double s = Math.sqrt(pos.x * pos.x + pos.y * pos.y + pos.z * pos.z) * 2D;
    	if (s == Double.NaN || s < 1D) s = 1D;
    	item.field_70159_w = pos.x / s;
    	item.field_70181_x = pos.y / s;
    	item.field_70179_y = pos.z / s;
        item.field_70177_z = location.field_70177_z;
        item.field_145804_b = 10;
        item.lifespan = 600;	//exists for 30 seconds, then disappears
        if (s < 8D) {
	        // Within 4 blocks of the chest the item vanishes after 50 ticks (2.5 s) instead of
	        // 600.
	        item.lifespan = 50;
        }
        return item;
    }

	@Override
	public boolean ensureInventoryIdentifiers(EntityPlayer player, ItemStack item) {
		return ensureInventoryAndQuantumChestIdentifiers(player, player.field_71071_by, item, -1, QuantumBackpack.getInfo(item));
	}
}
