// Stand-in for LWJGL's GL11, written from this project's call sites (no GL context exists here).
package org.lwjgl.opengl;

import java.util.HashMap;
import java.util.Map;

public class GL11 {
    public static final int GL_VIEWPORT = 0x0BA2;
    private static final Map<Integer, Integer> STATE = new HashMap<>();
    private static final int[] VIEWPORT = {0, 0, 854, 480};

    public static int glGetInteger(int pname) {
        return STATE.getOrDefault(pname, 0);
    }

    public static void glGetIntegerv(int pname, int[] out) {
        if (pname == GL_VIEWPORT) {
            System.arraycopy(VIEWPORT, 0, out, 0, Math.min(out.length, 4));
        } else if (out.length > 0) {
            out[0] = glGetInteger(pname);
        }
    }

    // Stand-in hooks: the fake GL state that glGet* reports.
    public static void standInSet(int pname, int value) {
        STATE.put(pname, value);
    }

    public static void standInViewport(int x, int y, int w, int h) {
        VIEWPORT[0] = x; VIEWPORT[1] = y; VIEWPORT[2] = w; VIEWPORT[3] = h;
    }
}
