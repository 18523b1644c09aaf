// Stand-in for Minecraft 1.20.1's NativeImage, written from this project's call sites (not the real game).
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels; // ABGR, row-major

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    // downloadTexture: copies the pixels of the render target whose colour texture is bound.
    public void m_85045_(int level, boolean opaque) {
        RenderTarget src = RenderTarget.byTextureId(RenderSystem.standInBoundTexture());
        if (src == null) return;
        BufferedImage img = src.standInImage();
        // GL rows go bottom-up, so the download is upside down until m_85122_ flips it.
        for (int y = 0; y < height && y < img.getHeight(); y++) {
            for (int x = 0; x < width && x < img.getWidth(); x++) {
                int argb = img.getRGB(x, img.getHeight() - 1 - y);
                if (opaque) argb |= 0xFF000000;
                pixels[y * width + x] = swapRB(argb);
            }
        }
    }

    // flipY
    public void m_85122_() {
        int[] row = new int[width];
        for (int y = 0; y < height / 2; y++) {
            int o = height - 1 - y;
            System.arraycopy(pixels, y * width, row, 0, width);
            System.arraycopy(pixels, o * width, pixels, y * width, width);
            System.arraycopy(row, 0, pixels, o * width, width);
        }
    }

    // Stand-in: the pixels as an ARGB image.
    public BufferedImage standInToImage() {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) img.setRGB(i % width, i / width, swapRB(pixels[i]));
        return img;
    }

    static int swapRB(int c) {
        return (c & 0xFF00FF00) | ((c >> 16) & 0xFF) | ((c & 0xFF) << 16);
    }

    @Override
    public void close() {
    }
}
