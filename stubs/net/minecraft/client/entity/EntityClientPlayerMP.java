// Stand-in for Minecraft 1.7.10 (net.minecraft.client.entity): only the members this mod calls. The
// client's object of a player; the server has its own EntityPlayerMP (driver.Network pairs them).
package net.minecraft.client.entity;

import driver.Network;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public class EntityClientPlayerMP extends EntityPlayer
{
	public final Minecraft field_71159_c;
	
	public EntityClientPlayerMP(Minecraft mc, World world, String name)
	{
		super(world, name);
		field_71159_c = mc;
	}
	
	/** closeScreen: the server closes the player's open container; here the screen and container close. */
	public void func_71053_j()
	{
		Network.toServer(this, new Runnable() {
			public void run()
			{
				((EntityPlayerMP)Network.serverPlayer(EntityClientPlayerMP.this)).func_71128_l();
			}
		});
		func_92015_f();
	}
	
	/** closeScreenNoPacket: clears the cursor (the server drops its stack), goes back to the inventory container, shows no screen. */
	public void func_92015_f()
	{
		field_71071_by.func_70437_b(null);
		super.func_71053_j();
		field_71159_c.func_147108_a(null);
	}
}
