// Stand-in for Minecraft 1.7.2 (net.minecraft.nbt): only the members this mod calls.
package net.minecraft.nbt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a root compound (type byte, empty name, payload), gzip compressed. */
public class CompressedStreamTools
{
	/** readCompressed: reads and closes the stream */
	public static NBTTagCompound func_74796_a(InputStream in) throws IOException
	{
		DataInputStream data = new DataInputStream(new GZIPInputStream(in));
		try
		{
			// The type byte is ignored here; vanilla throws IOException unless it is 10, a
			// compound.
			data.readByte();
			data.readUTF();
			NBTTagCompound tag = new NBTTagCompound();
			tag.func_152446_a(data);
			return tag;
		}
		finally
		{
			data.close();
		}
	}

	/** writeCompressed: writes and closes the stream */
	public static void func_74799_a(NBTTagCompound tag, OutputStream out) throws IOException
	{
		DataOutputStream data = new DataOutputStream(new GZIPOutputStream(out));
		try
		{
			data.writeByte(10);
			data.writeUTF("");
			tag.func_74734_a(data);
		}
		finally
		{
			data.close();
		}
	}

	/** compress */
	public static byte[] func_74798_a(NBTTagCompound tag) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		func_74799_a(tag, bytes);
		return bytes.toByteArray();
	}

	/** decompress (1.7.2 API) */
	public static NBTTagCompound func_74792_a(byte[] bytes) throws IOException
	{
		return func_74796_a(new ByteArrayInputStream(bytes));
	}
}
