package com.renterix.client;

import com.renterix.config.CaptureConfig;
import com.renterix.entity.RetrievalBeamEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;

/**
 * Camera shake for boss beams, scaled by the player's distance to the beam.
 * Three effects can overlap: a short tremor, a charge-up jitter and a zoom
 * punch with a barrel roll. Does nothing when disabled in the config or when
 * the beam is out of range.
 */
public final class ScreenShake {

    /**
     * Tremor length in ticks. Amplitude falls with the square of the remaining time, so halfway
     * through (t = 11) it is strength × 0.25.
     */
    private static final int DURATION_TICKS = 22;
    /**
     * Past this distance every effect is skipped. Each proximity factor is 1 − dist / RANGE, which
     * reaches zero exactly at this edge.
     */
    private static final double RANGE = 48.0;

    /** World tick the current tremor began, or {@link Long#MIN_VALUE} if idle. */
    private static long startTick = Long.MIN_VALUE;
    /** Peak amplitude in degrees for the current tremor. */
    private static float strength;

    /** Charge-up jitter, kept alive by repeated {@link #rumble} calls. */
    private static long rumbleTick = Long.MIN_VALUE;
    private static float rumbleAmp;

    /** Zoom punch started by {@link #pulse}. */
    private static long pulseTick = Long.MIN_VALUE;
    private static float pulseZoom;
    /** Barrel roll (degrees) for the current punch, and which way it leans. */
    private static float pulseRoll;
    private static float rollSign = 1F;

    private ScreenShake() {}

    /** Starts (or restarts) the tremor when a boss is captured. */
    public static void onBossCaptured(RetrievalBeamEntity beam) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !CaptureConfig.get().screenShakeEnabled) return;
        double dist = mc.f_91074_.m_20270_(beam);
        if (dist > RANGE) return;
        // Stronger up close; weakest at the edge of range.
        strength = (float) (3.5 * (1.0 - dist / RANGE)) + 0.5F;
        startTick = mc.f_91073_.m_46467_();
    }

    /**
     * A short, decaying zoom punch + barrel roll — the camera "hit" — that also
     * restarts the tremor. Scaled by {@code power} and by proximity to the
     * player. Coexists with any rumble already running.
     */
    public static void pulse(RetrievalBeamEntity beam, float power) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !CaptureConfig.get().screenShakeEnabled) return;
        double dist = mc.f_91074_.m_20270_(beam);
        if (dist > RANGE) return;
        double near = 1.0 - dist / RANGE;
        // The 0.3 floor keeps a distant pulse noticeable. For example, power 2 at distance 0 gives
        // 2.3°.
        strength = (float) (power * near) + 0.3F;
        startTick = mc.f_91073_.m_46467_();
        pulseTick = startTick;
        // The cap at 0.30 keeps the FOV at 70% or more of normal. Power 1 at distance 0 gives
        // 0.15.
        pulseZoom = (float) Math.min(0.30, (0.090 + 0.060 * power) * (0.4 + 0.6 * near));
        pulseRoll = (float) ((5.0 + 2.5 * power) * (0.4 + 0.6 * near));
        // This is shared state, so consecutive pulses alternate sides even when they come from
        // different beams.
        rollSign = -rollSign; // alternate lean side on each punch
    }

    /** Punch envelope: linear rise over 2 ticks, then an exponential decay. */
    private static float pulseEnvelope(float age) {
        // Both branches give 1 at age 2, so the curve has no jump. At age 20 it is about 0.0065,
        // so the cutoff there is invisible.
        return age < 2F ? age / 2F : (float) Math.exp(-(age - 2F) * 0.28);
    }

    /**
     * FOV multiplier for the punch. <1 = zoomed in. Returns 1 once the punch
     * is over or when there is no level.
     */
    public static float fovFactor(float partialTick) {
        if (pulseTick == Long.MIN_VALUE) return 1F;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            // Leaving the level drops the punch, so it cannot resume against another level's tick
            // count.
            pulseTick = Long.MIN_VALUE;
            return 1F;
        }
        float age = mc.f_91073_.m_46467_() - pulseTick + partialTick;
        if (age > 20F) {
            pulseTick = Long.MIN_VALUE;
            return 1F;
        }
        return 1F - pulseZoom * pulseEnvelope(age);
    }

    /**
     * Starts or refreshes the charge-up jitter. {@code progress} scales its
     * intensity; it fades out 2 ticks after the last call.
     */
    public static void rumble(RetrievalBeamEntity beam, float progress) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || !CaptureConfig.get().screenShakeEnabled) return;
        double dist = mc.f_91074_.m_20270_(beam);
        if (dist > RANGE) return;
        // Subtle at first; grows with the square of progress.
        rumbleAmp = (float) ((0.12 + 0.9 * progress * progress) * (1.0 - dist / RANGE));
        rumbleTick = mc.f_91073_.m_46467_();
    }

    /** Rotates the pose by the shakes currently running. */
    public static void apply(PoseStack pose, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();

        // Charge-up jitter — a faster, tighter jitter than the tremor.
        if (mc.f_91073_ != null && rumbleTick != Long.MIN_VALUE) {
            float age = mc.f_91073_.m_46467_() - rumbleTick + partialTick;
            // The jitter dies 2 ticks after the last rumble() call, so callers must keep calling
            // it every tick to sustain it.
            if (age > 2F) {
                rumbleTick = Long.MIN_VALUE;
            } else {
                float t = mc.f_91073_.m_46467_() + partialTick;
                // Different frequencies and a phase offset keep the two rotations out of step.
                pose.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(t * 9.1F) * rumbleAmp * 0.5F));
                pose.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14031_(t * 11.3F + 0.7F) * rumbleAmp * 0.35F));
            }
        }

        // Slam punch — a pure barrel roll. (Fov/zoom is driven in fovFactor().)
        if (mc.f_91073_ != null && pulseTick != Long.MIN_VALUE) {
            float age = mc.f_91073_.m_46467_() - pulseTick + partialTick;
            if (age <= 20F) {
                float env = pulseEnvelope(age);
                // roll leans to rollSign for the first swing, then a small swing-back
                float swing = rollSign * pulseRoll * env * Mth.m_14089_(age * 0.55F);
                pose.m_252781_(Axis.f_252403_.m_252977_(swing));
            }
        }

        // The tremor is handled last so that rumble and punch still play when no tremor is
        // running.
        if (startTick == Long.MIN_VALUE) return;
        if (mc.f_91073_ == null) {
            startTick = Long.MIN_VALUE;
            return;
        }
        float t = (mc.f_91073_.m_46467_() - startTick) + partialTick;
        // A negative age means the tick count is behind startTick, for example after changing
        // levels. That is treated as finished.
        if (t < 0 || t > DURATION_TICKS) {
            startTick = Long.MIN_VALUE;
            return;
        }

        float decay = 1.0F - t / DURATION_TICKS;
        float amp = strength * decay * decay;
        // Two slightly detuned sines so the motion doesn't look mechanical.
        float roll = Mth.m_14031_(t * 2.7F) * amp;
        float pitch = Mth.m_14031_(t * 3.9F + 1.3F) * amp * 0.6F;
        pose.m_252781_(Axis.f_252403_.m_252977_(roll));
        pose.m_252781_(Axis.f_252529_.m_252977_(pitch));
    }
}
