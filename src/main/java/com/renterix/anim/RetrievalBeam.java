/*
 * Freezes a mob for a short retrieval window while a beam entity links it to the caster, then lets
 * a callback decide whether the mob is absorbed. start records the mob's invulnerable, invisible
 * and NoAI flags, sets the freeze, spawns the beam and plays a charge sound, then submits a
 * per-tick task. The task shares the recorded flags and the beam through its closure. Each step
 * either aborts, waits, or completes. All three outcomes restore the flags and discard the beam.
 */
package com.renterix.anim;

import com.renterix.config.CaptureConfig;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.reg.ModSounds;
import com.renterix.util.MobKind;
import com.renterix.util.Sounds;

import java.util.function.Predicate;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * 回收的预览/保护窗口：目标被锁定并显示牵引光束，窗口结束后交给回调决定是否移除实体。
 *
 * <p>窗口内目标被锁定：{@code setInvulnerable} 挡掉伤害，{@code NoAI} 停掉 AI（不移动），
 * 结束或中止时恢复原先的状态。</p>
 */
public final class RetrievalBeam {

    private RetrievalBeam() {}

    /**
     * 启动预览窗口。
     *
     * @param onComplete 窗口正常结束时被调用；返回 true 触发吸收特效 + {@code discard}，
     *                   返回 false 则不播放特效、不移除实体。光束在两种情况下都会被销毁。
     */
    public static void start(ServerLevel level, ServerPlayer caster, Entity mob,
                             Predicate<Entity> onComplete) {
        // Window length in ticks, never below 4 even if the config holds a smaller or negative
        // value.
        int ticks = Math.max(4, CaptureConfig.get().retrievalBeamTicks);

        // 冻结：无敌挡掉一切伤害；NoAI 停 AI（= 不移动），持续到 tick 走完
        boolean prevInvulnerable = mob.m_20147_();
        boolean prevInvisible = mob.m_20145_();
        // Non-Mob entities have no NoAI flag, so they record false.
        boolean prevNoAi = (mob instanceof Mob m) && m.m_21525_();
        mob.m_20331_(true);
        mob.m_20256_(Vec3.f_82478_);
        if (mob instanceof Mob m) {
            m.m_21557_(true);
            m.m_6710_(null);
            m.m_21573_().m_26573_();
        }

        // Living entities take the colour of their MobKind; any other entity uses the PASSIVE
        // colour.
        int color = mob instanceof LivingEntity le ? MobKind.of(le).color() : MobKind.PASSIVE.color();
        RetrievalBeamEntity beam = new RetrievalBeamEntity(level, caster, mob, color, ticks);
        level.m_7967_(beam);
        // 牵引音效的音调随窗口时长变化：窗口越短音调越高
        float pitch = Mth.m_14036_(2f / (ticks / 20f), 0.5f, 2f);
        Sounds.play(level, mob, ModSounds.RECALL_CHARGE, 0.9f, pitch);

        ServerTickTasks.submit(new ServerTickTasks.Task() {
            int tick = 0;

            @Override
            public boolean step() {
                // Aborts early when mob or caster fails the m_6084_ check, or when either is no
                // longer in the level the window started in.
                boolean dead = !mob.m_6084_() || !caster.m_6084_()
                        || caster.m_9236_() != level || mob.m_9236_() != level;
                if (dead) {
                    restore();
                    beam.m_146870_();
                    return true;
                }
                // Re-applies the freeze-time motion value every tick so the mob cannot drift
                // during the window.
                mob.m_20256_(Vec3.f_82478_);

                // With ticks = 4, the first three steps return false and the fourth runs
                // completion.
                if (++tick < ticks) return false;

                // Half-height point taken before restore and the callback, so the absorb particles
                // appear at the mob's centre.
                Vec3 at = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.5, 0);
                restore();
                beam.m_146870_();
                // The callback sees the mob already unfrozen and the beam already discarded.
                if (!onComplete.test(mob)) return true; // 回调拒绝：不播放吸收特效，实体保留

                level.m_8767_(ParticleTypes.f_123759_,
                        at.f_82479_, at.f_82480_, at.f_82481_, 12, 0.2, 0.2, 0.2, 0.02);
                Sounds.play(level, mob, ModSounds.RECALL_ABSORB, 0.9f, 1f);
                mob.m_146870_();
                return true;
            }

            @Override
            public void cancel() {
                restore();
                beam.m_146870_();
            }

            // Skips a mob that fails m_6084_, so its flags are not touched.
            void restore() {
                if (!mob.m_6084_()) return;
                mob.m_6842_(prevInvisible);  // 恢复原来的可见性
                mob.m_20331_(prevInvulnerable);
                if (mob instanceof Mob m) m.m_21557_(prevNoAi);
            }
        });
    }
}
