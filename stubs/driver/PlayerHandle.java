// Stand-in driver playing the game's part: one logged-in player, acting through its client as the host does.
package driver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.inventory.Slot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerDestroyItemEvent;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * A player: its server object, its client (Minecraft with its client world and player) and the actions a
 * player takes. Client-side work runs with the effective side CLIENT and this client current; what the host
 * sends to the server goes through Network; each action ends with Network.flush().
 */
public class PlayerHandle
{
	private static final float HIT = 0.5F;
	
	public final Game game;
	public final String name;
	public EntityPlayerMP server;
	public EntityClientPlayerMP client;
	public Minecraft mc;
	
	PlayerHandle(Game game, String name)
	{
		this.game = game;
		this.name = name;
	}
	
	/** Logs in: server player (inventory from disk if saved), client over clientWorld (a new one if null). */
	void connect(WorldClient clientWorld)
	{
		World world = game.world(0);
		server = new EntityPlayerMP(world, name);
		load();
		world.func_72838_d(server);
		mc = new Minecraft();
		mc.field_71441_e = clientWorld != null ? clientWorld : new WorldClient(0);
		client = new EntityClientPlayerMP(mc, mc.field_71441_e, name);
		mc.field_71439_g = client;
		mc.field_71441_e.func_72838_d(client);
		Network.pair(server, client);
		Minecraft.setCurrent(mc);
		onServer(new Runnable()
		{
			public void run()
			{
				server.func_71116_b();
				FMLCommonHandler.instance().bus().post(new PlayerEvent.PlayerLoggedInEvent(server));
			}
		});
		Network.flush();
	}
	
	/** Logs out: the screen and the open container close on both sides; both player objects leave their worlds. */
	void disconnect()
	{
		onClient(new Runnable()
		{
			public void run()
			{
				mc.func_147108_a(null);
			}
		});
		onServer(new Runnable()
		{
			public void run()
			{
				server.func_71128_l();
			}
		});
		Network.flush();
		Network.unpair(server);
		server.field_70170_p.field_72996_f.remove(server);
		server.field_70170_p.field_73010_i.remove(server);
		client.field_70170_p.field_72996_f.remove(client);
		client.field_70170_p.field_73010_i.remove(client);
	}
	
	private File file()
	{
		return new File(new File(game.worldDir, "players"), name + ".dat");
	}
	
