// Stand-in for Minecraft 1.7.10 (net.minecraft.world) with the Forge additions: only the members this mod calls.
package net.minecraft.world;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import driver.Network;
import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.AxisAlignedBB;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.util.ForgeDirection;

/**
 * One side's world (vanilla's World is abstract; this one is plain and concrete): blocks with metadata
 * and tile entities by position (air where nothing is set), entities, and the WorldSavedData storage.
 * A block set on the server with flag 2 is also set in the world of every player's client. Nothing
 * ticks by itself: the driver calls func_72939_s (updateEntities).
 */
public class World implements IBlockAccess
{
	/** isRemote: true for a client's world */
	public boolean field_72995_K;
	/** provider */
	public WorldProvider field_73011_w = new WorldProvider();
	/** mapStorage */
	public MapStorage field_72988_C;
	/** rand */
	public Random field_73012_v = new Random();
	/** loadedEntityList */
	public List field_72996_f = new ArrayList();
	/** playerEntities */
	public List field_73010_i = new ArrayList();
	/** loadedTileEntityList */
	public List field_147482_g = new ArrayList();
	private final Map<Long, Block> blocks = new HashMap<Long, Block>();
	private final Map<Long, Integer> metadata = new HashMap<Long, Integer>();
	private final Map<Long, TileEntity> tileEntities = new HashMap<Long, TileEntity>();

	/** A world whose saved data stays in memory. */
	public World(int dimension)
	{
		this(dimension, null);
	}

	/** A server world whose saved data lives in saveDir/data. */
	public World(int dimension, File saveDir)
	{
		field_73011_w.field_76574_g = dimension;
		field_72988_C = new MapStorage(saveDir);
	}

	private static long key(int x, int y, int z)
	{
		// Packs 26 bits each of x and z and 12 of y, so positions beyond ±33,554,432 collide,
		// while vanilla World rejects x or z beyond ±30,000,000.
		return ((long)x & 0x3FFFFFF) << 38 | ((long)y & 0xFFF) << 26 | (long)z & 0x3FFFFFF;
	}

	/** getBlock */
	public Block func_147439_a(int x, int y, int z)
	{
		Block block = blocks.get(key(x, y, z));
		return block == null ? Blocks.field_150350_a : block;
	}

	/** getBlockMetadata */
	public int func_72805_g(int x, int y, int z)
	{
		Integer meta = metadata.get(key(x, y, z));
		return meta == null ? 0 : meta;
	}

	/** isAirBlock */
	public boolean func_147437_c(int x, int y, int z)
	{
		return func_147439_a(x, y, z).isAir(this, x, y, z);
	}

	/** getTileEntity */
	public TileEntity func_147438_o(int x, int y, int z)
	{
		return tileEntities.get(key(x, y, z));
	}

	/** setTileEntity: puts it at the position (replacing and invalidating the one there) */
	public void func_147455_a(int x, int y, int z, TileEntity entity)
	{
		func_147475_p(x, y, z);
		entity.func_145834_a(this);
		entity.field_145851_c = x;
		entity.field_145848_d = y;
		entity.field_145849_e = z;
		entity.func_145829_t();
		tileEntities.put(key(x, y, z), entity);
		field_147482_g.add(entity);
	}

	/** removeTileEntity */
	public void func_147475_p(int x, int y, int z)
	{
		TileEntity old = tileEntities.remove(key(x, y, z));
		if(old == null) return;
		old.func_145843_s();
		field_147482_g.remove(old);
	}

	/**
	 * setBlock. False if it is already there or y is outside 0..255. On the server the old block's
	 * func_149749_a (breakBlock) and the new one's func_149726_b (onBlockAdded) run; on a client a block of
	 * another type loses its tile entity. A block that has a tile entity gets a new one if there is none.
	 * Flag 2 on the server sends the change to the players' clients.
	 */
	public boolean func_147465_d(int x, int y, int z, Block block, int meta, int flags)
	{
		if(y < 0 || y > 255) return false;
		Block old = func_147439_a(x, y, z);
		int oldMeta = func_72805_g(x, y, z);
		if(old == block && oldMeta == meta) return false;
		long k = key(x, y, z);
		if(block == Blocks.field_150350_a)
		{
			blocks.remove(k);
			metadata.remove(k);
		}
		else
		{
			blocks.put(k, block);
			metadata.put(k, meta);
		}
		if(!field_72995_K) old.func_149749_a(this, x, y, z, old, oldMeta);
		else if(old != block && old.hasTileEntity(oldMeta)) func_147475_p(x, y, z);
		if(!field_72995_K) block.func_149726_b(this, x, y, z);
		if(block.hasTileEntity(meta) && func_147438_o(x, y, z) == null)
		{
			TileEntity entity = block.createTileEntity(this, meta);
			if(entity != null) func_147455_a(x, y, z, entity);
		}
		if((flags & 2) != 0) func_147471_g(x, y, z);
		return true;
	}

