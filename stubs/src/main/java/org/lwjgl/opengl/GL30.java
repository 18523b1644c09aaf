// Stand-in for LWJGL's GL30, written from this project's call sites (no GL context exists here).
package org.lwjgl.opengl;

public class GL30 extends GL11 {
    public static final int GL_FRAMEBUFFER = 0x8D40;
    public static final int GL_FRAMEBUFFER_BINDING = 0x8CA6;
}
