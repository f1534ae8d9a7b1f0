// Stand-in for Minecraft 1.7.10 (net.minecraft.client.multiplayer): only the members this mod calls.
// A client's world: field_72995_K (isRemote) is true.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World
{
	public WorldClient(int dimension)
	{
		super(dimension);
		field_72995_K = true;
	}
}
