// Stand-in for Minecraft 1.7.10 (net.minecraft.creativetab): only the members this mod calls.
package net.minecraft.creativetab;

/** A creative inventory tab. */
public class CreativeTabs
{
	/** tabMisc */
	public static final CreativeTabs field_78026_f = new CreativeTabs("misc");

	public CreativeTabs(String label)
	{
	}
}
