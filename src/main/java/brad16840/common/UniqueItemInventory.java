package brad16840.common;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;

/**
 * The inventory kept in a unique item's data: its "inventory" compound holds "container-type"
 * and the list "items" (each stack's compound with its int "Slot"). The size comes from the
 * container item of that type. Changes stay in this object until saveInventory (a slot's change
 * saves at once); a save reloads the other inventories of the same item in the same world.
 */
public class UniqueItemInventory implements IInventory {
	/**
	 * Weakly held, so an inventory nobody references drops out of this set. saveInventory uses it
	 * to find the other open inventories of the same item.
	 */
	private static final Set<UniqueItemInventory> live = Collections.newSetFromMap(new WeakHashMap<UniqueItemInventory, Boolean>());
	
	public int width, height;
	
	private EntityPlayer player;
	private World world;
	private String id;
	private ItemStack[] items;
	
	private UniqueItemInventory(EntityPlayer player, World world, String id) {
		this.player = player;
		this.world = world;
		this.id = id;
		// Every instance joins live, even one that getInventory then discards for returning null.
		live.add(this);
	}
	
	public static UniqueItemInventory getInventory(EntityPlayer player, String id) {
		return getInventory(player, player.field_70170_p, id);
	}
	
	/**
	 * With a player the data is read as that player may see it; a null player reads it directly.
	 * Null when the data or its inventory is missing.
	 */
	public static UniqueItemInventory getInventory(EntityPlayer player, World world, String id) {
		UniqueItemInventory inventory = new UniqueItemInventory(player, world, id);
		return inventory.refreshInventory() ? inventory : null;
	}
	
	/**
	 * Like getInventory, but first gives the item's data an empty inventory of item's container
	 * type if it has none.
	 */
	public static UniqueItemInventory createInventory(Item item, EntityPlayer player, String id) {
		UniqueItemData data = UniqueItemData.get(player.field_70170_p);
		NBTTagCompound tag = data.getItemData(id, false);
		// Only item data that exists but has no inventory gets one. An existing inventory is left
		// as it is, and an item that is not a ContainerItem adds nothing.
		if (tag != null && !tag.func_74764_b("inventory") && item instanceof UniqueItem.ContainerItem) {
			NBTTagCompound inventory = new NBTTagCompound();
			inventory.func_74778_a("container-type", ((UniqueItem.ContainerItem)item).getContainerItemType());
			tag.func_74782_a("inventory", inventory);
			data.markItemDirty(id);
		}
		return getInventory(player, id);
	}
	
	public String getIdentifier() {
		return id;
	}
	
	private NBTTagCompound getData() {
		UniqueItemData data = UniqueItemData.get(world);
		return player == null ? data.getItemData(id, false) : data.getItemData(player, id);
	}
	
	/**
	 * Reloads size and contents from the item data; false when they can't be read.
	 */
	public boolean refreshInventory() {
		NBTTagCompound tag = getData();
		// Type 10 is a compound tag, so an "inventory" of any other type counts as missing.
		if (tag == null || !tag.func_150297_b("inventory", 10)) {
			return false;
		}
		NBTTagCompound inventory = tag.func_74775_l("inventory");
		UniqueItem.ContainerItem type = UniqueItem.getContainerType(inventory.func_74779_i("container-type"));
		if (type == null) {
			return false;
		}
		width = type.getInventorySize(world, tag, id, true);
		height = type.getInventorySize(world, tag, id, false);
		// The contents are rebuilt from scratch. For example, width 9 and height 3 give 27 slots,
		// and a stored stack with Slot 27 or -1 is then dropped.
		items = new ItemStack[width * height];
		// A missing "items" reads as an empty list, leaving every slot empty.
		NBTTagList list = inventory.func_150295_c("items", 10);
		for (int i = 0; i < list.func_74745_c(); i++) {
			NBTTagCompound stackTag = list.func_150305_b(i);
			int slot = stackTag.func_74762_e("Slot");
			if (slot >= 0 && slot < items.length) {
				items[slot] = ItemStack.func_77949_a(stackTag);
			}
		}
		return true;
	}
	
	/**
	 * Writes the contents back to the item data and marks it dirty.
	 */
	public void saveInventory() {
		NBTTagCompound tag = getData();
		// When the inventory compound is gone, nothing is written and no other inventory is
		// reloaded.
		if (tag == null || !tag.func_150297_b("inventory", 10)) {
			return;
		}
		NBTTagList list = new NBTTagList();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				NBTTagCompound stackTag = new NBTTagCompound();
				stackTag.func_74768_a("Slot", i);
				items[i].func_77955_b(stackTag);
				list.func_74742_a(stackTag);
			}
		}
		// The whole list is replaced. Empty slots get no entry and read back as empty.
		tag.func_74775_l("inventory").func_74782_a("items", list);
		UniqueItemData.get(world).markItemDirty(id);
		// Other inventories of this item in the same world reload what was just written, so any
		// change they had not saved is lost.
		for (UniqueItemInventory other : live.toArray(new UniqueItemInventory[0]))
			if (other != this && other.world == world && other.id.equals(id)) other.refreshInventory();
	}
	
	@Override
	public int func_70302_i_() {
		return items.length;
	}
	
	@Override
	public ItemStack func_70301_a(int slot) {
		// A slot outside 0 to size - 1 throws.
		return items[slot];
	}
	
	@Override
	public ItemStack func_70298_a(int slot, int amount) {
		if (items[slot] == null) {
			return null;
		}
		// Asking for the whole stack or more empties the slot. A smaller amount splits that many
		// off and leaves the rest in the slot.
		if (items[slot].field_77994_a <= amount) {
			return func_70304_b(slot);
		}
		return items[slot].func_77979_a(amount);
	}
	
	@Override
	public ItemStack func_70304_b(int slot) {
		ItemStack stack = items[slot];
		items[slot] = null;
		return stack;
	}
	
	@Override
	public void func_70299_a(int slot, ItemStack stack) {
		// The change is only written when func_70296_d or saveInventory runs.
		items[slot] = stack;
	}
	
	@Override
	public String func_145825_b() {
		return id;
	}
	
	@Override
	public boolean func_145818_k_() {
		return false;
	}
	
	@Override
	public int func_70297_j_() {
		return 64;
	}
	
	@Override
	public void func_70296_d() {
		// Each call writes the whole inventory and reloads the others open on the same item.
		saveInventory();
	}
	
	@Override
	public boolean func_70300_a(EntityPlayer player) {
		return true;
	}
	
	@Override
	public void func_70295_k_() {
	}
	
	@Override
	public void func_70305_f() {
	}
	
	@Override
	public boolean func_94041_b(int slot, ItemStack stack) {
		return true;
	}
}
