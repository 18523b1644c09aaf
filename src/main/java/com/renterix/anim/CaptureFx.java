package com.renterix.anim;

import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.item.BallTier;
import com.renterix.util.BeamColors;
import com.renterix.util.MobKind;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side particle effects for the capture sequence. Each public method draws one step of a
 * throw, capture, escape or boss capture, built from vanilla particles plus ball-coloured
 * {@link GlowDustOptions} (glow dust, sparkles and shockwave rings). Particles are sent to the
 * viewing clients through the server level.
 */
public final class CaptureFx {
    private CaptureFx() {}

    /**
     * Motes use the single beam colour for the id, not the trail palette that sparkles use.
     */
    private static GlowDustOptions dust(String ballId, float scale) {
        return GlowDustOptions.of(BeamColors.forBallId(ballId), scale);
    }

    /** A coloured shockwave ring of the given radius ({@link GlowDustOptions#shockwave}). */
    private static void wave(ServerLevel level, int rgb, double x, double y, double z, float radius) {
        // This draws one particle with no spread or speed; the radius travels in the options'
        // scale.
        level.m_8767_(GlowDustOptions.shockwave(rgb, radius), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private static void wave(ServerLevel level, String ballId, double x, double y, double z, float radius) {
        wave(level, BeamColors.forBallId(ballId), x, y, z, radius);
    }

    /** Sparkles in the ball's colours; the count is split evenly between the colours (at least one each). */
    private static void sparkles(ServerLevel level, String ballId, double x, double y, double z, int count,
            double spread, double speed) {
        int[] palette = palette(ballId);
        // Integer division rounds down and the floor of one can raise the total: 8 sparkles over 3
        // colours draw 2 each (6 in all), but over 10 colours they draw 1 each (10 in all).
        int per = Math.max(1, count / palette.length);
        for (int color : palette) {
            level.m_8767_(GlowDustOptions.sparkle(color, 1.0F), x, y, z, per, spread, spread, spread, speed);
        }
    }

    /** The trail colours of the tier with this id, or just the ball's beam colour if no tier matches. */
    private static int[] palette(String ballId) {
        // Tiers are matched by full id. The tier's own array is returned, and callers here only
        // read it.
        for (BallTier tier : BallTier.values()) {
            if (tier.fullId().equals(ballId)) {
                return tier.trailColors();
            }
        }
        return new int[]{BeamColors.forBallId(ballId)};
    }

    /** The thrown ball's trail: one mote per tier colour each call. */
    public static void trail(ServerLevel level, Entity ball, BallTier tier) {
        Vec3 at = ball.m_20182_();
        int[] palette = tier.trailColors();
        for (int color : palette) {
            level.m_8767_(GlowDustOptions.of(color, 0.9F), at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.03, 0.03, 0.03,
                    0.0);
        }
        // Every tier except Voxelball occasionally adds a sparkle in one of its trail colours.
        if (tier != BallTier.VOXELBALL && level.f_46441_.m_188501_() < 0.18F * palette.length) {
            // The chance above grows with the palette: three colours give 0.18 × 3 = 0.54, and six
            // or more give a threshold of 1.08 or higher.
            int sparkleColor = palette[level.f_46441_.m_188503_(palette.length)];
            level.m_8767_(GlowDustOptions.sparkle(sparkleColor, 0.8F), at.f_82479_, at.f_82480_, at.f_82481_, 1, 0.08,
                    0.08, 0.08, 0.01);
        }
    }

    /**
     * A mob being sent out at {@code at}: a flash, two rings, a rising column of motes, a few sparkles
     * and drifting motes, all sized to the mob and tinted by the ball tier (white without one).
     */
    public static void release(ServerLevel level, Vec3 at, Entity mob, @Nullable BallTier tier) {
        // Without a tier, the motes and the ground ring fall back to white.
        int colour = tier != null ? tier.beamColor() : 0xFFFFFF;
        // The size floor is 0.6, and height counts at 0.6. A mob 0.6 wide and 1.8 tall gives s =
        // 1.08, so the ground ring has a radius of about 1.51.
        double s = Math.max(0.6, Math.max(mob.m_20205_(), mob.m_20206_() * 0.6));
        level.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + s * 0.5, at.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        // Tinted ring at the ground, then a white ring around the body.
        wave(level, colour, at.f_82479_, at.f_82480_ + 0.08, at.f_82481_, (float) (s * 1.4));
        wave(level, 0xFFFFFF, at.f_82479_, at.f_82480_ + s * 0.45, at.f_82481_, (float) (s * 0.9));
        for (int i = 0; i < 6; i++) {
            // With s = 1.08, the six motes step about 0.24 apart, from 0.1 up to about 1.29 above
            // at.
            level.m_8767_(GlowDustOptions.of(colour, 1.1f), at.f_82479_,
                    at.f_82480_ + 0.1 + i * (s * 0.22), at.f_82481_, 1, 0.05, 0.02, 0.05, 0);
        }
        sparkles(level, tier != null ? tier.fullId() : "", at.f_82479_, at.f_82480_ + s * 0.5, at.f_82481_, 8, s * 0.35,
                0.06);
        // Drifting motes around where the mob now stands.
        level.m_8767_(ParticleTypes.f_123796_, at.f_82479_, at.f_82480_ + 0.15, at.f_82481_, 14, s * 0.4, 0.05, s * 0.4,
                0.02);
    }

    /**
     * Spawns the beam entity linking the ball and the target for {@code ticks} ticks, coloured by the
     * target's kind. Returns null if it could not be created.
     */
    @Nullable
    public static Entity startAbsorbBeam(ServerLevel level, Entity ball, LivingEntity target, int ticks) {
        // Any Throwable, Errors included, ends in null, so callers must handle a null beam.
        try {
            RetrievalBeamEntity beam = new RetrievalBeamEntity(level, ball, target,
                    MobKind.of(target).color(), ticks);
            level.m_7967_(beam);
            return beam;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * One tick of the target being drawn into the ball; {@code p} is the progress from 0 to 1.
     */
    public static void absorbStep(ServerLevel level, Entity ball, LivingEntity target, String ballId, double p) {
        Vec3 c = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0); // bodyCenter
        Vec3 b = ball.m_20182_().m_82520_(0, 0.15, 0);
        // A spiralling mote whose radius shrinks as progress grows.
        double r = Math.max(0.05, (1.0 - p) * Math.max(0.5, target.m_20205_()));
        // 8π over the whole progress makes four full turns from p = 0 to p = 1.
        double angle = p * Math.PI * 8;
        level.m_8767_(dust(ballId, 1.1F), c.f_82479_ + Math.cos(angle) * r, c.f_82480_,
                c.f_82481_ + Math.sin(angle) * r, 2, 0.05, 0.05, 0.05, 0);
        // Two motes on the line from the mob to the ball.
        Vec3 d = b.m_82546_(c);
        for (int i = 1; i <= 2; i++) {
            // f = 1/3 and 2/3 put the motes between the two points and on neither end.
            double f = i / 3.0;
            level.m_8767_(ParticleTypes.f_123810_, c.f_82479_ + d.f_82479_ * f, c.f_82480_ + d.f_82480_ * f,
                    c.f_82481_ + d.f_82481_ * f, 1, 0, 0, 0, 0);
        }
    }

    /** The end of the absorb: a flash, a ring and sparkles at the ball. */
    public static void absorbEnd(ServerLevel level, Entity ball, String ballId) {
        // This uses the same 0.15 lift as absorbStep, so the finish lands where its line of motes
        // points.
        Vec3 b = ball.m_20182_().m_82520_(0, 0.15, 0);
        level.m_8767_(ParticleTypes.f_123747_, b.f_82479_, b.f_82480_, b.f_82481_, 1, 0, 0, 0, 0);
        wave(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 0.9F);
        sparkles(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 8, 0.12, 0.05);
    }

    /**
     * The whole absorb in one call, for callers that do not spread it over several ticks.
     */
    public static void absorb(ServerLevel level, Entity ball, LivingEntity target, String ballId) {
        // Unlike absorbStep, both points are taken at the entities' feet with no lift.
        Vec3 c = target.m_20182_();
        Vec3 b = ball.m_20182_();
        // Flash and dust cloud at the ball.
        level.m_8767_(ParticleTypes.f_123747_, b.f_82479_, b.f_82480_, b.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(dust(ballId, 1.6F), b.f_82479_, b.f_82480_, b.f_82481_, 18, 0.35, 0.35, 0.35, 0);
        // Spiral from the mob toward the ball's height, tightening as it goes.
        int steps = 16;
        for (int i = 0; i < steps; i++) {
            // t runs from 0 to 15/16 and never reaches 1, so the last mote stops short of the
            // ball. The path makes three turns, and the radius goes from 1.02 down to about 0.18.
            double t = i / (double) steps;
            double ang = t * Math.PI * 6;
            double rad = 0.9 * (1 - t) + 0.12;
            double x = c.f_82479_ + Math.cos(ang) * rad;
            double z = c.f_82481_ + Math.sin(ang) * rad;
            double y = c.f_82480_ + target.m_20206_() * 0.15 + (b.f_82480_ - c.f_82480_) * t;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0, 0, 0, 0); // motes along the path
        }
        level.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + target.m_20206_() * 0.5, c.f_82481_, 14, 0.3,
                0.3, 0.3, 0.15);
    }

    /**
     * A funnel of rings above the ball, wide and high at the top of the target's body and narrowing
     * down to the ball, plus motes and a burst at the ball.
     */
    public static void absorbInto(ServerLevel level, Entity ball, LivingEntity target) {
        Vec3 ballPos = ball.m_20182_();
        double w = Math.max(0.6, target.m_20205_());
        double h = Math.max(0.8, target.m_20206_());
        level.m_8767_(ParticleTypes.f_123747_, ballPos.f_82479_, ballPos.f_82480_ + 0.3, ballPos.f_82481_, 1, 0, 0, 0,
                0); // the contact flash
        int rings = 5;
        for (int r = 0; r < rings; r++) {
            // rings must stay at 2 or more, because rings − 1 is the divisor; with one ring, t
            // would be 0 / 0.0, not a number. With five rings, t takes 0, 0.25, 0.5, 0.75 and 1.
            double t = r / (double) (rings - 1);      // 0 = top of the body → 1 = at the ball
            double y = ballPos.f_82480_ + h * (1 - t) * 0.9;
            double rad = w * 0.8 * (1 - t) + 0.08;   // wide at the top, nearly closed at the ball
            // The point count falls from 16 on the top ring to 8 at the ball. The top ring has
            // radius w × 0.8 + 0.08 and sits 0.9 h above the ball.
            ring(level, ParticleTypes.f_123810_, ballPos.f_82479_, y, ballPos.f_82481_, rad, 6 + (rings - r) * 2);
        }
        level.m_8767_(ParticleTypes.f_123796_, ballPos.f_82479_, ballPos.f_82480_ + h * 0.4, ballPos.f_82481_, 14,
                w * 0.4, h * 0.3, w * 0.4, 0.01);
        level.m_8767_(ParticleTypes.f_175830_, ballPos.f_82479_, ballPos.f_82480_ + 0.2, ballPos.f_82481_, 10, 0.15,
                0.15, 0.15, 0.1);
    }

    /** A wobble of a ball lying on the ground: a small ring and some dust and motes. */
    public static void shakeGround(ServerLevel level, Entity ball, String ballId) {
        Vec3 b = ball.m_20182_();
        wave(level, ballId, b.f_82479_, b.f_82480_ + 0.05, b.f_82481_, 0.6F);
        level.m_8767_(ParticleTypes.f_123796_, b.f_82479_, b.f_82480_ + 0.05, b.f_82481_, 6, 0.18, 0.02, 0.18, 0.01);
        level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_ + 0.2, b.f_82481_, 4, 0.1, 0.1, 0.1, 0.15);
    }

    /**
     * Idle motes around a resting ball: one mote every fifth tick, and a ring every twentieth.
     */
    public static void idle(ServerLevel level, Entity ball, int tick, String ballId) {
        // Multiples of 20 are also multiples of 5, so each ring comes with a mote. Negative
        // multiples of 5 also pass, since their remainder is 0.
        if (tick % 5 != 0) return;
        Vec3 b = ball.m_20182_();
        level.m_8767_(dust(ballId, 0.9F), b.f_82479_, b.f_82480_, b.f_82481_, 1, 0.16, 0.16, 0.16, 0);
        if (tick % 20 == 0) wave(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 0.5F);
    }

    /** One shake of the ball, with puffs on the mob inside and dust at its feet. */
    public static void shake(ServerLevel level, Entity ball, LivingEntity target, String ballId) {
        Vec3 b = ball.m_20182_();
        wave(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 0.8F);
        level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_, b.f_82481_, 6, 0.12, 0.12, 0.12, 0.25);
        Vec3 t = target.m_20182_();
        level.m_8767_(ParticleTypes.f_123797_, t.f_82479_, t.f_82480_ + target.m_20206_() * 0.5, t.f_82481_, 6, 0.25,
                0.25, 0.25, 0.02);
        level.m_8767_(ParticleTypes.f_123796_, t.f_82479_, t.f_82480_ + 0.05, t.f_82481_, 8, 0.3, 0.02, 0.3, 0.01);
    }

