// Stand-in for Minecraft 1.7.10 (net.minecraft.creativetab): only the members this mod calls.
package net.minecraft.creativetab;

/** A creative inventory tab; only its name is kept. */
public class CreativeTabs
{
	/** tabMisc */
	public static final CreativeTabs field_78026_f = new CreativeTabs("misc");

	private final String field_78034_o;

	public CreativeTabs(String label)
	{
		field_78034_o = label;
	}
}
