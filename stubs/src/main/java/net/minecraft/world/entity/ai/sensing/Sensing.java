// Stand-in for Minecraft 1.20.1's Sensing, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;

/** Line-of-sight checks (eye to eye through the level's blocks), cached for one tick. */
public class Sensing {
    private final Mob mob;
    private final Map<Integer, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) {
        this.mob = mob;
    }

    public void m_26789_() {
        seen.clear();
    }

    public boolean m_148306_(Entity target) {
        return seen.computeIfAbsent(target.m_19879_(), id -> {
            if (target.m_9236_() != mob.m_9236_()) return false;
            ClipContext ctx = new ClipContext(mob.m_146892_(), target.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob);
            return mob.m_9236_().m_45547_(ctx).m_6662_() == HitResult.Type.MISS;
        });
    }
}
