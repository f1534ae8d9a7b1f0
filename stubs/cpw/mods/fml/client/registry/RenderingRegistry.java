// Stand-in for FML 1.7.10 (cpw.mods.fml.client.registry): only the members this mod calls.
package cpw.mods.fml.client.registry;

public class RenderingRegistry
{
	/** The block render types past the host's own. */
	private static int nextRenderId = 42;
	
	public static int getNextAvailableRenderId()
	{
		return nextRenderId++;
	}
	
	/**
	 * Keeps no handler, unlike FML.
	 */
	public static void registerBlockHandler(ISimpleBlockRenderingHandler handler)
	{
	}
}
