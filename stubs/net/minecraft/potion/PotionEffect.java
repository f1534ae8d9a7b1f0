// Stand-in for Minecraft 1.7.10 (net.minecraft.potion): only the members this mod calls.
package net.minecraft.potion;

/** An active potion effect: potion id, duration in ticks and amplifier. */
public class PotionEffect
{
	private final int field_76462_a;
	private final int field_76460_b;
	private final int field_76461_c;

	public PotionEffect(int id, int duration, int amplifier)
	{
		field_76462_a = id;
		field_76460_b = duration;
		field_76461_c = amplifier;
	}

	/** getPotionID */
	public int func_76456_a()
	{
		return field_76462_a;
	}

	/** getDuration */
	public int func_76459_b()
	{
		return field_76460_b;
	}

	/** getAmplifier */
	public int func_76458_c()
	{
		return field_76461_c;
	}
}
