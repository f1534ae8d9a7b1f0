// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.player): only the members this mod calls.
package net.minecraft.entity.player;

import java.util.List;

import driver.Network;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.ICrafting;
import net.minecraft.item.ItemStack;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * The server's object of a player. As a crafter of its open container it sends slot changes, whole
 * contents and the cursor stack to its client (through driver.Network), where they are put into the client
 * player's container with the same window id (window 0 = its inventoryContainer).
 */
public class EntityPlayerMP extends EntityPlayer implements ICrafting
{
	/** playerNetServerHandler */
	public NetHandlerPlayServer field_71135_a;
	/** currentWindowId */
	public int field_71139_cq;

	public EntityPlayerMP(World world, String name)
	{
		super(world, name);
		field_71135_a = new NetHandlerPlayServer(this);
	}

	/** addSelfToInternalCraftingInventory: watch the inventory container (done when logging in) */
	public void func_71116_b()
	{
		field_71070_bA.func_75132_a(this);
	}

	/** onUpdate: also sends the open container's changes */
	public void func_70071_h_()
	{
		super.func_70071_h_();
		field_71070_bA.func_75142_b();
	}

	/** The client player's container for a window id, or null when it has another one open. */
	private static Container clientContainer(EntityPlayer client, int windowId)
	{
		if(windowId == 0) return client.field_71069_bz;
		return client.field_71070_bA.field_75152_c == windowId ? client.field_71070_bA : null;
	}

	/** sendContainerAndContentsToPlayer: all slots, then the cursor stack */
	public void func_71110_a(Container container, List stacks)
	{
		final int windowId = container.field_75152_c;
		final ItemStack[] copies = new ItemStack[stacks.size()];
		for(int i = 0; i < copies.length; i++) copies[i] = ItemStack.func_77944_b((ItemStack)stacks.get(i));
		Network.toClient(this, new Runnable() {
			public void run()
			{
				Container c = clientContainer(Network.clientPlayer(EntityPlayerMP.this), windowId);
				if(c != null) c.func_75131_a(copies);
			}
		});
		func_71113_k();
	}

	/** sendSlotContents */
	public void func_71111_a(Container container, final int slot, ItemStack stack)
	{
		final int windowId = container.field_75152_c;
		final ItemStack copy = ItemStack.func_77944_b(stack);
		Network.toClient(this, new Runnable() {
			public void run()
			{
				Container c = clientContainer(Network.clientPlayer(EntityPlayerMP.this), windowId);
				if(c != null) c.func_75141_a(slot, copy);
			}
		});
	}

	/** updateHeldItem: sends the cursor stack */
	public void func_71113_k()
	{
		final ItemStack copy = ItemStack.func_77944_b(field_71071_by.func_70445_o());
		Network.toClient(this, new Runnable() {
			public void run()
			{
				Network.clientPlayer(EntityPlayerMP.this).field_71071_by.func_70437_b(copy);
			}
		});
	}

	/** closeScreen: the client closes its screen without answering; the container is closed here */
	public void func_71053_j()
	{
		Network.toClient(this, new Runnable() {
			public void run()
			{
				((EntityClientPlayerMP)Network.clientPlayer(EntityPlayerMP.this)).func_92015_f();
			}
		});
		func_71128_l();
	}

	/** closeContainer: closes the open container and goes back to the inventory container */
	public void func_71128_l()
	{
		field_71070_bA.func_75134_a(this);
		field_71070_bA = field_71069_bz;
	}

	/** addChatMessage: goes to the client player */
	public void func_145747_a(final IChatComponent message)
	{
		Network.toClient(this, new Runnable() {
			public void run()
			{
				Network.clientPlayer(EntityPlayerMP.this).func_145747_a(message);
			}
		});
	}
}