    /** The capture sealed: a flash, a coloured and a white ring, sparkles and a burst above {@code at}. */
    public static void seal(ServerLevel level, Vec3 at, String ballId) {
        level.m_8767_(ParticleTypes.f_123747_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 1, 0, 0, 0, 0);
        wave(level, ballId, at.f_82479_, at.f_82480_ + 0.3, at.f_82481_, 1.3F);
        wave(level, 0xFFFFFF, at.f_82479_, at.f_82480_ + 0.55, at.f_82481_, 0.8F);
        sparkles(level, ballId, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 10, 0.25, 0.1);
        level.m_8767_(ParticleTypes.f_123815_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 8, 0.2, 0.2, 0.2, 0.1);
    }

    /** The ball bursting open on the target: two bursts, a ring and a few particles above its head. */
    public static void burst(ServerLevel level, LivingEntity target, String ballId) {
        Vec3 t = target.m_20182_();
        double top = t.f_82480_ + target.m_20206_();
        level.m_8767_(ParticleTypes.f_123759_, t.f_82479_, t.f_82480_ + 0.5, t.f_82481_, 18, 0.25, 0.25, 0.25, 0.08);
        level.m_8767_(ParticleTypes.f_123762_, t.f_82479_, t.f_82480_ + 0.5, t.f_82481_, 16, 0.25, 0.25, 0.25, 0.02);
        wave(level, ballId, t.f_82479_, t.f_82480_ + 0.2, t.f_82481_, 1.1F);
        level.m_8767_(ParticleTypes.f_123792_, t.f_82479_, top + 0.3, t.f_82481_, 3, 0.2, 0.1, 0.2, 0);
    }

