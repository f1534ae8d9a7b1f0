// Stand-in for Forge (net.minecraftforge.event.entity.player): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Cancelable;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;

/** Posted when a player is about to pick up an item entity; canceling keeps the item out of the inventory. */
@Cancelable
public class EntityItemPickupEvent extends PlayerEvent
{
	public final EntityItem item;
	
	public EntityItemPickupEvent(EntityPlayer player, EntityItem item)
	{
		super(player);
		this.item = item;
	}
}
