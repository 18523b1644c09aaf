// Stand-in for Minecraft 1.20.1's PathNavigation, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import org.jetbrains.annotations.Nullable;

/** Straight-line navigation over the flat ground: each tick the mob steps toward the path target by its speed. */
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable protected Path f_26496_;
    protected double f_26497_;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    @Nullable
    public Path m_7864_(BlockPos target, int accuracy) {
        // Always a one-node path to target with accuracy ignored; the game runs a path search and
        // may return null.
        return new Path(target);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_7864_(new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)), 1), speed);
    }

    public boolean m_5624_(Entity target, double speed) {
        return m_26536_(m_7864_(target.m_20183_(), 1), speed);
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        if (path == null || path.m_77392_()) {
            this.f_26496_ = null;
            return false;
        }
        this.f_26496_ = path;
        this.f_26497_ = speed;
        return true;
    }

    @Nullable
    public Path m_26570_() {
        return f_26496_;
    }

    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    public boolean m_26572_() {
        return !m_26571_();
    }

    public void m_26573_() {
        this.f_26496_ = null;
    }

    public void m_7638_() {
        if (m_26571_()) return;
        BlockPos t = f_26496_.m_77406_();
        double dx = t.m_123341_() + 0.5 - f_26494_.m_20185_();
        double dz = t.m_123343_() + 0.5 - f_26494_.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        var speedAttr = f_26494_.m_21051_(Attributes.f_22279_);
        double step = f_26497_ * (speedAttr == null ? 0.25 : speedAttr.m_22135_());
        if (dist <= Math.max(step, 0.5)) {
            if (dist > 1.0E-6) f_26494_.m_6034_(f_26494_.m_20185_() + dx, f_26494_.m_20186_(), f_26494_.m_20189_() + dz);
            f_26496_.finish();
            return;
        }
        f_26494_.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        // Position is set directly, ignoring blocks and height; the game steers through the move
        // control instead.
        f_26494_.m_6034_(f_26494_.m_20185_() + dx / dist * step, f_26494_.m_20186_(), f_26494_.m_20189_() + dz / dist * step);
    }
}
