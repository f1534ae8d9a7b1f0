// Stand-in for Minecraft 1.7.10 (net.minecraft.stats): only the members this mod calls.
package net.minecraft.stats;

/** A statistic, by id (statistics are not counted here). */
public class StatBase
{
	/** statId */
	public final String field_75975_e;

	public StatBase(String id)
	{
		field_75975_e = id;
	}
}
