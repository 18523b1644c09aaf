package com.renterix.anim;

/**
 * Curvas de la animación en que el jefe es absorbido por la pokéball.
 * Puro cálculo, sin estado de render: todas reciben la fracción 0..1 del tramo.
 */
public final class BossAbsorb {

    private BossAbsorb() {}

    /** Instantes (fracción del tramo) de cada contracción, en orden. */
    public static final float[] PULSES = {0.30f, 0.52f, 0.70f, 0.84f};
    /** Vueltas totales que da el jefe mientras es absorbido. */
    private static final float TURNS = 5f;

    /** Escala del jefe: se encoge con {@code p^1.5}, con tope inferior 0.03. */
    public static float scale(float p) {
        // At p = 1 the curve reaches 0, and the 0.03 floor keeps the boss from vanishing entirely.
        return Math.max(0.03f, 1f - (float) Math.pow(clamp(p), 1.5));
    }

    /**
     * Grados de giro acumulados: lento al principio y cada vez más rápido,
     * {@code 1800×(0.15p + 0.85p²)}.
     */
    public static float spinDegrees(float p) {
        p = clamp(p);
        return TURNS * 360f * (0.15f * p + 0.85f * p * p);
    }

    /** Elevación cuadrática: 0 → 0.55. */
    public static float lift(float p) {
        p = clamp(p);
        return 0.55f * p * p;
    }

    /** Intensidad del destello: pico en cada contracción que decae
     *  exponencialmente durante los 12 ticks siguientes. */
    public static float flash(float p, int durationTicks) {
        float best = 0f;
        // A zero or negative duration counts as 1 tick, so the distances are always scaled by a
        // positive factor.
        float ticksPerUnit = Math.max(1, durationTicks);
        for (float t : PULSES) {
            // Distance past the pulse in ticks. With durationTicks 100 and p 0.35, pulse 0.30
            // gives d = 5 and a flash of exp(-1.75) ≈ 0.17.
            float d = (p - t) * ticksPerUnit;
            if (d < 0 || d > 12f) continue; // estela de 12 ticks
            best = Math.max(best, (float) Math.exp(-d * 0.35));
        }
        return best;
    }

    /** Índice de la última contracción alcanzada (−1 si aún ninguna). */
    public static int pulseIndex(float p) {
        int idx = -1;
        // Assumes PULSES is in ascending order. p is not clamped, so values above 1 return the
        // last index.
        for (int i = 0; i < PULSES.length; i++) if (p >= PULSES[i]) idx = i;
        return idx;
    }

    private static float clamp(float p) {
        if (p < 0) return 0;
        return Math.min(p, 1f);
    }
}
