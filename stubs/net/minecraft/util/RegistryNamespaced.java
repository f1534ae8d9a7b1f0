// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A registry of objects by name and by int id. Names without a domain get "minecraft:". Lookups of
 * unknown names, ids or objects give null (-1 for an id). Iterating gives the objects in id order.
 */
public class RegistryNamespaced implements Iterable
{
	private final Map<String, Object> byName = new HashMap<String, Object>();
	private final Map<Object, String> nameOf = new HashMap<Object, String>();
	private final Map<Integer, Object> byId = new TreeMap<Integer, Object>();
	private final Map<Object, Integer> idOf = new HashMap<Object, Integer>();

	/** addObject: registers obj under the id and the name. */
	public void func_148756_a(int id, String name, Object obj)
	{
		name = namespaced(name);
		byName.put(name, obj);
		nameOf.put(obj, name);
		byId.put(id, obj);
		idOf.put(obj, id);
	}

	/** getObject by name */
	public Object func_82594_a(String name)
	{
		return byName.get(namespaced(name));
	}

	/** getNameForObject */
	public String func_148750_c(Object obj)
	{
		return nameOf.get(obj);
	}

	/** getIDForObject: -1 when not registered */
	public int func_148757_b(Object obj)
	{
		Integer id = idOf.get(obj);
		return id == null ? -1 : id;
	}

	/** getObjectById */
	public Object func_148754_a(int id)
	{
		return byId.get(id);
	}

	public Iterator iterator()
	{
		return byId.values().iterator();
	}

	/** Stand-in helper for the loader: the lowest id from `from` up that is still free. */
	public int nextFreeId(int from)
	{
		while(byId.containsKey(from)) from++;
		return from;
	}

	/** Stand-in helper for the driver's stop: forgets every entry outside the "minecraft" domain (the mods'). */
	public void removeModEntries()
	{
		for(String name : byName.keySet().toArray(new String[0]))
		{
			if(name.startsWith("minecraft:")) continue;
			Object obj = byName.remove(name);
			nameOf.remove(obj);
			byId.remove(idOf.remove(obj));
		}
	}

	private static String namespaced(String name)
	{
		return name.indexOf(':') < 0 ? "minecraft:" + name : name;
	}
}
