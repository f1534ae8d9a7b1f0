/*
 * Polls the key of each registered handler on client ticks and calls keyPressed or keyReleased
 * only when the key's state differs from the one recorded on the handler, turning polling into
 * press and release events. A handler registers its binding with ClientRegistry when constructed,
 * but it is polled only after registerKeyHandler adds it.
 */
package brad16840.common;

import cpw.mods.fml.client.registry.ClientRegistry;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.util.LinkedList;

import net.minecraft.client.settings.KeyBinding;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

@SideOnly(Side.CLIENT)
public class KeyBindingRegistry {
	public static LinkedList<KeyHandler> keyHandlers = new LinkedList<KeyHandler>();
	
	public static void registerKeyHandler(KeyHandler key) {
		keyHandlers.add(key);
	}
	
	@SubscribeEvent
	public void onTick(TickEvent e) {
		if (e.type == TickEvent.Type.CLIENT) {
			for (KeyHandler h : keyHandlers) {
				int keyCode = h.keyBinding.func_151463_i();

				// mouse buttons are stored as negative key codes offset by 100
				boolean state = keyCode < 0 ? Mouse.isButtonDown(keyCode + 100) : Keyboard.isKeyDown(keyCode);
				if (state == h.keyDown) continue;
				if (state) h.keyPressed();
				else h.keyReleased();
				// keyDown changes only after the callback, so inside keyPressed or keyReleased it
				// still holds the old state.
				h.keyDown = state;
			}
		}
	}

	
	public static abstract class KeyHandler {
		public KeyHandler(KeyBinding keyBinding) {
			this.keyBinding = keyBinding;
			keyDown = false;
			alreadyTriggered = false;
			ClientRegistry.registerKeyBinding(keyBinding);
		}
		public KeyBinding keyBinding;
		public boolean keyDown;
		public boolean alreadyTriggered;
		
		public abstract void keyPressed();
		
		/**
		 * An override that does not call super leaves alreadyTriggered set.
		 */
		public void keyReleased() {
			alreadyTriggered = false;
		}
	}
}
