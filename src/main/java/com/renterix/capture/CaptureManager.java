/*
 * Decides a capture from a mob's registry id, health and ball id using CaptureConfig: ignore,
 * break or bounce for a healthy boss, or a success or fail roll with its chance and shake count.
 * Its only state is the config and the Random passed in.
 */
package com.renterix.capture;

import com.renterix.config.CaptureConfig;

import java.util.Random;

public final class CaptureManager {
    private CaptureManager() {}

    public enum Result { SUCCESS, FAIL, BALL_BREAK, BALL_BOUNCE, IGNORE }
    public static final class Outcome {
        public final Result result; public final double chance; public final int shakes;
        Outcome(Result result, double chance, int shakes) { this.result = result; this.chance = chance; this.shakes = shakes; }
    }

    public static Outcome resolve(String entityId, double currentHp, double maxHp, String ballId, Random rng) {
        CaptureConfig cfg = CaptureConfig.get();
        // Zero or negative max health is ignored, which also keeps the division below safe.
        if (cfg.isBlacklisted(entityId) || maxHp <= 0) return new Outcome(Result.IGNORE, 0, 0);

        double hpFrac = Math.max(0.0, Math.min(1.0, currentHp / maxHp));
        boolean boss = cfg.isBoss(entityId, maxHp);
        boolean master = cfg.isMasterBall(ballId);
        int tier = cfg.tierFor(ballId);

        if (boss && hpFrac > cfg.bossCaptureHpFraction) {
            // jefe con demasiada vida: la masterball o las bolas de tier >= 2 rebotan, el resto se rompe
            return new Outcome(master || tier >= 2 ? Result.BALL_BOUNCE : Result.BALL_BREAK, 0, 0);
        }

        // Example: base rate 0.2, ball multiplier 1.5, hpWeight 2 and hpFrac 0.25 give 0.2 * 1.5 *
        // (1 + 0.75 * 2) = 0.75. A master ball's 1.0 always passes nextDouble() < chance.
        double chance = master ? 1.0
                : clamp(cfg.baseRateFor(entityId, maxHp) * cfg.multiplierFor(ballId)
                        * (1.0 + (1.0 - hpFrac) * cfg.hpWeight), 0.0, 1.0);
        boolean success = rng.nextDouble() < chance;
        // Success always shows 3 shakes and a master ball none; failures draw a count.
        int shakes = master ? 0 : (success ? 3 : wobbleCount(chance, rng));
        return new Outcome(success ? Result.SUCCESS : Result.FAIL, chance, shakes);
    }

    private static int wobbleCount(double chance, Random rng) {
        // Each shake needs a draw below sqrt(chance) and the loop stops at the first miss; chance
        // 0.25 gives p 0.5, so 0, 1, 2 or 3 shakes with probabilities 0.5, 0.25, 0.125 and 0.125.
        double p = Math.sqrt(clamp(chance, 0.0, 1.0)); int shakes = 0;
        for (int i = 0; i < 3 && rng.nextDouble() < p; i++) shakes++;
        return shakes;
    }
    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
}
