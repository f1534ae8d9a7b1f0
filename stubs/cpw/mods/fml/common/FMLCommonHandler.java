// Stand-in for FML (cpw.mods.fml.common): only the members this mod calls.
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.IInventory;
import net.minecraft.item.ItemStack;

public class FMLCommonHandler
{
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	
	/** Stand-in: the side whose code runs now; the driver switches it. */
	public Side effectiveSide = Side.SERVER;
	private final EventBus bus = new EventBus();
	
	public static FMLCommonHandler instance()
	{
		return INSTANCE;
	}
	
	public Side getEffectiveSide()
	{
		return effectiveSide;
	}
	
	/** The FML event bus (game events: ticks, log-ins, crafting). */
	public EventBus bus()
	{
		return bus;
	}
	
	public void firePlayerCraftingEvent(EntityPlayer player, ItemStack crafted, IInventory craftMatrix)
	{
		bus.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftMatrix));
	}
}
