// Stand-in for Minecraft 1.20.1's BlockState, written from this project's call sites (not the real game).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** Stand-in: solid full cube (blocks motion). */
    public boolean m_280296_() {
        return block.isSolid();
    }
}