    /** A mob fainting: particles at mid-body and feet and a grey ring sized to it. */
    public static void faint(ServerLevel level, LivingEntity target) {
        Vec3 t = target.m_20182_();
        double mid = t.f_82480_ + target.m_20206_() * 0.5;
        level.m_8767_(ParticleTypes.f_123755_, t.f_82479_, mid, t.f_82481_, 14, 0.25, 0.25, 0.25, 0.01);
        level.m_8767_(ParticleTypes.f_123759_, t.f_82479_, t.f_82480_ + 0.3, t.f_82481_, 12, 0.3, 0.1, 0.3, 0.02);
        // The radius is 1.3 times the width with a floor of 0.8: a 0.6-wide mob gets 0.8, and a
        // 1.4-wide one gets 1.82.
        wave(level, 0x9A9AA6, t.f_82479_, t.f_82480_ + 0.1, t.f_82481_, (float) Math.max(0.8, target.m_20205_() * 1.3));
    }

    /** The ball bouncing off: a spray of particles and a ring. */
    public static void bounce(ServerLevel level, Entity ball, String ballId) {
        Vec3 b = ball.m_20182_();
        level.m_8767_(ParticleTypes.f_175830_, b.f_82479_, b.f_82480_, b.f_82481_, 12, 0.1, 0.1, 0.1, 0.2);
        wave(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 0.7F);
    }

