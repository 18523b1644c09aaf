// Stand-in for Minecraft 1.20.1's TextureTarget, written from this project's call sites (not the real game).
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        standInResize(width, height);
    }
}
