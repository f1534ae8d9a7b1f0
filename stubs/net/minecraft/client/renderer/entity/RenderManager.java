// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer.entity): only the members this mod
// calls. There is no display, so drawing does nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

public class RenderManager
{
	public static RenderManager field_78727_a = new RenderManager();
	public float field_78735_i;
	
	/** renderEntityWithPosYaw */
	public boolean func_147940_a(Entity entity, double x, double y, double z, float yaw, float partialTicks)
	{
		return true;
	}
}
