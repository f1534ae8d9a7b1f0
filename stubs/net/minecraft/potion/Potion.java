// Stand-in for Minecraft 1.7.10 (net.minecraft.potion): only the members this mod calls.
package net.minecraft.potion;

/** A potion type; field_76425_a holds them by id (none are made here). */
public class Potion
{
	/** potionTypes */
	public static final Potion[] field_76425_a = new Potion[32];

	protected String field_76416_I = "";
	protected int field_76417_J = -1;

	/** getName */
	public String func_76393_a()
	{
		return field_76416_I;
	}

	/** hasStatusIcon */
	public boolean func_76400_d()
	{
		return field_76417_J >= 0;
	}

	/** getStatusIconIndex */
	public int func_76392_e()
	{
		return field_76417_J;
	}

	/** getDurationString: "m:ss" */
	public static String func_76389_a(PotionEffect effect)
	{
		// No "**:**" for max-duration effects here, unlike Minecraft.
		int seconds = effect.func_76459_b() / 20;
		return seconds / 60 + ":" + (seconds % 60 < 10 ? "0" : "") + seconds % 60;
	}
}
