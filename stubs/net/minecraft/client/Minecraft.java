// Stand-in for Minecraft 1.7.10 (net.minecraft.client): only the members this mod calls. One
// instance per logged-in player (client); the driver switches the current one.
package net.minecraft.client;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.util.MovingObjectPosition;

public class Minecraft
{
	/** Stand-in: the scaled screen size every screen is laid out for. */
	public static final int WIDTH = 427, HEIGHT = 240;
	
	private static Minecraft current;
	
	public EntityClientPlayerMP field_71439_g;
	public WorldClient field_71441_e;
	public GuiScreen field_71462_r;
	public PlayerControllerMP field_71442_b = new PlayerControllerMP();
	public GameSettings field_71474_y = new GameSettings();
	public TextureManager field_71446_o = new TextureManager();
	public FontRenderer field_71466_p = new FontRenderer();
	/** objectMouseOver: the block the player looks at; the driver never aims, so null */
	public MovingObjectPosition field_71476_x;
	
	public static Minecraft func_71410_x()
	{
		return current;
	}
	
	/** Stand-in: makes mc the client that {@link #func_71410_x()} answers. */
	public static void setCurrent(Minecraft mc)
	{
		current = mc;
	}
	
	public static long func_71386_F()
	{
		return System.nanoTime() / 1000000L;
	}
	
	public TextureManager func_110434_K()
	{
		return field_71446_o;
	}
	
	/** displayGuiScreen: closes the old screen, then lays out and shows the new one (null shows none). */
	public void func_147108_a(GuiScreen screen)
	{
		// Unlike the real method, null never turns into a main menu or game-over screen here.
		if (field_71462_r != null) field_71462_r.func_146281_b();
		field_71462_r = screen;
		if (screen != null) screen.func_146280_a(this, WIDTH, HEIGHT);
	}
}
