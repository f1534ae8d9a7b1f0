// Stand-in for Minecraft 1.7.2 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** The 1.7.2 box pool; here every call simply makes a new box. */
public class AABBPool
{
	/** getAABB */
	public AxisAlignedBB func_72299_a(double minX, double minY, double minZ, double maxX, double maxY, double maxZ)
	{
		return AxisAlignedBB.func_72330_a(minX, minY, minZ, maxX, maxY, maxZ);
	}
}
