// Stand-in for FML (cpw.mods.fml.common.eventhandler): only the members this mod calls.
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import driver.Game;

/** Calls the @SubscribeEvent methods of registered objects whose parameter type accepts the posted event. */
public class EventBus
{
	private final List<Object[]> listeners = new ArrayList<Object[]>();
	
	public void register(Object target)
	{
		for(Method method : target.getClass().getMethods())
		{
			if(!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterTypes().length != 1) continue;
			method.setAccessible(true);
			listeners.add(new Object[] {target, method});
		}
	}
	
	/** Returns true if the event was canceled. */
	public boolean post(Event event)
	{
		for(Object[] listener : new ArrayList<Object[]>(listeners))
		{
			Method method = (Method)listener[1];
			// Listeners still run after a cancel, unlike FML.
			if(method.getParameterTypes()[0].isInstance(event)) Game.invoke(method, listener[0], event);
		}
		return event.isCanceled();
	}
	
	/** Stand-in: drops all listeners (a new game start). */
	public void clear()
	{
		listeners.clear();
	}
}
