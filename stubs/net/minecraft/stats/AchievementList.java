// Stand-in for Minecraft 1.7.10 (net.minecraft.stats): only the members this mod calls.
package net.minecraft.stats;

/** The vanilla achievements the mod awards. */
public class AchievementList
{
	/**
	 * Only ids here; Minecraft's achievements also carry an icon, a position and a parent, and are
	 * registered.
	 */
	public static final Achievement field_76004_f = new Achievement("achievement.openInventory");
	public static final Achievement field_76017_h = new Achievement("achievement.buildWorkBench");
	public static final Achievement field_76018_i = new Achievement("achievement.buildPickaxe");
	public static final Achievement field_76012_o = new Achievement("achievement.buildBetterPickaxe");
	public static final Achievement field_76015_j = new Achievement("achievement.buildFurnace");
	public static final Achievement field_76013_l = new Achievement("achievement.buildHoe");
	public static final Achievement field_76014_m = new Achievement("achievement.makeBread");
	public static final Achievement field_76011_n = new Achievement("achievement.bakeCake");
	public static final Achievement field_76024_r = new Achievement("achievement.buildSword");
	public static final Achievement field_75998_D = new Achievement("achievement.enchantments");
	public static final Achievement field_76000_F = new Achievement("achievement.bookcase");
}