	/** setBlockToAir */
	public boolean func_147468_f(int x, int y, int z)
	{
		return func_147465_d(x, y, z, Blocks.field_150350_a, 0, 3);
	}

	/** setBlockMetadataWithNotify: keeps the block and its tile entity */
	public boolean func_72921_c(int x, int y, int z, int meta, int flags)
	{
		long k = key(x, y, z);
		if(!blocks.containsKey(k) || func_72805_g(x, y, z) == meta) return false;
		metadata.put(k, meta);
		if((flags & 2) != 0) func_147471_g(x, y, z);
		return true;
	}

	/** markBlockForUpdate: on the server, sets the block and metadata in the world of every player's client */
	public void func_147471_g(final int x, final int y, final int z)
	{
		if(field_72995_K) return;
		final Block block = func_147439_a(x, y, z);
		final int meta = func_72805_g(x, y, z);
		for(Object player : field_73010_i)
		{
			final EntityPlayer serverPlayer = (EntityPlayer)player;
			// Sends to every player in this world, while the vanilla server sends only to players
			// watching that chunk.
			Network.toClient(serverPlayer, new Runnable() {
				public void run()
				{
					World client = Network.clientPlayer(serverPlayer).field_70170_p;
					if(client.func_147439_a(x, y, z) == block) client.func_72921_c(x, y, z, meta, 0);
					else client.func_147465_d(x, y, z, block, meta, 0);
				}
			});
		}
	}

	/** Forge isSideSolid */
	public boolean isSideSolid(int x, int y, int z, ForgeDirection side)
	{
		return func_147439_a(x, y, z).isSideSolid(this, x, y, z, side);
	}

	/**
	 * spawnEntityInWorld. As Forge does, a plain EntityItem whose item hasCustomEntity is replaced (on the
	 * server) by the item's createEntity result, when that is not null.
	 */
	public boolean func_72838_d(Entity entity)
	{
		if(!field_72995_K && entity.getClass() == EntityItem.class)
		{
			ItemStack stack = ((EntityItem)entity).func_92059_d();
			if(stack != null && stack.func_77973_b().hasCustomEntity(stack))
			{
				Entity replacement = stack.func_77973_b().createEntity(this, entity, stack);
				if(replacement != null)
				{
					entity.func_70106_y();
					func_72838_d(replacement);
					return false;
				}
			}
		}
		// No EntityJoinWorldEvent is posted here, unlike Forge, where canceling it keeps the
		// entity out of the world.
		entity.field_70170_p = this;
		if(entity instanceof EntityPlayer) field_73010_i.add(entity);
		field_72996_f.add(entity);
		return true;
	}

	/** getEntitiesWithinAABB: the live entities of the class whose box overlaps */
	public List func_72872_a(Class type, AxisAlignedBB box)
	{
		List found = new ArrayList();
		for(Object o : field_72996_f)
		{
			Entity entity = (Entity)o;
			if(type.isInstance(entity) && !entity.field_70128_L && entity.boundingBox().func_72326_a(box)) found.add(entity);
		}
		return found;
	}

	/** updateEntities: one tick of every entity (dead ones are removed) and every tile entity */
	public void func_72939_s()
	{
		for(Object o : new ArrayList(field_72996_f))
		{
			Entity entity = (Entity)o;
			if(!entity.field_70128_L) entity.func_70071_h_();
			if(entity.field_70128_L)
			{
				field_72996_f.remove(entity);
				field_73010_i.remove(entity);
			}
		}
		for(Object o : new ArrayList(field_147482_g))
		{
			TileEntity entity = (TileEntity)o;
			if(!entity.func_145837_r()) entity.func_145845_h();
		}
	}

	/** loadItemData: the WorldSavedData under the name (see MapStorage), null if none */
	public WorldSavedData func_72943_a(Class type, String name)
	{
		return field_72988_C.func_75742_a(type, name);
	}

	/** setItemData */
	public void func_72823_a(String name, WorldSavedData data)
	{
		field_72988_C.func_75745_a(name, data);
	}
}
