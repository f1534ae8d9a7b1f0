// Stand-in for LWJGL 2 (org.lwjgl.input): only the members this mod calls. The position (already in
// GUI coordinates, y downwards), the buttons held and the current mouse event are set by the driver.
package org.lwjgl.input;

public class Mouse
{
	private static final boolean[] down = new boolean[16];
	private static int x;
	private static int y;
	private static int eventButton = -1;
	private static boolean eventButtonState;
	private static int eventDWheel;
	
	public static boolean isButtonDown(int button)
	{
		return down[button];
	}
	
	public static int getX()
	{
		return x;
	}
	
	public static int getY()
	{
		return y;
	}
	
	/** The button of the current event, -1 for a move or wheel event. */
	public static int getEventButton()
	{
		return eventButton;
	}
	
	public static boolean getEventButtonState()
	{
		return eventButtonState;
	}
	
	public static int getEventDWheel()
	{
		return eventDWheel;
	}
	
	/**
	 * Stand-in: makes this the current mouse event at (x, y): a press (pressed true) or release of
	 * button, or with button -1 a move or a wheel turn by dWheel. The held buttons follow the event.
	 */
	public static void setEvent(int x, int y, int button, boolean pressed, int dWheel)
	{
		Mouse.x = x;
		Mouse.y = y;
		eventButton = button;
		eventButtonState = pressed;
		eventDWheel = dWheel;
		if (button >= 0) down[button] = pressed;
	}
}
