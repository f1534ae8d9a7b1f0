// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** A texture region. */
public interface IIcon
{
	/** getIconWidth */
	int func_94211_a();

	/** getIconHeight */
	int func_94216_b();

	/** getMinU */
	float func_94209_e();

	/** getMaxU */
	float func_94212_f();

	/** getMinV */
	float func_94206_g();

	/** getMaxV */
	float func_94210_h();
}
