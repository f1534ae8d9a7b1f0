/*
 * Writes values into a Netty ByteBuf in a fixed order, and the nested CustomPacketReader reads
 * them back in the same order. Ints, booleans and doubles go out as raw buffer primitives. Strings
 * go out as an int byte length plus UTF-8 bytes, with -1 for null. Compounds go out as a short
 * length plus the bytes from CompressedStreamTools, with -1 for null; item stacks use such
 * compounds, and positions are three ints. writeObject picks the encoding from the runtime type or
 * a given class, and collections go out as an int count followed by each element. Nothing in the
 * stream records which type comes next, so reader and writer must agree on the sequence.
 */
package brad16840.common;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;

public class CustomPacket {
	public ByteBuf buffer = null;
	public ChannelHandlerContext context = null;
	
	/**
	 * write(Serializable) puts a boolean before the implementer's own fields to mark null, so the
	 * receiver must read that boolean first.
	 */
	public static interface Serializable {
		public void write(CustomPacket packet) throws IOException;
	}
	
	public static class CustomPacketReader {
		public ByteBuf buffer = null;
		public ChannelHandlerContext context = null;
		
		public CustomPacketReader(ChannelHandlerContext ctx, ByteBuf buf) {
			context = ctx;
			buffer = buf;
		}
		
		public int readInt() throws IOException {
			return buffer.readInt();
		}

		public String readString() throws IOException {
			int length = buffer.readInt();
			if (length == -1) return null;
			// Checking against readableBytes rejects a length the buffer cannot supply before the
			// array is allocated.
			if (length < 0 || length > buffer.readableBytes()) {
				throw new IOException("Invalid string length: " + length);
			}
			
			byte[] bytes = new byte[length];
			
			buffer.readBytes(bytes);
			
			return new String(bytes, "UTF-8");
		}

		public boolean readBoolean() throws IOException {
			return buffer.readBoolean();
		}
		
		public double readDouble() throws IOException {
			return buffer.readDouble();
		}

		public BlockPos readBlockPos() throws IOException {
			return new BlockPos(readInt(), readInt(), readInt());
		}
		
		public ItemStack readItemStack() throws IOException {
			return ItemStack.func_77949_a(readNBTTagCompound());
		}
		
		public NBTTagCompound readNBTTagCompound() throws IOException {
			// a negative length marks a null compound
			short length = buffer.readShort();

            if (length < 0)
            {
                return null;
            }
            else
            {
                byte[] bytes = new byte[length];
                buffer.readBytes(bytes);
                return CompressedStreamTools.func_74792_a(bytes);
            }
		}
		
		public ArrayList<ItemStack> readItemStackArray() throws IOException {
			int size = readInt();
			// every item stack takes at least the two bytes of its length prefix
			if (size < 0 || size > buffer.readableBytes() / 2) {
				throw new IOException("Invalid item stack count: " + size);
			}
			// Example: with 10 readable bytes, at most 5 stacks pass the check above.
			ArrayList<ItemStack> value = new ArrayList(size);
			for (int i = 0; i < size; i++) {
				value.add(readItemStack());
			}
			return value;
		}
	}

	public CustomPacket(ChannelHandlerContext ctx, ByteBuf buf) throws IOException {
		context = ctx;
		buffer = buf;
	}

	public CustomPacket write(int value) throws IOException {
		buffer.writeInt(value);
		return this;
	}

	public CustomPacket write(String value) throws IOException {
		if (value == null) {
			buffer.writeInt(-1);
		}
		else {
			byte[] bytes = value.getBytes("UTF-8");
			
			buffer.writeInt(bytes.length);
			buffer.writeBytes(bytes);
		}
		return this;
	}

	public CustomPacket write(BlockPos value) throws IOException {
		write(value.x);
		write(value.y);
		write(value.z);
		return this;
	}
	
	/**
	 * A null value is sent as a single false with no fields after it.
	 */
	public CustomPacket write(Serializable value) throws IOException {
		if (value == null) {
			write(false);
		}
		else {
			write(true);
			value.write(this);
		}
		return this;
	}
	
