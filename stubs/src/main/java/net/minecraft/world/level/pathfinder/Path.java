// Stand-in for Minecraft 1.20.1's Path, written from this project's call sites (not the real game).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

/** A straight path: the mob walks directly toward the target block (the world is flat). */
public class Path {
    private final BlockPos target;
    private boolean done;

    public Path(BlockPos target) {
        this.target = target;
    }

    public BlockPos m_77406_() {
        return target;
    }

    public boolean m_77392_() {
        return done;
    }

    /** Stand-in: marks the path walked to its end. */
    public void finish() {
        this.done = true;
    }
}
