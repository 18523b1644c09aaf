// Stand-in for Minecraft 1.20.1's ThrowableProjectile, written from this project's call sites (not the real game).
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/** Flies by its velocity with drag 0.99 and gravity 0.03 per tick; hits blocks (via the level) or the first entity on its path. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z, Level level) {
        this(type, level);
        m_6034_(x, y, z);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_146892_().f_82480_ - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS) m_6532_(hit);
        Vec3 d = m_20184_();
        Vec3 next = m_20182_().m_82549_(d);
        m_146922_((float) Math.toDegrees(Math.atan2(d.f_82479_, d.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(d.f_82480_, d.m_165925_())));
        // Uses 0.99 drag in every case; the game's ThrowableProjectile slows by 0.8 per tick in
        // water and spawns bubble particles there.
        d = d.m_82490_(0.99);
        if (!m_20068_()) d = d.m_82520_(0.0, -m_7139_(), 0.0);
        m_20256_(d);
        m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    private HitResult hitOnMove() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        HitResult block = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        EntityHitResult entity = firstEntityOnPath(from, to);
        return entity != null ? entity : block;
    }

    @Nullable
    private EntityHitResult firstEntityOnPath(Vec3 from, Vec3 to) {
        AABB search = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0);
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : m_9236_().m_6249_(this, search, this::m_5603_)) {
            Optional<Vec3> p = e.m_20191_().m_82400_(0.3).m_82371_(from, to);
            if (p.isPresent()) {
                double d = from.m_82557_(p.get());
                if (d < best) {
                    best = d;
                    hit = e;
                    at = p.get();
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
