// Stand-in for Forge (net.minecraftforge.common.config): only the members this mod calls.
package net.minecraftforge.common.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * A config file in Forge's text format:
 * <pre>
 * # Configuration file
 *
 * general {
 *     # comment
 *     B:name=true
 *
 *     I:list &lt;
 *         9
 *      &gt;
 * }
 * </pre>
 * Keys missing from the file get their default in get(...) and are written by save().
 */
public class Configuration
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final File file;
	private final Map<String, Map<String, Property>> categories = new TreeMap<String, Map<String, Property>>();
	
	/**
	 * Only stores the path, unlike Forge's constructor, which also loads the file, so load() must
	 * be called before get(...).
	 */
	public Configuration(File file)
	{
		this.file = file;
	}
	
	public void load()
	{
		if(!file.exists()) return;
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
			try
			{
				Map<String, Property> category = null;
				String line;
				while((line = in.readLine()) != null)
				{
					line = line.trim();
					if(line.isEmpty() || line.startsWith("#")) continue;
					if(line.endsWith("{"))
						category = category(line.substring(0, line.length() - 1).trim());
					else if(!line.equals("}"))
					{
						char type = line.charAt(0);
						if(line.endsWith("<"))
						{
							String name = line.substring(2, line.length() - 1).trim();
							ArrayList<String> values = new ArrayList<String>();
							while((line = in.readLine()) != null && !line.trim().equals(">")) values.add(line.trim());
							category.put(name, new Property(name, type, values.toArray(new String[values.size()])));
						}
						else
						{
							int eq = line.indexOf('=');
							String name = line.substring(2, eq);
							category.put(name, new Property(name, type, line.substring(eq + 1)));
						}
					}
				}
			}
			finally
			{
				in.close();
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException("Error loading config " + file, e);
		}
	}
	
	public void save()
	{
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(file), UTF8);
			try
			{
				String nl = System.getProperty("line.separator");
				out.write("# Configuration file" + nl + nl);
				for(Map.Entry<String, Map<String, Property>> category : categories.entrySet())
				{
					out.write(category.getKey() + " {" + nl);
					boolean first = true;
					for(Property prop : category.getValue().values())
					{
						if(!first) out.write(nl);
						// A property read from the file but never passed to get(...) has a null
						// comment, so this writes "# null", where Forge omits the comment line.
						out.write("    # " + prop.comment + nl);
						first = false;
						if(prop.isList)
						{
							out.write("    " + prop.type + ":" + prop.name + " <" + nl);
							for(String v : prop.values) out.write("        " + v + nl);
							out.write("     >" + nl);
						}
						else out.write("    " + prop.type + ":" + prop.name + "=" + prop.value + nl);
					}
					out.write("}" + nl + nl + nl);
				}
			}
			finally
			{
				out.close();
			}
		}
		catch(IOException e)
		{
			throw new RuntimeException("Error saving config " + file, e);
		}
	}
	
	public Property get(String category, String key, boolean defaultValue, String comment)
	{
		Map<String, Property> cat = category(category);
		Property prop = cat.get(key);
		if(prop == null) cat.put(key, prop = new Property(key, 'B', Boolean.toString(defaultValue)));
		prop.comment = comment;
		return prop;
	}
	
	public Property get(String category, String key, int[] defaultValues, String comment)
	{
		Map<String, Property> cat = category(category);
		Property prop = cat.get(key);
		if(prop == null)
		{
			String[] values = new String[defaultValues.length];
			for(int i = 0; i < values.length; i++) values[i] = Integer.toString(defaultValues[i]);
			cat.put(key, prop = new Property(key, 'I', values));
		}
		prop.comment = comment;
		return prop;
	}
	
	private Map<String, Property> category(String name)
	{
		Map<String, Property> cat = categories.get(name);
		if(cat == null) categories.put(name, cat = new TreeMap<String, Property>());
		return cat;
	}
}
