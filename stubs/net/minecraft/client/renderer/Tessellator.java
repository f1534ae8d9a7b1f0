// Stand-in for Minecraft 1.7.10 (net.minecraft.client.renderer): only the members this mod calls.
package net.minecraft.client.renderer;

public class Tessellator
{
	/** instance */
	public static Tessellator field_78398_a = new Tessellator();
}
