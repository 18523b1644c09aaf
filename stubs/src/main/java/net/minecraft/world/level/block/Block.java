// Stand-in for Minecraft 1.20.1's Block, written from this project's call sites (not the real game).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;
    private final boolean solid;

    public Block(boolean solid) {
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /** Stand-in: whether this block is a full solid cube (the flat world has only air and stone). */
    public boolean isSolid() {
        return solid;
    }
}
