// Stand-in for FML (cpw.mods.fml.common.network): only the members this mod calls.
package cpw.mods.fml.common.network;

import java.util.IdentityHashMap;
import java.util.Map;

public enum NetworkRegistry
{
	INSTANCE;
	
	private final Map<Object, IGuiHandler> guiHandlers = new IdentityHashMap<Object, IGuiHandler>();
	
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
		return new FMLEventChannel(name);
	}
	
	/** Stand-in: forgets the gui handlers (a new game start). */
	public void clear()
	{
		guiHandlers.clear();
	}
}
