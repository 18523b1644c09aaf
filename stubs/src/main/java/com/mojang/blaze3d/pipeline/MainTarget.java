// Stand-in for Minecraft 1.20.1's MainTarget, written from this project's call sites (not the real game).
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(true, 0);
        standInResize(width, height);
    }
}
