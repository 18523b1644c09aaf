// Stand-in for Minecraft 1.20.1's LevelChunk, written from this project's call sites (not the real game).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final int x;
    private final int z;

    public LevelChunk(Level level, int x, int z) {
        this.level = level;
        this.x = x;
        this.z = z;
    }

    public Level m_62953_() {
        return level;
    }

    public int x() {
        return x;
    }

    public int z() {
        return z;
    }
}
