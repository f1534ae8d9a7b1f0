// Stand-in driver playing the game's part: loads the mods and runs the server and the players' clients in one JVM.
package driver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPostInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.NetworkRegistry;
import cpw.mods.fml.common.registry.GameRegistry;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.storage.MapStorage;
import net.minecraftforge.common.MinecraftForge;

/**
 * The game: config folder <gameDir>/config, world folder <gameDir>/world. {@link #loadMods} starts the mods
 * and the server (worlds of dimensions -1, 0 and 1, sharing one saved-data storage as the host's do);
 * {@link #login} adds a player with its own client. Every action ends with Network.flush(), so both sides
 * are in step when it returns.
 */
public class Game
{
	public final File configDir;
	public final File worldDir;
	private final ClassLoader loader;
	/** The mods' instances by mod id, in load order. */
	public final Map<String, Object> mods = new LinkedHashMap<String, Object>();
	public MinecraftServer server;
	/** The server worlds by dimension. */
	public final Map<Integer, World> worlds = new TreeMap<Integer, World>();
	private final List<PlayerHandle> players = new ArrayList<PlayerHandle>();
	
	public Game(File gameDir)
	{
		this(gameDir, false);
	}
	
	/**
	 * With freshModClasses the mods' classes (package brad16840) are loaded anew, so their statics start
	 * over as on a restarted game; reach them through {@link #modClass}.
	 */
	public Game(File gameDir, boolean freshModClasses)
	{
		configDir = new File(gameDir, "config");
		worldDir = new File(gameDir, "world");
		configDir.mkdirs();
		loader = freshModClasses ? new ModClassLoader(Game.class.getClassLoader()) : Game.class.getClassLoader();
	}
	
	/** A class as this game's mods see it. */
	public Class<?> modClass(String name)
	{
		try
		{
			return Class.forName(name, true, loader);
		}
		catch(ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Loads the @Mod classes in required-after order, injects @Mod.Instance and @SidedProxy (client side:
	 * the client is present) fields, runs pre-init, init and post-init across all mods (the effective side
	 * is CLIENT while loading, as on the host, where loading runs on the client thread), then starts the server.
	 */
	public void loadMods(String... modClassNames)
	{
		FMLCommonHandler.instance().effectiveSide = Side.CLIENT;
		try
		{
			List<Class<?>> pending = new ArrayList<Class<?>>();
			for(String name : modClassNames) pending.add(modClass(name));
			List<Class<?>> ordered = new ArrayList<Class<?>>();
			while(!pending.isEmpty())
			{
				Class<?> next = null;
				for(Class<?> c : pending) if(next == null && dependenciesLoaded(c)) next = c;
				if(next == null) throw new RuntimeException("Unmet dependencies among " + pending);
				pending.remove(next);
				ordered.add(next);
				mods.put(next.getAnnotation(Mod.class).modid(), next.newInstance());
			}
			for(Class<?> c : ordered)
			{
				for(Field field : c.getDeclaredFields())
				{
					Mod.Instance instance = field.getAnnotation(Mod.Instance.class);
					SidedProxy proxy = field.getAnnotation(SidedProxy.class);
					if(instance == null && proxy == null) continue;
					field.setAccessible(true);
					String id = c.getAnnotation(Mod.class).modid();
					Object target = Modifier.isStatic(field.getModifiers()) ? null : mods.get(id);
					// A @SidedProxy field always gets its clientSide class here, as if the client
					// were present. FML on a dedicated server would use serverSide.
					if(instance != null) field.set(target, mods.get(instance.value().isEmpty() ? id : instance.value()));
					else field.set(target, modClass(proxy.clientSide()).newInstance());
				}
			}
			for(String id : mods.keySet()) lifecycle(id, new FMLPreInitializationEvent(configDir, id));
			for(String id : mods.keySet()) lifecycle(id, new FMLInitializationEvent());
			for(String id : mods.keySet()) lifecycle(id, new FMLPostInitializationEvent());
		}
		catch(InstantiationException | IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			GameRegistry.activeModId = "minecraft";
			FMLCommonHandler.instance().effectiveSide = Side.SERVER;
		}
		// Unlike FML, no server lifecycle events (FMLServerAboutToStartEvent,
		// FMLServerStartingEvent, FMLServerStartedEvent) reach the mods when the server starts
		// here.
		server = new MinecraftServer();
		for(int dim = -1; dim <= 1; dim++) worlds.put(dim, new World(dim, worldDir));
		for(World world : worlds.values()) world.field_72988_C = worlds.get(0).field_72988_C;
		Network.flush();
	}
	
	/** Whether every "required-after:" mod of c is loaded already. */
	private boolean dependenciesLoaded(Class<?> c)
	{
		for(String dependency : c.getAnnotation(Mod.class).dependencies().split(";"))
		{
			if(dependency.startsWith("required-after:") && !mods.containsKey(dependency.substring(15).split("@")[0])) return false;
		}
		return true;
	}
	
	/** Calls the mod's @Mod.EventHandler methods taking this event, with the mod as the active one. */
	private void lifecycle(String id, Object event)
	{
		Object mod = mods.get(id);
		GameRegistry.activeModId = id;
		for(Method method : mod.getClass().getDeclaredMethods())
		{
			if(!method.isAnnotationPresent(Mod.EventHandler.class) || method.getParameterTypes().length != 1) continue;
			if(!method.getParameterTypes()[0].isInstance(event)) continue;
			method.setAccessible(true);
			invoke(method, mod, event);
		}
	}
	
	/** Invokes reflectively, passing on what the method throws (also the stand-in's EventBus). */
	public static Object invoke(Method method, Object target, Object... args)
	{
		try
		{
			return method.invoke(target, args);
		}
		catch(InvocationTargetException e)
		{
			if(e.getCause() instanceof RuntimeException) throw (RuntimeException)e.getCause();
			if(e.getCause() instanceof Error) throw (Error)e.getCause();
			throw new RuntimeException(e.getCause());
		}
		catch(IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public World world(int dimension)
	{
		return worlds.get(dimension);
	}
	
	/** Logs a player in (dimension 0) with a client of its own. */
	public PlayerHandle login(String name)
	{
		PlayerHandle player = new PlayerHandle(this, name);
		players.add(player);
		player.connect(null);
		return player;
	}
	
	/** Makes the player an op. */
	public void op(String name)
	{
		server.func_71203_ab().func_72386_b(name);
	}
	
	/**
	 * One tick: the server (ServerTickEvent, every world's entities and tile entities, a PlayerTickEvent per
	 * player), then every client (see PlayerHandle.clientTick).
	 */
	public void tick()
	{
		Network.runAs(Side.SERVER, null, new Runnable()
		{
			public void run()
			{
				EventBus bus = FMLCommonHandler.instance().bus();
				bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
				// FML wraps each world's tick in a WorldTickEvent and posts PlayerTickEvent from
				// each player's own update. Here worlds get no event, and player ticks follow all
				// worlds.
				for(World world : worlds.values()) world.func_72939_s();
				for(PlayerHandle player : players)
				{
					bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player.server));
					bus.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player.server));
				}
				bus.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
			}
		});
		Network.flush();
		for(PlayerHandle player : players) player.clientTick();
	}
	
