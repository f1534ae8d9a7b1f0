// Stand-in for Minecraft 1.7.10 (net.minecraft.entity.item) with the Forge additions: only the members this mod calls.
package net.minecraft.entity.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

/**
 * A dropped stack. Each tick it moves by its motion (no gravity, friction or collisions here), ages, and
 * disappears when its age reaches its lifespan.
 */
public class EntityItem extends Entity
{
	private ItemStack stack;
	/** age */
	public int field_70292_b;
	/** delayBeforeCanPickup */
	public int field_145804_b;
	/** Forge lifespan: ticks until it disappears */
	public int lifespan = 6000;

	public EntityItem(World world, double x, double y, double z, ItemStack stack)
	{
		super(world);
		field_70130_N = field_70131_O = 0.25F;
		field_70129_M = field_70131_O / 2.0F;
		func_70107_b(x, y, z);
		this.stack = stack;
	}

	/** getEntityItem */
	public ItemStack func_92059_d()
	{
		return stack;
	}

	public void func_70071_h_()
	{
		super.func_70071_h_();
		if(field_145804_b > 0) --field_145804_b;
		field_70165_t += field_70159_w;
		field_70163_u += field_70181_x;
		field_70161_v += field_70179_y;
		++field_70292_b;
		// Forge would post ItemExpireEvent, which can extend the lifespan; here reaching it always
		// kills.
		if(stack == null || stack.field_77994_a <= 0 || field_70292_b >= lifespan) func_70106_y();
	}

	/**
	 * onCollideWithPlayer (the player picks it up, on the server): not before the pickup delay is over;
	 * Forge's EntityItemPickupEvent may cancel it or take items itself; the rest goes into the inventory.
	 */
	public void func_70100_b_(EntityPlayer player)
	{
		if(field_70170_p.field_72995_K || field_70128_L || field_145804_b > 0) return;
		if(MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(player, this))) return;
		if(stack.field_77994_a <= 0 || player.field_71071_by.func_70441_a(stack))
		{
			if(stack.field_77994_a <= 0) func_70106_y();
		}
	}
}
