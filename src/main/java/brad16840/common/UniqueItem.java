package brad16840.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

/**
 * An item whose stacks carry an identifier (the tag string "stackId", "none" until the server
 * gives one) that keys the item's entry in UniqueItemData.
 */
public class UniqueItem extends Item {
	public String field_77774_bZ;
	
	private static HashMap<String, ContainerItem> containerItems = new HashMap<String, ContainerItem>();
	private static HashMap<String, ProtectedBlock> protectedBlocks = new HashMap<String, ProtectedBlock>();
	// Providers are never unregistered, so they are held weakly.
	private static Set<BaseInventoryProvider> baseInventoryProviders = Collections.newSetFromMap(new WeakHashMap<BaseInventoryProvider, Boolean>());
	
	public interface OpenableItem {
		/**
		 * Opens the item's gui; false when nothing was opened.
		 */
		public boolean open(EntityPlayer player, ItemStack stack, World world);
		/**
		 * The pane showing the stack in slot invSlot of inventory; null when it can't open.
		 */
		public StackableContainer openContainer(EntityPlayer player, IInventory inventory, int invSlot, ItemStack stack, int targetStack);
		public Integer getPreferredStack(ContainerStack container, int stack);
		/**
		 * False when data was requested from the server, and the caller has to wait for it.
		 */
		public boolean ensureInventoryIdentifiers(EntityPlayer player, ItemStack stack);
	}
	
	/**
	 * An item whose data holds an inventory ("inventory"/"container-type" is
	 * getContainerItemType()). Implementations are Items.
	 */
	public interface ContainerItem {
		/**
		 * Whether subscribing to the item also subscribes to the unique items inside it.
		 */
		public boolean subscribeToContents();
		public String getContainerItemType();
		/**
		 * The inventory's columns (width true) or rows, from the item's data.
		 */
		public int getInventorySize(World world, NBTTagCompound itemData, String id, boolean width);
	}
	
	public interface ViewableItem {
		/**
		 * A pane showing the item's contents; null when it can't be viewed.
		 */
		public StackableContainer viewItem(EntityPlayer player, String id, int playerInventorySlot);
	}
	
	public interface UpdatableItem {
		public void updateItemStack(EntityPlayer player, ItemStack stack);
	}
	
	public interface BaseInventoryProvider {
		public IInventory getInventory(EntityPlayer player);
	}
	
	/**
	 * A block whose block data ("block-type" is getProtectedBlockType()) holds items.
	 */
	public interface ProtectedBlock {
		public String getProtectedBlockType();
		public void subscribeToSubItems(EntityPlayer player, UniqueItemData data, NBTTagCompound blockTag, ArrayList<NBTTagCompound> mails);
	}
	
	public interface ItemStackCallback {
		public void callback(ItemStack stack);
	}
	
	/**
	 * Whether the item has data of its own in UniqueItemData.
	 */
	public boolean hasUniqueData() {
		return true;
	}
	
	public static String getIdentifier(ItemStack stack) {
		// A null stack, a missing tag and a missing key all read as "none".
		if (stack == null || stack.func_77978_p() == null || !stack.func_77978_p().func_74764_b("stackId")) {
			return "none";
		}
		return stack.func_77978_p().func_74779_i("stackId");
	}
	
	public static boolean hasIdentifier(ItemStack stack) {
		// False for any item that is not a UniqueItem, even one carrying a "stackId".
		return stack != null && stack.func_77973_b() instanceof UniqueItem && !getIdentifier(stack).equals("none");
	}
	
	public static void setIdentifier(EntityPlayer player, ItemStack stack, String id) {
		// Creates the tag when the stack has none; other tag entries are kept.
		if (stack.func_77978_p() == null) {
			stack.func_77982_d(new NBTTagCompound());
		}
		stack.func_77978_p().func_74778_a("stackId", id);
	}
	
	public static void registerContainerItem(ContainerItem item) {
		// A later item with the same type replaces the earlier one.
		containerItems.put(item.getContainerItemType(), item);
	}
	
	public static ContainerItem getContainerType(String type) {
		return containerItems.get(type);
	}
	
