// Stand-in for LWJGL 2 (org.lwjgl.opengl): only the members this mod calls. There is no display,
// so every call does nothing; the constants have their real values.
package org.lwjgl.opengl;

public final class GL11
{
	public static final int GL_LIGHTING = 0x0B50;
	public static final int GL_COLOR_MATERIAL = 0x0B57;
	public static final int GL_DEPTH_TEST = 0x0B71;
	public static final int GL_TEXTURE_2D = 0x0DE1;
	
	public static void glColor4f(float r, float g, float b, float a) {}
	public static void glPushMatrix() {}
	public static void glPopMatrix() {}
	public static void glEnable(int cap) {}
	public static void glDisable(int cap) {}
	public static void glTranslatef(float x, float y, float z) {}
	public static void glScalef(float x, float y, float z) {}
	public static void glRotatef(float angle, float x, float y, float z) {}
	public static void glColorMask(boolean r, boolean g, boolean b, boolean a) {}
}
