// Stand-in for Minecraft 1.20.1's SpriteSet, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

public interface SpriteSet {
    // Stand-in: how many frames the set has (no atlas here).
    default int standInFrameCount() {
        return 1;
    }
}
