// Stand-in for Minecraft 1.7.10 (net.minecraft.util): only the members this mod calls.
package net.minecraft.util;

import java.io.File;
import java.io.InputStream;
import java.io.FileInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Translation by key (I18n reads the same table). The table is every assets/<domain>/lang/en_US.lang found
 * in the classpath's folders, read on first use; a key with no entry translates to itself.
 */
public class StatCollector
{
	private static Map<String, String> table;

	/** translateToLocal */
	public static String func_74838_a(String key)
	{
		String s = table().get(key);
		return s == null ? key : s;
	}

	private static synchronized Map<String, String> table()
	{
		if(table != null) return table;
		table = new HashMap<String, String>();
		try
		{
			Enumeration<URL> roots = StatCollector.class.getClassLoader().getResources("assets");
			while(roots.hasMoreElements())
			{
				// Only folder roots load: a root inside a jar makes new File throw, unlike
				// Minecraft, which reads its jar.
				for(File domain : new File(roots.nextElement().toURI()).listFiles())
				{
					File lang = new File(domain, "lang/en_US.lang");
					if(lang.isFile()) load(new FileInputStream(lang));
				}
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException("Could not read the language files", e);
		}
		return table;
	}

	/** Reads "key=value" lines (%d and %f become %s, as the host does); lines starting with '#' or without '=' are skipped. */
	private static void load(InputStream in) throws Exception
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try
		{
			for(String line; (line = reader.readLine()) != null;)
			{
				int i = line.indexOf('=');
				if(!line.startsWith("#") && i > 0) table.put(line.substring(0, i), line.substring(i + 1).replaceAll("%(\\d+\\$)?[\\d\\.]*[df]", "%$1s"));
			}
		}
		finally
		{
			reader.close();
		}
	}
}
