// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.passive): only the members this mod calls.
package net.minecraft.entity.passive;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

/** An ocelot (the tameable/animal levels in between are left out); nothing here makes one sit. */
public class EntityOcelot extends EntityLivingBase
{
	private boolean sitting;

	public EntityOcelot(World world)
	{
		super(world);
	}

	/** isSitting */
	public boolean func_70906_o()
	{
		// Never set, so always false here; vanilla reads the ocelot's sitting flag.
		return sitting;
	}
}
