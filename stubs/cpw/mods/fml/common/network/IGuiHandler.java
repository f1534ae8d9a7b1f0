// Stand-in for FML (cpw.mods.fml.common.network): only the members this mod calls.
package cpw.mods.fml.common.network;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.world.World;

public interface IGuiHandler
{
	/** Returns the server's Container for the gui (or null). */
	Object getServerGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);
	
	/** Returns the client's GuiScreen for the gui (or null). */
	Object getClientGuiElement(int ID, EntityPlayer player, World world, int x, int y, int z);
}
