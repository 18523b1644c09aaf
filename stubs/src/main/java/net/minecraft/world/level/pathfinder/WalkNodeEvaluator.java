// Stand-in for Minecraft 1.20.1's WalkNodeEvaluator, written from this project's call sites (not the real game).
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

/** On the flat world: solid below y = 0, walkable right on top of it, open air above. */
public class WalkNodeEvaluator {
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos.MutableBlockPos pos) {
        int y = pos.m_123342_();
        if (y < 0) return BlockPathTypes.BLOCKED;
        return y == 0 ? BlockPathTypes.WALKABLE : BlockPathTypes.OPEN;
    }
}
