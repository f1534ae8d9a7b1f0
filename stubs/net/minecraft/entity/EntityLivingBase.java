// Stand-in for Minecraft 1.7.10 (net.minecraft.entity): only the members this mod calls.
package net.minecraft.entity;

import java.util.Collection;
import java.util.HashMap;

import net.minecraft.world.World;

/** A living entity: it faces somewhere, has potion effects and holds or wears items. */
public abstract class EntityLivingBase extends Entity
{
	/** renderYawOffset, rotationYawHead, prevRotationYawHead */
	public float field_70761_aq, field_70759_as, field_70758_at;
	/** activePotionsMap: by potion id */
	protected HashMap field_70713_bf = new HashMap();

	public EntityLivingBase(World world)
	{
		super(world);
	}

	/** getActivePotionEffects */
	public Collection func_70651_bq()
	{
		return field_70713_bf.values();
	}
}
