// Stand-in for Minecraft 1.20.1's DynamicTexture, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        super.close();
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
