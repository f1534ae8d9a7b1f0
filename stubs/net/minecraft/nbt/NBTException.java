// Stand-in for Minecraft 1.7.10 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

/** Thrown by JsonToNBT for text that is not a tag. */
public class NBTException extends Exception
{
	public NBTException(String message)
	{
		super(message);
	}
}
