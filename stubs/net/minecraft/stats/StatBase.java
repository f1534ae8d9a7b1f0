// Stand-in for Minecraft 1.7.10 (net.minecraft.stats): only the members this mod calls.
package net.minecraft.stats;

/** A statistic (statistics are not counted here). */
public class StatBase
{
	/**
	 * The id is dropped; Minecraft's StatBase keeps it as statId.
	 */
	public StatBase(String id)
	{
	}
}
