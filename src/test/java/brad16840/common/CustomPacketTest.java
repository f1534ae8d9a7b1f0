/*
 * Tests write values into a ByteBuf through CustomPacket and read them back with
 * CustomPacketReader in the same order, checking every value type, nulls, lists of ints and item
 * stacks. Each check ends by confirming the buffer is used up or that a bad length prefix raises
 * IOException.
 */
package brad16840.common;

import static org.junit.Assert.*;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;

import org.junit.Test;

public class CustomPacketTest
{
	/**
	 * The reader is built with null for its first argument and reads straight from the given
	 * buffer.
	 */
	private static CustomPacket.CustomPacketReader readerOf(ByteBuf buf)
	{
		return new CustomPacket.CustomPacketReader(null, buf);
	}

	@Test
	public void everyValueTypeRoundTripsInOrder() throws IOException
	{
		ByteBuf buf = Unpooled.buffer();
		CustomPacket packet = new CustomPacket(null, buf);
		NBTTagCompound tag = new NBTTagCompound();
		tag.func_74778_a("name", "caf\u00e9");
		ItemStack stack = new ItemStack(Items.field_151116_aA, 5, 2);
		// Each value is written according to the class paired with it; the list [4, 5] under
		// Integer.class comes back as the count 2 followed by 4 and 5.
		packet.writeAll(new Object[] { 7, "h\u00e9llo", null, true, 2.5, new BlockPos(1, -2, 3), tag, null, stack, Arrays.asList(4, 5) },
				new Class[] { Integer.class, String.class, String.class, Boolean.class, Double.class, BlockPos.class,
						NBTTagCompound.class, NBTTagCompound.class, ItemStack.class, Integer.class });

		CustomPacket.CustomPacketReader reader = readerOf(buf);
		assertEquals(7, reader.readInt());
		assertEquals("h\u00e9llo", reader.readString());
		assertNull(reader.readString());
		assertTrue(reader.readBoolean());
		assertEquals(2.5, reader.readDouble(), 0);
		BlockPos pos = reader.readBlockPos();
		assertEquals(Arrays.asList(1, -2, 3), Arrays.asList(pos.x, pos.y, pos.z));
		assertEquals(tag, reader.readNBTTagCompound());
		assertNull(reader.readNBTTagCompound());
		ItemStack read = reader.readItemStack();
		assertTrue(read.func_77973_b() == Items.field_151116_aA && read.field_77994_a == 5 && read.func_77960_j() == 2);
		assertEquals(2, reader.readInt());
		assertEquals(4, reader.readInt());
		assertEquals(5, reader.readInt());
		// No readable bytes remain, so the writer added nothing beyond what the reads consumed.
		assertEquals(0, buf.readableBytes());
	}

	@Test
	public void nullSerializableWritesOnlyItsMarkerAndStacksReadBackAsAnArray() throws IOException
	{
		ByteBuf buf = Unpooled.buffer();
		CustomPacket packet = new CustomPacket(null, buf);
		// A null Serializable writes only a false marker, which is read back as a boolean.
		packet.write((CustomPacket.Serializable) null);
		ArrayList<ItemStack> stacks = new ArrayList<ItemStack>();
		stacks.add(new ItemStack(Items.field_151045_i, 1, 0));
		stacks.add(new ItemStack(Items.field_151007_F, 64, 0));
		packet.writeItemStacks(stacks);

		CustomPacket.CustomPacketReader reader = readerOf(buf);
		assertFalse(reader.readBoolean());
		ArrayList<ItemStack> read = reader.readItemStackArray();
		assertEquals(2, read.size());
		assertTrue(read.get(1).func_77973_b() == Items.field_151007_F && read.get(1).field_77994_a == 64);
	}

	@Test
	public void badLengthsAreRejectedBeforeAllocating()
	{
		// A length of -2 is negative and 100 exceeds the four bytes that follow, so readString
		// must throw IOException.
		for (int length : new int[] { -2, 100 })
		{
			ByteBuf buf = Unpooled.buffer();
			buf.writeInt(length);
			buf.writeBytes(new byte[4]);
			try { readerOf(buf).readString(); fail("string length " + length); }
			catch (IOException expected) { }
		}
		// A count of -1, or 3 with only two bytes left, must fail readItemStackArray with
		// IOException.
		for (int count : new int[] { -1, 3 })
		{
			ByteBuf buf = Unpooled.buffer();
			buf.writeInt(count);
			buf.writeShort(-1);
			try { readerOf(buf).readItemStackArray(); fail("stack count " + count); }
			catch (IOException expected) { }
		}
	}
}
