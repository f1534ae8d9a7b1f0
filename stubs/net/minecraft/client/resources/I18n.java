// Stand-in for Minecraft 1.7.10 (net.minecraft.client.resources): only the members this mod calls.
package net.minecraft.client.resources;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

public class I18n
{
	private static Map<String, String> translations;
	/** As the host does: %d and %f in a translation take any argument (become %s). */
	private static final Pattern NUMBER = Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");
	
	/** format: the en_US translation of key (the key itself when unknown), formatted with args. */
	public static String func_135052_a(String key, Object... args)
	{
		String value = translations().get(key);
		if (value == null) value = key;
		try
		{
			return String.format(value, args);
		}
		catch (IllegalFormatException e)
		{
			return "Format error: " + value;
		}
	}
	
	/** Reads assets/<domain>/lang/en_US.lang of every domain on the classpath, once. */
	private static synchronized Map<String, String> translations()
	{
		if (translations != null) return translations;
		translations = new HashMap<String, String>();
		try
		{
			Enumeration<URL> roots = I18n.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements())
			{
				URL root = roots.nextElement();
				if (root.getProtocol().equals("jar"))
				{
					JarFile jar = ((JarURLConnection)root.openConnection()).getJarFile();
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
					{
						String name = e.nextElement().getName();
						if (name.matches("assets/[^/]+/lang/en_US\\.lang")) read(jar.getInputStream(jar.getJarEntry(name)));
					}
				}
				else
				{
					File[] domains = new File(root.toURI()).listFiles();
					for (File domain : domains == null ? new File[0] : domains)
					{
						File lang = new File(domain, "lang/en_US.lang");
						if (lang.isFile()) read(lang.toURI().toURL().openStream());
					}
				}
			}
		}
		catch (IOException | URISyntaxException e)
		{
			throw new RuntimeException(e);
		}
		return translations;
	}
	
	private static void read(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				int eq = line.indexOf('=');
				if (line.startsWith("#") || eq < 0) continue;
				translations.put(line.substring(0, eq), NUMBER.matcher(line.substring(eq + 1)).replaceAll("%$1s"));
			}
		}
		finally
		{
			reader.close();
		}
	}
}
