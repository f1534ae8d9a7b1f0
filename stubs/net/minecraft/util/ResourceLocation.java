// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

/** A "domain:path" name of a resource; the domain defaults to "minecraft". */
public class ResourceLocation
{
	private final String field_110626_a;
	private final String field_110625_b;

	public ResourceLocation(String domain, String path)
	{
		field_110626_a = domain == null || domain.isEmpty() ? "minecraft" : domain;
		// A null path is kept; Minecraft rejects it with Validate.notNull.
		field_110625_b = path;
	}

	public ResourceLocation(String location)
	{
		this(location.indexOf(':') < 0 ? null : location.substring(0, location.indexOf(':')), location.substring(location.indexOf(':') + 1));
	}

	public String toString()
	{
		return field_110626_a + ":" + field_110625_b;
	}

	public boolean equals(Object o)
	{
		return o instanceof ResourceLocation && toString().equals(o.toString());
	}

	public int hashCode()
	{
		return toString().hashCode();
	}
}