	public static void registerProtectedBlockType(ProtectedBlock block) {
		protectedBlocks.put(block.getProtectedBlockType(), block);
	}
	
	public static ProtectedBlock getProtectedBlockType(String type) {
		return protectedBlocks.get(type);
	}
	
	public static void registerBaseInventoryProvider(BaseInventoryProvider provider) {
		baseInventoryProviders.add(provider);
	}
	
	/**
	 * "domain:name" from the item registry.
	 */
	public static String getDescriptor(Item item) {
		return Item.field_150901_e.func_148750_c(item);
	}
	
	/**
	 * Reads string "id", short "Damage", byte "Count" and compound "tag". An id
	 * no item is registered under gives an UnknownItem stack holding the id; no id gives null.
	 */
	public static ItemStack loadItemStackFromNBT(NBTTagCompound tag) {
		String id = tag.func_74779_i("id");
		if (id.isEmpty()) {
			return null;
		}
		Item item = (Item)Item.field_150901_e.func_82594_a(id);
		int count = tag.func_74771_c("Count");
		if (item == null) {
			// The unknown stack keeps count and damage, but of the tag only the id is kept.
			ItemStack stack = new ItemStack(Common.unknownItem, count, tag.func_74765_d("Damage"));
			stack.func_77982_d(new NBTTagCompound());
			stack.func_77978_p().func_74778_a("id", id);
			return stack;
		}
		ItemStack stack = new ItemStack(item, count, tag.func_74765_d("Damage"));
		if (tag.func_74764_b("tag")) {
			stack.func_77982_d(tag.func_74775_l("tag"));
		}
		return stack;
	}
	
	/**
	 * The form loadItemStackFromNBT reads; tag may be null.
	 */
	public static NBTTagCompound writeItemStackToNBT(String id, int meta, int count, NBTTagCompound tag) {
		NBTTagCompound result = new NBTTagCompound();
		result.func_74778_a("id", id);
		// The casts wrap: a count of 200 is stored as -56.
		result.func_74777_a("Damage", (short)meta);
		result.func_74774_a("Count", (byte)count);
		if (tag != null) {
			result.func_74782_a("tag", tag);
		}
		return result;
	}
	
	/**
	 * The stack with this identifier in the player's inventory, or null.
	 */
	public static ItemStack findItem(EntityPlayer player, String uuid) {
		for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
			ItemStack stack = player.field_71071_by.func_70301_a(i);
			// The first match in slot order. Stacks without an identifier read as "none", so
			// "none" matches the first of them.
			if (stack != null && getIdentifier(stack).equals(uuid)) {
				return stack;
			}
		}
		return null;
	}
	
	/**
	 * Runs callback on every stack with this identifier, except the stack except: in the player's
	 * inventory, on the cursor and in the inventories of the base inventory providers.
	 */
	public static void modifyItems(EntityPlayer player, String uuid, ItemStack except, ItemStackCallback callback) {
		ArrayList<IInventory> inventories = new ArrayList<IInventory>();
		inventories.add(player.field_71071_by);
		// A copy, so providers collected or registered during the calls don't disturb the loop.
		for (BaseInventoryProvider provider : new ArrayList<BaseInventoryProvider>(baseInventoryProviders)) {
			IInventory inventory = provider.getInventory(player);
			// The player's inventory is added first, so a provider returning it again is not
			// scanned twice.
			if (inventory != null && !inventories.contains(inventory)) {
				inventories.add(inventory);
			}
		}
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		// The cursor stack may be null; nulls are skipped below.
		stacks.add(player.field_71071_by.func_70445_o());
		for (IInventory inventory : inventories) {
			for (int i = 0; i < inventory.func_70302_i_(); i++) {
				stacks.add(inventory.func_70301_a(i));
			}
		}
		// All stacks are gathered before any callback runs, so a callback that changes inventories
		// doesn't change which stacks are visited.
		for (ItemStack stack : stacks) {
			// except is compared by reference, so an equal copy still gets the callback.
			if (stack != null && stack != except && getIdentifier(stack).equals(uuid)) {
				callback.callback(stack);
			}
		}
	}
}
