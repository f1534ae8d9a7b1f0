// Stand-in for Minecraft 1.7.10 (net.minecraft.world): only the members this mod calls.
package net.minecraft.world;

/** What kind of world (dimension) a World is. */
public class WorldProvider
{
	/** dimensionId */
	public int field_76574_g;
}
