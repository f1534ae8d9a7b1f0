// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.player) with the Forge/FML additions: only the members this mod calls.
package net.minecraft.entity.player;

import java.util.ArrayList;
import java.util.List;

import cpw.mods.fml.common.network.internal.FMLNetworkHandler;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ContainerPlayer;
import net.minecraft.inventory.InventoryEnderChest;
import net.minecraft.item.ItemStack;
import net.minecraft.stats.StatBase;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

/**
 * A player (each side has its own object for the same player): name, inventory, its own inventory
 * container and the container open now. Chat lines it receives are kept in receivedChat.
 */
public abstract class EntityPlayer extends EntityLivingBase
{
	/** inventory */
	public InventoryPlayer field_71071_by = new InventoryPlayer(this);
	private InventoryEnderChest field_71078_a = new InventoryEnderChest();
	/** inventoryContainer (window id 0) */
	public Container field_71069_bz;
	/** openContainer: the inventoryContainer when no other is open */
	public Container field_71070_bA;
	/** Stand-in: the unformatted text of every chat line received, oldest first. */
	public final List<String> receivedChat = new ArrayList<String>();
	private final String name;

	public EntityPlayer(World world, String name)
	{
		super(world);
		this.name = name;
		field_70129_M = 1.62F;
		field_71069_bz = new ContainerPlayer(field_71071_by, world == null || !world.field_72995_K, this);
		field_71070_bA = field_71069_bz;
	}

	public String func_70005_c_()
	{
		return name;
	}

	/** getCurrentEquippedItem: the selected hotbar stack */
	public ItemStack func_71045_bC()
	{
		return field_71071_by.func_70448_g();
	}

	/** setCurrentItemOrArmor: slot 0 the selected hotbar slot, 1-4 the armor (boots first) */
	public void func_70062_b(int slot, ItemStack stack)
	{
		if(slot == 0) field_71071_by.field_70462_a[field_71071_by.field_70461_c] = stack;
		else field_71071_by.field_70460_b[slot - 1] = stack;
	}

	/** destroyCurrentEquippedItem: empties the selected hotbar slot and posts Forge's PlayerDestroyItemEvent */
	public void func_71028_bD()
	{
		ItemStack original = func_71045_bC();
		field_71071_by.func_70299_a(field_71071_by.field_70461_c, null);
		MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(this, original));
	}

	/**
	 * dropPlayerItemWithRandomChoice: spawns the stack as an item entity at the player (not moving; it can
	 * be picked up after 40 ticks).
	 */
	public EntityItem func_71019_a(ItemStack stack, boolean randomly)
	{
		if(stack == null || stack.field_77994_a == 0) return null;
		// The randomly argument is ignored and the item gets no motion; vanilla throws it forward
		// or scatters it.
		EntityItem item = new EntityItem(field_70170_p, field_70165_t, field_70163_u - 0.3D + field_70129_M, field_70161_v, stack);
		item.field_145804_b = 40;
		field_70170_p.func_72838_d(item);
		return item;
	}

	/** addStat (statistics are not kept here) */
	public void func_71064_a(StatBase stat, int amount)
	{
	}

	/** getInventoryEnderChest */
	public InventoryEnderChest func_71005_bN()
	{
		return field_71078_a;
	}

	/** closeScreen: back to the inventory container */
	public void func_71053_j()
	{
		field_71070_bA = field_71069_bz;
	}

	/** FML openGui: opens the mod's gui with this id (see FMLNetworkHandler.openGui) */
	public void openGui(Object mod, int id, World world, int x, int y, int z)
	{
		FMLNetworkHandler.openGui(this, mod, id, world, x, y, z);
	}

	/** addChatMessage: kept in receivedChat */
	public void func_145747_a(IChatComponent message)
	{
		receivedChat.add(message.func_150260_c());
	}
}
