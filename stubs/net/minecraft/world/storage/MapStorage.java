// Stand-in for Minecraft 1.7.10 (net.minecraft.world.storage): only the members this mod calls.
package net.minecraft.world.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.WorldSavedData;

/**
 * A world's WorldSavedData by name. With a world folder, each is read on first request from
 * <world>/data/<name>.dat (gzip NBT: {data: ...}) and written back by func_75744_a when dirty; without one
 * (the client) they live in memory only.
 */
public class MapStorage
{
	private final File worldDir;
	private Map<String, WorldSavedData> field_75749_b = new HashMap<String, WorldSavedData>();
	private List<WorldSavedData> field_75750_c = new ArrayList<WorldSavedData>();

	public MapStorage(File worldDir)
	{
		this.worldDir = worldDir;
	}

	private File file(String name)
	{
		return new File(new File(worldDir, "data"), name + ".dat");
	}

	/** loadData: the data under name, read from its file (made with its (String) constructor) if not loaded yet; null if none */
	public WorldSavedData func_75742_a(Class type, String name)
	{
		WorldSavedData data = field_75749_b.get(name);
		if(data != null || worldDir == null || !file(name).isFile()) return data;
		try
		{
			data = (WorldSavedData)type.getConstructor(String.class).newInstance(name);
			data.func_76184_a(CompressedStreamTools.func_74796_a(new FileInputStream(file(name))).func_74775_l("data"));
		}
		catch(Exception e)
		{
			// Throws here, while vanilla MapStorage prints the error and carries on.
			throw new RuntimeException("Could not load " + file(name), e);
		}
		field_75749_b.put(name, data);
		field_75750_c.add(data);
		return data;
	}

	/** setData */
	public void func_75745_a(String name, WorldSavedData data)
	{
		WorldSavedData old = field_75749_b.put(name, data);
		if(old != null) field_75750_c.remove(old);
		field_75750_c.add(data);
	}

	/** saveAllData: writes every dirty data to its file */
	public void func_75744_a()
	{
		if(worldDir == null) return;
		for(WorldSavedData data : field_75750_c)
		{
			if(!data.func_76188_b()) continue;
			NBTTagCompound tag = new NBTTagCompound();
			data.func_76187_b(tag);
			NBTTagCompound root = new NBTTagCompound();
			root.func_74782_a("data", tag);
			try
			{
				file(data.field_76190_i).getParentFile().mkdirs();
				CompressedStreamTools.func_74799_a(root, new FileOutputStream(file(data.field_76190_i)));
			}
			catch(Exception e)
			{
				throw new RuntimeException("Could not save " + file(data.field_76190_i), e);
			}
			data.func_76186_a(false);
		}
	}
}
