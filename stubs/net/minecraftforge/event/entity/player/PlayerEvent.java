// Stand-in for Forge (net.minecraftforge.event.entity.player): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Event;
import net.minecraft.entity.player.EntityPlayer;

/** (Forge's LivingEvent / EntityEvent levels in between are left out: nothing listens to them.) */
public class PlayerEvent extends Event
{
	public final EntityPlayer entityPlayer;
	
	public PlayerEvent(EntityPlayer player)
	{
		entityPlayer = player;
	}
}
