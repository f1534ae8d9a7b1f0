// Stand-in for Minecraft 1.7.10 (net.minecraft.block.material): only the members this mod calls.
package net.minecraft.block.material;

/** What a block is made of; here it only tells whether the block is solid. */
public class Material
{
	/** air */
	public static final Material field_151579_a = new Material(false);
	/** wood */
	public static final Material field_151575_d = new Material(true);
	/** rock */
	public static final Material field_151576_e = new Material(true);
	/** cloth */
	public static final Material field_151580_n = new Material(true);
	/** iron */
	public static final Material field_151573_f = new Material(true);

	private final boolean solid;

	private Material(boolean solid)
	{
		this.solid = solid;
	}

	/** isOpaque */
	public boolean func_76218_k()
	{
		return solid;
	}
}
