package brad16840.common;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ChatComponentText;

/**
 * A translation key with its format arguments. Arguments that are Translatables are translated
 * first. It is written to packets as the key and its arguments, so the client translates it.
 */
public class Translatable implements CustomPacket.Serializable {
	private String key;
	private Object[] args;
	
	public Translatable(String key, Object... args) {
		this.key = key;
		this.args = args;
	}
	
	public String translate() {
		Object[] values = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			// Nested Translatables are translated first, to any depth.
			values[i] = args[i] instanceof Translatable ? ((Translatable)args[i]).translate() : args[i];
		}
		return I18n.func_135052_a(key, values);
	}
	
	/**
	 * Shows the text in the local player's chat. Only the client shows it, so code that runs on
	 * both sides shows it once; the player argument may be null.
	 */
	public void log(EntityPlayer player) {
		// On the server it shows nothing; player is not used.
		if (FMLCommonHandler.instance().getEffectiveSide() != Side.CLIENT) return;
		Minecraft.func_71410_x().field_71439_g.func_145747_a(new ChatComponentText(translate()));
	}
	
	/**
	 * Sends the text from the server to that player's chat, where it is translated.
	 */
	public void send(EntityPlayer player) {
		Common.channel.sendToPlayer(player, new PacketHandler.ShowTranslatable(this));
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addTo(List list) {
		addTo(translate(), list);
	}
	
	/**
	 * Adds the text as lines, split at each literal backslash-n.
	 */
	public static void addTo(String text, List<String> list) {
		// split drops trailing empty strings, so text ending in a backslash-n adds no empty last
		// line.
		for (String line : text.split("\\\\n")) {
			list.add(line);
		}
	}
	
	/**
	 * Arguments other than Translatables are sent as their text.
	 */
	@Override
	public void write(CustomPacket packet) throws IOException {
		packet.write(key);
		packet.write(args.length);
		for (Object arg : args) {
			// The flag tells read whether to recurse or read a String.
			packet.write(arg instanceof Translatable);
			if (arg instanceof Translatable) ((Translatable)arg).write(packet);
			else packet.write(String.valueOf(arg));
		}
	}
	
	public static Translatable read(CustomPacket.CustomPacketReader reader) throws IOException {
		String key = reader.readString();
		Object[] args = new Object[reader.readInt()];
		for (int i = 0; i < args.length; i++) {
			// Arguments come back only as Strings or Translatables.
			args[i] = reader.readBoolean() ? read(reader) : reader.readString();
		}
		return new Translatable(key, args);
	}
}
