// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** What the player looks at: here only a block position. */
public class MovingObjectPosition
{
	/** blockX, blockY, blockZ */
	public int field_72311_b, field_72312_c, field_72309_d;
}