    /** The ball breaking apart: puffs, smoke and a ring. */
    public static void shatter(ServerLevel level, Entity ball, String ballId) {
        Vec3 b = ball.m_20182_();
        level.m_8767_(ParticleTypes.f_123797_, b.f_82479_, b.f_82480_, b.f_82481_, 20, 0.2, 0.2, 0.2, 0.1);
        level.m_8767_(ParticleTypes.f_123762_, b.f_82479_, b.f_82480_, b.f_82481_, 12, 0.2, 0.2, 0.2, 0.03);
        wave(level, ballId, b.f_82479_, b.f_82480_, b.f_82481_, 1.0F);
    }

    // ----------------------------------------------------- boss capture

    /**
     * One tick of a boss being absorbed into the trap; {@code p} is the progress from 0 to 1. The
     * boss's shrink, lift and spin come from {@link BossAbsorb}: palette sparkles orbit it, random
     * motes shimmer over its body, motes drift from it toward the trap, a short dotted line joins it
     * to the trap, and past a quarter of the way rings sometimes pulse at its feet.
     */
    public static void bossAbsorbStep(ServerLevel level, LivingEntity boss, Entity trap,
                                      int[] palette, double p) {
        // The palette needs at least one colour, because it is indexed with a remainder of its
        // length further down.
        float fp = (float) p;
        float s = BossAbsorb.scale(fp);
        double h = boss.m_20206_();
        // Width is at least 1 and at least 0.6 of the height, so a tall, thin boss still gets a
        // wide orbit and rings.
        double w = Math.max(1.0, Math.max(boss.m_20205_(), h * 0.6));
        Vec3 base = boss.m_20182_();
        double cx = base.f_82479_;
        double cz = base.f_82481_;
        double beamY = base.f_82480_ + h * (0.5 + BossAbsorb.lift(fp));
        double top = Math.max(0.12, s * w * 0.5); // half-width of the shrinking body
        double rot = Math.toRadians(BossAbsorb.spinDegrees(fp));
        // With w = 2 and a scale of 0.5 at half progress, top is 0.5 and the orbit is 0.5 + 0.55 +
        // 0.15 = 1.2.
        double swirl = top + (1.0 - fp) * w * 0.55 + 0.15; // orbit radius, tightening with progress

        // One orbiting sparkle per palette colour, spaced evenly around the body.
        for (int i = 0; i < palette.length; i++) {
            double a = rot + i * (Math.PI * 2 / palette.length);
            // Each colour bobs on its own phase, offset by i, with an amplitude of 0.45 of the
            // scaled height.
            double dy = Math.sin(rot * 0.5 + i) * s * h * 0.45;
            level.m_8767_(GlowDustOptions.sparkle(palette[i], 1.3f),
                    cx + Math.cos(a) * swirl, beamY + dy, cz + Math.sin(a) * swirl, 1, 0.03, 0.03, 0.03, 0);
        }

        // Random coloured motes over the body, more as progress grows.
        int sheen = 2 + (int) (fp * 4);
        // sheen is 2 at the start, 3 from a quarter of the progress, 5 from three quarters, and 6
        // only at fp = 1.
        for (int i = 0; i < sheen; i++) {
            int color = palette[level.f_46441_.m_188503_(palette.length)];
            level.m_8767_(GlowDustOptions.of(color, 0.9f), cx + (level.f_46441_.m_188500_() - 0.5) * top * 1.6,
                    beamY + (level.f_46441_.m_188500_() - 0.5) * s * h,
                    cz + (level.f_46441_.m_188500_() - 0.5) * top * 1.6, 1, 0.02, 0.02, 0.02, 0);
        }

        // Motes leaving the body's edge with a velocity toward the trap.
        Vec3 throat = trap.m_20182_().m_82520_(0, 0.2, 0);
        for (int i = 0; i < 2; i++) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double sx = cx + Math.cos(a) * top;
            double sy = beamY + (level.f_46441_.m_188500_() - 0.5) * s * h;
            double sz = cz + Math.sin(a) * top;
            // The velocity is 0.09 of the gap to the trap, so a trap 5 blocks away gives 0.45.
            Vec3 v = throat.m_82520_(-sx, -sy, -sz).m_82490_(0.09);
            level.m_8767_(ParticleTypes.f_123810_, sx, sy, sz, 0, v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
        }

        // The count grows from 2 to 7 with progress, and the spread follows the shrinking
        // half-width.
        level.m_8767_(ParticleTypes.f_175830_, cx, beamY, cz, 2 + (int) (fp * 5), top, top, top, 0.25);

        // Three coloured motes on the line from the boss to the trap.
        double dx = throat.f_82479_ - cx;
        double dy = throat.f_82480_ - beamY;
        double dz = throat.f_82481_ - cz;
        for (int i = 1; i <= 3; i++) {
            double f = i / 4.0;
            // The colour index moves on by one every 0.05 of progress, so the motes cycle through
            // the palette. With f = 1/4, 2/4 and 3/4, no mote sits on the boss or the trap.
            level.m_8767_(GlowDustOptions.of(palette[(i + (int) (fp * 20)) % palette.length], 1.0f), cx + dx * f,
                    beamY + dy * f, cz + dz * f, 1, 0.05, 0.05, 0.05, 0);
        }

        // Rings appear only past a quarter of the progress, and then on about 35% of ticks. The +
        // 0.4 keeps the radius from collapsing as the scale shrinks.
        if (fp > 0.25 && level.f_46441_.m_188501_() < 0.35f) {
            int col = palette[level.f_46441_.m_188503_(palette.length)];
            wave(level, col, cx, base.f_82480_ + 0.1, cz, (float) (w * 1.2 * s + 0.4));
        }
    }

