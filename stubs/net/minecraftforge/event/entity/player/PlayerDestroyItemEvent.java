// Stand-in for Forge (net.minecraftforge.event.entity.player): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;

/** Posted when a player's item breaks (used up). */
public class PlayerDestroyItemEvent extends PlayerEvent
{
	public final ItemStack original;
	
	public PlayerDestroyItemEvent(EntityPlayer player, ItemStack original)
	{
		super(player);
		this.original = original;
	}
}
