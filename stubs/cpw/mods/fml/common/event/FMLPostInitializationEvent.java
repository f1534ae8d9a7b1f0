// Stand-in for FML (cpw.mods.fml.common.event): only the members this mod calls.
package cpw.mods.fml.common.event;

public class FMLPostInitializationEvent
{
}
