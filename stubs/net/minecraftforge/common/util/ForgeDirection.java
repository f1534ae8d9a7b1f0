// Stand-in for Forge (net.minecraftforge.common.util): only the members this mod calls.
package net.minecraftforge.common.util;

public enum ForgeDirection
{
	DOWN;
}
