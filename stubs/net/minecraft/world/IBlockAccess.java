// Stand-in for Minecraft 1.7.10 (net.minecraft.world): only the members this mod calls.
package net.minecraft.world;

/** Read access to the blocks of a world. */
public interface IBlockAccess
{
}
