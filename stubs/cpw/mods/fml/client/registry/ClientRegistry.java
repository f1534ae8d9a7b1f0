// Stand-in for FML 1.7.10 (cpw.mods.fml.client.registry): only the members this mod calls.
package cpw.mods.fml.client.registry;

import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;

/** Nothing here reads the bindings or renderers back, so registering keeps nothing. */
public class ClientRegistry
{
	public static void registerKeyBinding(KeyBinding key)
	{
	}
	
	public static void bindTileEntitySpecialRenderer(Class<? extends TileEntity> type, TileEntitySpecialRenderer renderer)
	{
	}
}