	/** Saves the worlds' saved data (<world>/data/*.dat) and every player's inventory (<world>/players/<name>.dat). */
	public void saveWorld()
	{
		Network.flush();
		worlds.get(0).field_72988_C.func_75744_a();
		for(PlayerHandle player : players) player.save();
	}
	
	/**
	 * A server restart: the players leave (their screens and containers close), the saved data is read again
	 * from disk, every tile entity is rebuilt from its NBT, and the players log in again (inventories from
	 * disk; each client gets a new Minecraft over its old client world). Blocks and entities stay as they
	 * are: the stand-in world keeps them in memory only. Unsaved data is lost: call saveWorld first.
	 */
	public void reloadWorld()
	{
		for(PlayerHandle player : players) player.disconnect();
		MapStorage storage = new MapStorage(worldDir);
		for(World world : worlds.values())
		{
			world.field_72988_C = storage;
			for(Object o : new ArrayList<Object>(world.field_147482_g))
			{
				TileEntity old = (TileEntity)o;
				NBTTagCompound tag = new NBTTagCompound();
				old.func_145841_b(tag);
				try
				{
					TileEntity loaded = old.getClass().newInstance();
					loaded.func_145839_a(tag);
					world.func_147455_a(old.field_145851_c, old.field_145848_d, old.field_145849_e, loaded);
				}
				catch(InstantiationException | IllegalAccessException e)
				{
					throw new RuntimeException(e);
				}
			}
		}
		for(PlayerHandle player : players) player.connect(player.mc.field_71441_e);
	}
	
	/** Clears the stand-in's static state (registries, buses, queued packets, gui handlers) so another Game can start. */
	public void stop()
	{
		players.clear();
		Network.clear();
		Minecraft.setCurrent(null);
		FMLCommonHandler.instance().bus().clear();
		FMLCommonHandler.instance().effectiveSide = Side.SERVER;
		MinecraftForge.EVENT_BUS.clear();
		NetworkRegistry.INSTANCE.clear();
		Item.field_150901_e.removeModEntries();
		Block.field_149771_c.removeModEntries();
		TileEntity.clearMappings();
		CraftingManager.func_77594_a().func_77592_b().clear();
	}
	
	/** Loads the mods' classes (package brad16840) itself, leaving all others to its parent. */
	private static class ModClassLoader extends ClassLoader
	{
		ModClassLoader(ClassLoader parent)
		{
			super(parent);
		}
		
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
			synchronized(getClassLoadingLock(name))
			{
				Class<?> c = findLoadedClass(name);
				if(c == null)
				{
					if(!name.startsWith("brad16840.")) return super.loadClass(name, resolve);
					InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class");
					if(in == null) return super.loadClass(name, resolve);
					try
					{
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						for(int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
						in.close();
						c = defineClass(name, bytes.toByteArray(), 0, bytes.size());
					}
					catch(IOException e)
					{
						throw new ClassNotFoundException(name, e);
					}
				}
				if(resolve) resolveClass(c);
				return c;
			}
		}
	}
}