	/** Writes the server inventory (slots 0-35, armor 100-103, the selected slot) to <world>/players/<name>.dat. */
	void save()
	{
		ItemStack[] main = server.field_71071_by.field_70462_a, armor = server.field_71071_by.field_70460_b;
		NBTTagList list = new NBTTagList();
		for(int i = 0; i < main.length + armor.length; i++)
		{
			ItemStack stack = i < main.length ? main[i] : armor[i - main.length];
			if(stack == null) continue;
			NBTTagCompound tag = new NBTTagCompound();
			tag.func_74774_a("Slot", (byte)(i < main.length ? i : 100 + i - main.length));
			stack.func_77955_b(tag);
			list.func_74742_a(tag);
		}
		NBTTagCompound root = new NBTTagCompound();
		root.func_74782_a("Inventory", list);
		root.func_74768_a("SelectedItemSlot", server.field_71071_by.field_70461_c);
		try
		{
			file().getParentFile().mkdirs();
			CompressedStreamTools.func_74799_a(root, new FileOutputStream(file()));
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	private void load()
	{
		if(!file().isFile()) return;
		NBTTagCompound root;
		try
		{
			root = CompressedStreamTools.func_74796_a(new FileInputStream(file()));
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		ItemStack[] main = server.field_71071_by.field_70462_a, armor = server.field_71071_by.field_70460_b;
		NBTTagList list = root.func_150295_c("Inventory", 10);
		for(int i = 0; i < list.func_74745_c(); i++)
		{
			NBTTagCompound tag = list.func_150305_b(i);
			int slot = tag.func_74771_c("Slot") & 255;
			if(slot < main.length) main[slot] = ItemStack.func_77949_a(tag);
			else if(slot >= 100 && slot < 100 + armor.length) armor[slot - 100] = ItemStack.func_77949_a(tag);
		}
		server.field_71071_by.field_70461_c = root.func_74762_e("SelectedItemSlot");
	}
	
	/** Runs r on this player's client (effective side CLIENT, this Minecraft current). */
	public void onClient(Runnable r)
	{
		Network.runAs(Side.CLIENT, client, r);
	}
	
	/** Runs r on the server (effective side SERVER). */
	public void onServer(Runnable r)
	{
		Network.runAs(Side.SERVER, null, r);
	}
	
	/** Sends the server player's inventory and open container changes to the client. */
	private void sync()
	{
		server.field_71069_bz.func_75142_b();
		server.field_71070_bA.func_75142_b();
	}
	
	/** One client tick: ClientTickEvent START, the screen's updateScreen, the client world's entities, END. */
	public void clientTick()
	{
		onClient(new Runnable()
		{
			public void run()
			{
				FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
				if(mc.field_71462_r != null) mc.field_71462_r.func_73876_c();
				mc.field_71441_e.func_72939_s();
				FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			}
		});
		Network.flush();
	}
	
	public GuiScreen screen()
	{
		return mc.field_71462_r;
	}
	
	/** The chat lines the client received, oldest first. */
	public List<String> chat()
	{
		return client.receivedChat;
	}
	
	/** Puts the stack into the server inventory (as far as it fits; the stack shrinks) and syncs the client. */
	public void give(final ItemStack stack)
	{
		onServer(new Runnable()
		{
			public void run()
			{
				server.field_71071_by.func_70441_a(stack);
				sync();
			}
		});
		Network.flush();
	}
	
	/** Selects a hotbar slot (0-8) on the client, then on the server. */
	public void selectSlot(final int slot)
	{
		client.field_71071_by.field_70461_c = slot;
		Network.toServer(client, new Runnable()
		{
			public void run()
			{
				server.field_71071_by.field_70461_c = slot;
			}
		});
		Network.flush();
	}
	
	public void sneak(final boolean sneaking)
	{
		client.func_70095_a(sneaking);
		Network.toServer(client, new Runnable()
		{
			public void run()
			{
				server.func_70095_a(sneaking);
			}
		});
		Network.flush();
	}
	
	/**
	 * Right click in the air with the held item: the use goes to the server, then the client runs
	 * onItemRightClick (func_77659_a); on delivery the server runs it and its result replaces the held stack.
	 */
	public void useItem()
	{
		onClient(new Runnable()
		{
			public void run()
			{
				if(client.func_71045_bC() == null) return;
				Network.toServer(client, new Runnable()
				{
					public void run()
					{
						useInAir(server);
						sync();
					}
				});
				useInAir(client);
			}
		});
		Network.flush();
	}
	
	private static void useInAir(EntityPlayer player)
	{
		ItemStack stack = player.func_71045_bC();
		if(stack == null) return;
		int size = stack.field_77994_a;
		ItemStack result = stack.func_77973_b().func_77659_a(stack, player.field_70170_p, player);
		if(result != stack || result != null && result.field_77994_a != size) player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = result;
		usedUp(player, result);
	}
	
	/** A held stack used up: the slot empties and Forge's PlayerDestroyItemEvent is posted. */
	private static void usedUp(EntityPlayer player, ItemStack stack)
	{
		if(stack == null || stack.field_77994_a > 0) return;
		if(player.func_71045_bC() == stack) player.field_71071_by.field_70462_a[player.field_71071_by.field_70461_c] = null;
		MinecraftForge.EVENT_BUS.post(new PlayerDestroyItemEvent(player, stack));
	}
	
	/**
	 * Right click on a block side (0-5) with the held item. On the client: Forge onItemUseFirst (true ends it
	 * there, nothing is sent), else the use goes to the server and the client goes on; each side then runs
	 * Block.func_149727_a (onBlockActivated, skipped when sneaking with an item) and, unless that returned
	 * true, Item.func_77648_a (onItemUse). The server runs onItemUseFirst first too.
	 */
	public void useItemOn(final int x, final int y, final int z, final int side)
	{
		onClient(new Runnable()
		{
			public void run()
			{
				ItemStack stack = client.func_71045_bC();
				if(stack != null && stack.func_77973_b().onItemUseFirst(stack, client, client.field_70170_p, x, y, z, side, HIT, HIT, HIT)) return;
				Network.toServer(client, new Runnable()
				{
					public void run()
					{
						ItemStack held = server.func_71045_bC();
						if(held != null && held.func_77973_b().onItemUseFirst(held, server, server.field_70170_p, x, y, z, side, HIT, HIT, HIT)) usedUp(server, held);
						else useOnBlock(server, x, y, z, side);
						sync();
					}
				});
				useOnBlock(client, x, y, z, side);
			}
		});
		Network.flush();
	}
	
	private static void useOnBlock(EntityPlayer player, int x, int y, int z, int side)
	{
		World world = player.field_70170_p;
		ItemStack stack = player.func_71045_bC();
		if((!player.func_70093_af() || stack == null) && world.func_147439_a(x, y, z).func_149727_a(world, x, y, z, player, side, HIT, HIT, HIT)) return;
		if(stack == null) return;
		stack.func_77973_b().func_77648_a(stack, player, world, x, y, z, side, HIT, HIT, HIT);
		usedUp(player, stack);
	}
	
	/** Breaks a block as the server's player does (Forge removedByPlayer, then harvestBlock). */
	public void breakBlock(final int x, final int y, final int z)
	{
		onServer(new Runnable()
		{
			public void run()
			{
				World world = server.field_70170_p;
				Block block = world.func_147439_a(x, y, z);
				int meta = world.func_72805_g(x, y, z);
				// Unlike the host, no Forge BlockEvent.BreakEvent is posted and the held tool
				// takes no damage. harvestBlock also runs whether or not the player can harvest
				// the block.
				if(block.removedByPlayer(world, server, x, y, z, true)) block.func_149636_a(world, server, x, y, z, meta);
				sync();
			}
		});
		Network.flush();
	}
	
	/** Drops the whole held stack (the server spawns it as an item entity at the player). */
	public void dropHeld()
	{
		Network.toServer(client, new Runnable()
		{
			public void run()
			{
				ItemStack held = server.func_71045_bC();
				if(held == null) return;
				// The host drops through dropOneItem, which posts Forge's ItemTossEvent. This
				// direct call posts no such event.
				server.func_71019_a(server.field_71071_by.func_70298_a(server.field_71071_by.field_70461_c, held.field_77994_a), false);
				sync();
			}
		});
		Network.flush();
	}
	
	/** Clicks a slot of the open GuiContainer through its handleMouseClick (func_146984_a), shift held if asked. */
	public void clickSlot(final int slotIndex, final int button, final boolean shift)
	{
		onClient(new Runnable()
		{
			public void run()
			{
				GuiContainer gui = (GuiContainer)mc.field_71462_r;
				Slot slot = gui.field_147002_h.func_75139_a(slotIndex);
				if(shift) Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, true);
				try
				{
					Method handleMouseClick = GuiContainer.class.getDeclaredMethod("func_146984_a", Slot.class, int.class, int.class, int.class);
					handleMouseClick.setAccessible(true);
					Game.invoke(handleMouseClick, gui, slot, slotIndex, button, shift ? 1 : 0);
				}
				catch(NoSuchMethodException e)
				{
					throw new RuntimeException(e);
				}
				finally
				{
					if(shift) Keyboard.setKeyDown(Keyboard.KEY_LSHIFT, false);
				}
			}
		});
		Network.flush();
	}
	
	/** Presses a mouse button at (x, y) on the current screen (mouseClicked). */
	public void click(int x, int y, int button)
	{
		mouse(x, y, button, true, 0);
	}
	
	/** Releases a mouse button at (x, y) (mouseMovedOrUp). */
	public void release(int x, int y, int button)
	{
		mouse(x, y, button, false, 0);
	}
	
	/** Moves the mouse to (x, y) with the pressed button held (mouseClickMove). */
	public void drag(int x, int y)
	{
		mouse(x, y, -1, false, 0);
	}
	
	/** Turns the mouse wheel (the screen reads Mouse.getEventDWheel()). */
	public void scroll(int amount)
	{
		mouse(Mouse.getX(), Mouse.getY(), -1, false, amount);
	}
	
	private void mouse(final int x, final int y, final int button, final boolean pressed, final int wheel)
	{
		onClient(new Runnable()
		{
			public void run()
			{
				Mouse.setEvent(x, y, button, pressed, wheel);
				if(mc.field_71462_r != null) mc.field_71462_r.func_146274_d();
			}
		});
		Network.flush();
	}
	
	/** Presses a key: key state and key bindings, keyTyped on the open screen, then a client tick (key handlers). */
	public void pressKey(int keyCode, char character)
	{
		key(keyCode, character, true);
	}
	
	public void releaseKey(int keyCode)
	{
		key(keyCode, '\0', false);
	}
	
	private void key(final int keyCode, final char character, final boolean down)
	{
		onClient(new Runnable()
		{
			public void run()
			{
				Keyboard.setEvent(keyCode, character, down);
				if(mc.field_71462_r != null) mc.field_71462_r.func_146282_l();
			}
		});
		Network.flush();
		clientTick();
	}
	
	/** Closes the screen: a container screen closes on both sides (closeScreen), any other just goes. */
	public void closeScreen()
	{
		onClient(new Runnable()
		{
			public void run()
			{
				if(mc.field_71462_r instanceof GuiContainer) client.func_71053_j();
				else if(mc.field_71462_r != null) mc.func_147108_a(null);
			}
		});
		Network.flush();
	}
	
	/** Picks the item entity up on the server (Forge's EntityItemPickupEvent may cancel or take items). */
	public void pickUp(final EntityItem item)
	{
		onServer(new Runnable()
		{
			public void run()
			{
				item.func_70100_b_(server);
				sync();
			}
		});
		Network.flush();
	}
	
	/** The held tool breaks on the server: the slot empties and PlayerDestroyItemEvent is posted. */
	public void breakHeldTool()
	{
		onServer(new Runnable()
		{
			public void run()
			{
				server.func_71028_bD();
				sync();
			}
		});
		Network.flush();
	}
}
