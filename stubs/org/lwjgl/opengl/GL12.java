// Stand-in for LWJGL 2 (org.lwjgl.opengl): only the members this mod calls.
package org.lwjgl.opengl;

public final class GL12
{
	public static final int GL_RESCALE_NORMAL = 0x803A;
}
