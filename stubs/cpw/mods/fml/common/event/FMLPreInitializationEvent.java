// Stand-in for FML (cpw.mods.fml.common.event): only the members this mod calls.
package cpw.mods.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent
{
	private final File configDir;
	private final String modId;
	
	public FMLPreInitializationEvent(File configDir, String modId)
	{
		this.configDir = configDir;
		this.modId = modId;
	}
	
	public File getModConfigurationDirectory()
	{
		return configDir;
	}
	
	/** <config dir>/<mod id>.cfg */
	public File getSuggestedConfigurationFile()
	{
		return new File(configDir, modId + ".cfg");
	}
}
