// Stand-in for Minecraft 1.7.10 (net.minecraft.stats): only the members this mod calls.
package net.minecraft.stats;

/** An achievement (a statistic). */
public class Achievement extends StatBase
{
	public Achievement(String id)
	{
		super(id);
	}
}
