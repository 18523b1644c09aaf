package com.renterix.util;

import com.renterix.config.CaptureConfig;
import com.renterix.item.BallTier;

/** Beam hue lookup by ball id, from the built-in tiers or the configured hex colors. */
public final class BeamColors {
    public static final int DEFAULT = 0xFFFFFF;

    private BeamColors() {}

    /** Resolve a ball's full id to a 0xRRGGBB hue. */
    public static int forBallId(String ballId) {
        if (ballId == null || ballId.isEmpty()) return DEFAULT;
        // Built-in tiers are checked first, so a config entry with the same id as a tier never
        // takes effect.
        for (BallTier tier : BallTier.values()) {
            if (tier.fullId().equals(ballId)) return tier.beamColor();
        }
        String hex = CaptureConfig.get().beamColors.get(ballId);
        return parseHex(hex, DEFAULT);
    }

    /** Parse a "#RRGGBB" / "RRGGBB" string to 0xRRGGBB, or fallback if bad/missing. */
    public static int parseHex(String hex, int fallback) {
        if (hex == null || hex.isEmpty()) return fallback;
        try {
            String clean = hex.startsWith("#") ? hex.substring(1) : hex;
            // The mask keeps the low 24 bits, so "-1" gives 0xFFFFFF and "7F123456" gives
            // 0x123456; values above 0x7FFFFFFF throw and fall back.
            return Integer.parseInt(clean, 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Channel accessors as 0..1 floats. */
    public static float red(int rgb)   { return ((rgb >> 16) & 0xFF) / 255f; }
    public static float green(int rgb) { return ((rgb >> 8) & 0xFF) / 255f; }
    public static float blue(int rgb)  { return (rgb & 0xFF) / 255f; }
}
