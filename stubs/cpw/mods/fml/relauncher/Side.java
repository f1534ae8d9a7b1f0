// Stand-in for FML (cpw.mods.fml.relauncher): only the members this mod calls.
package cpw.mods.fml.relauncher;

public enum Side
{
	CLIENT, SERVER;
}
