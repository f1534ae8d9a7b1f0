// Stand-in for LWJGL 2 (org.lwjgl.input): only the members this mod calls. The key state and the
// current key event are set by the driver through the stand-in setters.
package org.lwjgl.input;

public class Keyboard
{
	public static final int KEY_E = 18;
	public static final int KEY_P = 25;
	public static final int KEY_RETURN = 28;
	public static final int KEY_L = 38;
	public static final int KEY_LSHIFT = 42;
	public static final int KEY_RSHIFT = 54;
	
	private static final boolean[] down = new boolean[256];
	private static int eventKey;
	private static char eventCharacter;
	private static boolean eventKeyState;
	
	public static boolean isKeyDown(int key)
	{
		return down[key];
	}
	
	/**
	 * Ignored here, while LWJGL then repeats key-down events while a key is held.
	 */
	public static void enableRepeatEvents(boolean enable) {}
	
	public static int getEventKey()
	{
		return eventKey;
	}
	
	public static char getEventCharacter()
	{
		return eventCharacter;
	}
	
	public static boolean getEventKeyState()
	{
		return eventKeyState;
	}
	
	/** Stand-in: holds a key down or releases it. */
	public static void setKeyDown(int key, boolean isDown)
	{
		down[key] = isDown;
	}
	
	/** Stand-in: makes this the current key event (a press or a release) and sets the key state to match. */
	public static void setEvent(int key, char character, boolean pressed)
	{
		eventKey = key;
		eventCharacter = character;
		eventKeyState = pressed;
		setKeyDown(key, pressed);
	}
}
