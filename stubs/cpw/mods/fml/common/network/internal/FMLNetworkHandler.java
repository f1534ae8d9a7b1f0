// Stand-in for FML (cpw.mods.fml.common.network.internal): only the members this mod calls.
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.common.network.IGuiHandler;
import cpw.mods.fml.common.network.NetworkRegistry;
import driver.Network;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;

public class FMLNetworkHandler
{
	/**
	 * What EntityPlayer.openGui calls. On the server: builds the mod's Container, opens it under the next
	 * window id and tells the client to show the matching gui. On the client: just shows the gui.
	 */
	public static void openGui(EntityPlayer player, final Object mod, final int id, World world, final int x, final int y, final int z)
	{
		final IGuiHandler handler = NetworkRegistry.INSTANCE.getGuiHandler(mod);
		if(world.field_72995_K)
		{
			Minecraft.func_71410_x().func_147108_a((GuiScreen)handler.getClientGuiElement(id, player, world, x, y, z));
			return;
		}
		EntityPlayerMP playerMP = (EntityPlayerMP)player;
		Container container = (Container)handler.getServerGuiElement(id, player, world, x, y, z);
		if(container == null) return;
		playerMP.field_71139_cq = playerMP.field_71139_cq % 100 + 1;
		playerMP.func_71128_l();
		final int windowId = playerMP.field_71139_cq;
		Network.toClient(playerMP, new Runnable()
		{
			public void run()
			{
				Minecraft mc = Minecraft.func_71410_x();
				EntityPlayer client = mc.field_71439_g;
				Object gui = handler.getClientGuiElement(id, client, mc.field_71441_e, x, y, z);
				mc.func_147108_a((GuiScreen)gui);
				if(gui instanceof GuiContainer)
				{
					client.field_71070_bA = ((GuiContainer)gui).field_147002_h;
					client.field_71070_bA.field_75152_c = windowId;
				}
			}
		});
		playerMP.field_71070_bA = container;
		container.field_75152_c = windowId;
		container.func_75132_a(playerMP);
	}
}