	/**
	 * Sent as the stack's saved compound, which readItemStack turns back into a stack.
	 */
	public CustomPacket write(ItemStack value) throws IOException {
		NBTTagCompound tag = new NBTTagCompound();
		value.func_77955_b(tag);
		write(tag);
		return this;
	}

	public CustomPacket write(boolean value) throws IOException {
		buffer.writeBoolean(value);
		return this;
	}

	public CustomPacket write(double value) throws IOException {
		buffer.writeDouble(value);
		return this;
	}
	
	public CustomPacket write(NBTTagCompound value) throws IOException {
		if (value == null) {
			buffer.writeShort(-1);
		}
		else {
			byte[] data = CompressedStreamTools.func_74798_a(value);
			buffer.writeShort(data.length);
			buffer.writeBytes(data);
		}
		return this;
	}
	
	/**
	 * Matches readItemStackArray: an int count, then each stack as a compound.
	 */
	public CustomPacket writeItemStacks(Collection<ItemStack> value) throws IOException {
		write(value.size());
		for (ItemStack stack : value) {
			write(stack);
		}
		return this;
	}
	
	/**
	 * Serializable is tested before Collection, so a collection that is also Serializable is
	 * written as Serializable. A value of any type not listed writes nothing.
	 */
	public void writeObject(Object o) throws IOException {
		if (o instanceof String) {
			write((String) o);
		}
		else if (o instanceof Integer) {
			write((Integer) o);
		}
		else if (o instanceof Double) {
			write((Double) o);
		}
		else if (o instanceof Boolean) {
			write((Boolean) o);
		}
		else if (o instanceof ItemStack) {
			write((ItemStack) o);
		}
		else if (o instanceof BlockPos) {
			write((BlockPos) o);
		}
		else if (o instanceof NBTTagCompound) {
			write((NBTTagCompound) o);
		}
		else if (o instanceof Serializable) {
			write((Serializable) o);
		}
		else if (o instanceof Collection) {
			// Elements are written one by one in iteration order, and nested collections recurse
			// with their own counts.
			write(((Collection) o).size());
			for (Object element : (Collection)o) {
				writeObject(element);
			}
		}
	}
	
	public void writeAll(Object[] args) throws IOException {
		for (Object o : args) {
			writeObject(o);
		}
	}
	
	/**
	 * Collections are recognised by runtime type before clazz is consulted, and clazz then governs
	 * each element; Object.class falls back to the runtime-type choice.
	 */
	public void writeObject(Object o, Class clazz) throws IOException {
		if (o instanceof Collection) {
			write(((Collection) o).size());
			for (Object element : (Collection)o) {
				writeObject(element, clazz);
			}
		}
		else if (clazz.equals(Object.class)) {
			writeObject(o);
		}
		else if (String.class.isAssignableFrom(clazz)) {
			write((String) o);
		}
		else if (Integer.class.isAssignableFrom(clazz)) {
			write((Integer) o);
		}
		else if (Double.class.isAssignableFrom(clazz)) {
			write((Double) o);
		}
		else if (Boolean.class.isAssignableFrom(clazz)) {
			write((Boolean) o);
		}
		else if (ItemStack.class.isAssignableFrom(clazz)) {
			write((ItemStack) o);
		}
		else if (BlockPos.class.isAssignableFrom(clazz)) {
			write((BlockPos) o);
		}
		else if (NBTTagCompound.class.isAssignableFrom(clazz)) {
			write((NBTTagCompound) o);
		}
		else if (Serializable.class.isAssignableFrom(clazz)) {
			write((Serializable) o);
		}
	}
	
	/**
	 * Without classes, each value is encoded by its runtime type; otherwise classes is indexed in
	 * step with args, so it needs at least args.length entries.
	 */
	public void writeAll(Object[] args, Class[] classes) throws IOException {
		if (classes == null) {
			writeAll(args);
			return;
		}
			
		for (int i=0; i < args.length; i++) {
			writeObject(args[i], classes[i]);
		}
	}
}