    /**
     * A pulse during the boss capture, stronger with each {@code index}: stacked rings and sparkles in
     * every palette colour around the boss, a burst and a flash, and a ring and motes at the trap.
     */
    public static void bossPulse(ServerLevel level, LivingEntity boss, Entity trap,
                                 int[] palette, int index, double p) {
        float fp = (float) p;
        double h = boss.m_20206_();
        double w = Math.max(1.0, Math.max(boss.m_20205_(), h * 0.6));
        double s = BossAbsorb.scale(fp);
        Vec3 base = boss.m_20182_();
        double beamY = base.f_82480_ + h * (0.5 + BossAbsorb.lift(fp));
        // index 0 gives 1.0 and index 2 gives 1.7. All ring radii and the trap ring scale with it.
        float power = 1.0F + index * 0.35F;
        for (int i = 0; i < palette.length; i++) {
            // Rings stack 0.12 apart, starting just below beam height, and each colour's ring is
            // 35% wider than the previous one. With w × s = 1 and power 1, the radii are 1.6, 2.16
            // and 2.72.
            wave(level, palette[i], base.f_82479_, beamY - 0.2 + i * 0.12, base.f_82481_,
                    (float) ((w * s + 0.6) * (1.0 + i * 0.35) * power));
            // The sparkle count per colour grows by 3 with each pulse: 8, 11, 14 and so on.
            level.m_8767_(GlowDustOptions.sparkle(palette[i], 1.4F), base.f_82479_, beamY, base.f_82481_, 8 + index * 3,
                    w * s * 0.5, w * s * 0.5, w * s * 0.5, 0.18);
        }
        level.m_8767_(ParticleTypes.f_175830_, base.f_82479_, beamY, base.f_82481_, 14 + index * 6, w * 0.4, w * 0.4,
                w * 0.4, 0.35);
        level.m_8767_(ParticleTypes.f_123747_, base.f_82479_, beamY, base.f_82481_, 1, 0, 0, 0, 0);
        Vec3 throat = trap.m_20182_().m_82520_(0, 0.2, 0);
        // index must not be negative, since a negative remainder falls outside the palette. Index
        // 4 over three colours picks palette[1].
        wave(level, palette[index % palette.length], throat.f_82479_, throat.f_82480_, throat.f_82481_,
                0.9F + index * 0.25F);
        level.m_8767_(ParticleTypes.f_123810_, throat.f_82479_, throat.f_82480_ + 0.2, throat.f_82481_, 6 + index * 3,
                0.15, 0.15, 0.15, 0.12);
    }

