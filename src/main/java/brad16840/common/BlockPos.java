/*
 * Holds a mutable integer x, y, z position with value-based equality and hashing, so positions can
 * key hash sets. Sides 0 to 5 pair up by axis: 0 and 1 on y, 2 and 3 on z, 4 and 5 on x, with the
 * even side the negative step. getPositionOfSide, setPositionOfSide and getNeighbour all share
 * this mapping. getChain spreads outward through getNeighbour and blockEquals to collect connected
 * positions that match the start block, and the NBT methods store the three coordinates under "x",
 * "y" and "z".
 */
package brad16840.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;

public class BlockPos {
	public BlockPos(int instanceX, int instanceY, int instanceZ) {
		x = instanceX;
		y = instanceY;
		z = instanceZ;
	}
	
	public int x;
	public int y;
	public int z;

	
	/**
	 * The fields are public and mutable, so changing a position already stored in a HashSet
	 * changes its hash and leaves it unfindable.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + x;
		result = prime * result + y;
		result = prime * result + z;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BlockPos other = (BlockPos)obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		if (z != other.z)
			return false;
		return true;
	}
	
	
	/**
	 * Any side below 2, negatives included, gives y; 2 and 3 give z; anything from 4 up gives x.
	 */
	public int getPositionOfSide(int side) {
		if (side < 2) return y;
		else if (side < 4) return z;
		else return x;	
	}
	
	public void setPositionOfSide(int side, int neighbourPos) {
		if (side < 2) y = neighbourPos;
		else if (side < 4) z = neighbourPos;
		else x = neighbourPos;
	}

	
	/**
	 * Returns a new position and leaves this one unchanged; a side outside 0 to 5 matches no case
	 * and yields an equal copy. Example: (1, 2, 3) with side 4 gives (0, 2, 3).
	 */
	public BlockPos getNeighbour(int side) {
		BlockPos neighbour = new BlockPos(x,y,z);
		switch (side) {
		case 0: neighbour.y-=1; break;
		case 1: neighbour.y+=1; break;
		case 2: neighbour.z-=1; break;
		case 3: neighbour.z+=1; break;
		case 4: neighbour.x-=1; break;
		case 5: neighbour.x+=1; break;
		}
		return neighbour;
	}
	

	public boolean blockEquals(World world, Block otherBlock, int otherBlockMetadata, boolean ignoreMetadata) {
		
		Block block = world.func_147439_a(x, y, z);
		int metadata = world.func_72805_g(x, y, z);
		
		// Any block that reports air is turned into Blocks.field_150350_a with metadata 0, so
		// every air variant compares equal to the equally normalized start block in getChain.
		if ((block != null) && block.isAir(world, x, y, z)) {
			block = Blocks.field_150350_a;
			metadata = 0;
		}
		
		if ((block == null) && (otherBlock == null)) return true;
		if (block != otherBlock) return false;
		if (!ignoreMetadata && (metadata != otherBlockMetadata)) return false;
		return true;
		
	}
	
	/**
	 * Breadth-first search over the six neighbours of each position. The start position is added
	 * without any block check and always comes first, so the result has at least one entry even
	 * when maximumBlocks is zero or negative.
	 */
	public ArrayList<BlockPos> getChain(World world, int maximumBlocks, boolean ignoreMetadata) {
		ArrayList<BlockPos> chain = new ArrayList<BlockPos>();
		LinkedList<BlockPos> unvisited = new LinkedList<BlockPos>();
		unvisited.add(this);
		
		Block block = world.func_147439_a(x, y, z);
		int metadata = world.func_72805_g(x, y, z);
		
		if ((block != null) && block.isAir(world, x, y, z)) {
			block = Blocks.field_150350_a;
			metadata = 0;
		}

		
		// Positions are marked as soon as they are queued, so a position reached from several
		// neighbours is queued just once.
		HashSet<BlockPos> known = new HashSet<BlockPos>();
		known.add(this);
		
		while (unvisited.size() > 0) {
			BlockPos current = unvisited.pop();
			BlockPos neighbour = null;
			for (int side=0; side < 6; side++) {
				neighbour = current.getNeighbour(side);
				if (neighbour.blockEquals(world, block, metadata, ignoreMetadata) && !known.contains(neighbour)) {
					known.add(neighbour);
					unvisited.add(neighbour);
				}
			}
			chain.add(current);
			// When the limit is hit, positions still waiting in unvisited are dropped.
			if (chain.size() >= maximumBlocks) return chain;
		}
		
		return chain;
	}
	
	// area holds {minY, maxY, minZ, maxZ, minX, maxX}
	public boolean withinArea(int[] area) {
		// Each bound is inclusive at both ends.
		if ((y < area[0]) || (y > area[1])) return false;
		if ((z < area[2]) || (z > area[3])) return false;
		if ((x < area[4]) || (x > area[5])) return false;
		return true;
	}
	

	public static BlockPos readFromNBT(NBTTagCompound tag) {
		return new BlockPos(tag.func_74762_e("x"), tag.func_74762_e("y"), tag.func_74762_e("z"));
	}


	public void writeToNBT(NBTTagCompound tag) {
		tag.func_74768_a("x", x);
		tag.func_74768_a("y", y);
		tag.func_74768_a("z", z);
	}
}
