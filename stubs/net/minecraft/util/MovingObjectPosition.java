// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** What the player looks at: here only a block position and the side. */
public class MovingObjectPosition
{
	/** blockX, blockY, blockZ */
	public int field_72311_b, field_72312_c, field_72309_d;
	/** sideHit */
	public int field_72310_e;

	public MovingObjectPosition(int x, int y, int z, int side)
	{
		field_72311_b = x;
		field_72312_c = y;
		field_72309_d = z;
		field_72310_e = side;
	}
}
