// Stand-in for Forge (net.minecraftforge.common.config): only the members this mod calls.
package net.minecraftforge.common.config;

/** One config value (or list of values), kept as text; type is Forge's letter (B, I, S). */
public class Property
{
	public final String name;
	public final char type;
	public final boolean isList;
	public String comment;
	String value;
	String[] values;
	
	Property(String name, char type, String value)
	{
		this.name = name;
		this.type = type;
		this.isList = false;
		this.value = value;
	}
	
	Property(String name, char type, String[] values)
	{
		this.name = name;
		this.type = type;
		this.isList = true;
		this.values = values;
	}
	
	public boolean getBoolean(boolean _default)
	{
		if("true".equalsIgnoreCase(value)) return true;
		if("false".equalsIgnoreCase(value)) return false;
		return _default;
	}
	
	public int[] getIntList()
	{
		int[] result = new int[values.length];
		// A bad entry throws here, while Forge skips it.
		for(int i = 0; i < result.length; i++) result[i] = Integer.parseInt(values[i]);
		return result;
	}
}
