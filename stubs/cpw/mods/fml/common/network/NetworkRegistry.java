// Stand-in for FML (cpw.mods.fml.common.network): only the members this mod calls.
package cpw.mods.fml.common.network;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public enum NetworkRegistry
{
	INSTANCE;
	
	private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();
	private final Map<String, FMLEventChannel> channels = new HashMap<String, FMLEventChannel>();
	
	public void registerGuiHandler(Object mod, IGuiHandler handler)
	{
		guiHandlers.put(mod, handler);
	}
	
	/** Stand-in: the gui handler of a mod instance. */
	public IGuiHandler getGuiHandler(Object mod)
	{
		return guiHandlers.get(mod);
	}
	
	public FMLEventChannel newEventDrivenChannel(String name)
	{
		if(channels.containsKey(name)) throw new RuntimeException("Channel " + name + " already exists");
		FMLEventChannel channel = new FMLEventChannel(name);
		channels.put(name, channel);
		return channel;
	}
	
	/** Stand-in: forgets handlers and channels (a new game start). */
	public void clear()
	{
		guiHandlers.clear();
		channels.clear();
	}
}