    /**
     * The climax at {@code c}, sized by {@code s}: a flash, one widening ring and a sparkle burst per
     * palette colour, a white ring, and three large vanilla bursts.
     */
    public static void greatPower(ServerLevel level, Vec3 c, int[] palette, double s) {
        level.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 2, 0.1, 0.1, 0.1, 0);
        // Each colour gets its own ring, later ones higher and wider.
        for (int i = 0; i < palette.length; i++) {
            // With s = 1 and three colours, the rings sit at −0.3, −0.05 and 0.2 relative to c,
            // with radii 1.6, 2.3 and 3.0.
            wave(level, palette[i], c.f_82479_, c.f_82480_ - 0.3 + i * 0.25, c.f_82481_, (float) (s * (1.6 + i * 0.7)));
            level.m_8767_(GlowDustOptions.sparkle(palette[i], 1.4f), c.f_82479_, c.f_82480_, c.f_82481_, 14, s * 0.6,
                    s * 0.6, s * 0.6, 0.25);
        }
        wave(level, 0xFFFFFF, c.f_82479_, c.f_82480_, c.f_82481_, (float) (s * 1.2));
        level.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.2, 0.2, 0.2, 0.35);
        level.m_8767_(ParticleTypes.f_123815_, c.f_82479_, c.f_82480_, c.f_82481_, 30, 0.3, 0.3, 0.3, 0.25);
        level.m_8767_(ParticleTypes.f_123767_, c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.4, 0.6, 0.4, 0.5);
    }

    /** A flat horizontal ring of {@code count} particles evenly spaced at the given radius. */
    private static void ring(ServerLevel level, ParticleOptions particle,
                             double x, double y, double z, double radius, int count) {
        for (int i = 0; i < count; i++) {
            // A count of 0 draws nothing. The first point is always at angle 0, on the +x side.
            double ang = (i / (double) count) * Math.PI * 2;
            level.m_8767_(particle, x + Math.cos(ang) * radius, y, z + Math.sin(ang) * radius, 1, 0, 0, 0, 0);
        }
    }
}
