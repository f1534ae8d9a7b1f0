// Stand-in for Minecraft 1.7.10 (net.minecraft.item): only the members this mod calls.
package net.minecraft.item;

/** A tool made of a material. */
public class ItemTool extends Item
{
	/**
	 * Never set here, unlike vanilla tools.
	 */
	protected Item.ToolMaterial field_77862_b;

	/** getToolMaterial */
	public Item.ToolMaterial func_150913_i()
	{
		return field_77862_b;
	}
}
