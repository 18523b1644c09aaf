// Stand-in for Minecraft 1.20.1's RenderTarget, written from this project's call sites (not the real game).
package com.mojang.blaze3d.pipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

// A framebuffer is an in-memory image; the framebuffer id doubles as its colour texture id.
public abstract class RenderTarget {
    private static final Map<Integer, RenderTarget> BY_ID = new HashMap<>();
    private static int nextId = 1; // 0 is the main target
    private static RenderTarget bound;

    public int width;
    public int height;
    public final boolean useDepth;
    protected final int frameBufferId;
    private BufferedImage image;
    private final float[] clearColor = {1F, 1F, 1F, 0F};

    protected RenderTarget(boolean useDepth) {
        this(useDepth, nextId++);
    }

    RenderTarget(boolean useDepth, int id) {
        this.useDepth = useDepth;
        this.frameBufferId = id;
        BY_ID.put(id, this);
    }

    protected void standInResize(int w, int h) {
        this.width = w;
        this.height = h;
        this.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    }

    // setClearColor
    public void m_83931_(float r, float g, float b, float a) {
        clearColor[0] = r; clearColor[1] = g; clearColor[2] = b; clearColor[3] = a;
    }

    // clear
    public void m_83954_(boolean onOsx) {
        Graphics2D g = image.createGraphics();
        g.setComposite(java.awt.AlphaComposite.Src);
        g.setColor(new Color(clearColor[0], clearColor[1], clearColor[2], clearColor[3]));
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    // bindWrite
    public void m_83947_(boolean setViewport) {
        standInBind(frameBufferId);
        org.lwjgl.opengl.GL11.standInSet(org.lwjgl.opengl.GL30.GL_FRAMEBUFFER_BINDING, frameBufferId);
        if (setViewport) org.lwjgl.opengl.GL11.standInViewport(0, 0, width, height);
    }

    // getColorTextureId
    public int m_83975_() {
        return frameBufferId;
    }

    // Stand-in: the image behind this target.
    public BufferedImage standInImage() {
        return image;
    }

    public static RenderTarget byTextureId(int id) {
        return BY_ID.get(id);
    }

    public static void standInBind(int id) {
        bound = BY_ID.get(id);
    }

    // Stand-in: the target drawing goes to (the main target unless another is bound).
    public static RenderTarget standInBound() {
        return bound != null ? bound : BY_ID.get(0);
    }
}
