/*
 * Describes the four capture ball tiers as constants, each holding an id path, display name,
 * default catch multiplier, default tier number, a beam color and a list of trail colors; lookups
 * turn a full item id or an ordinal back into a tier and fall back to Voxelball when nothing
 * matches.
 */
package com.renterix.item;

/** The four ball tiers with their default catch multiplier, tier and colors. */
public enum BallTier {
    /**
     * Arguments in order: id path, display name, default multiplier, default tier, beam color,
     * trail colors as RGB ints; tier numbers repeat, with Voxelball and SuperVball both at 1.
     */
    VOXELBALL("voxelball", "Voxelball", 1.0, 1, 0xFF7A29, new int[]{0xFF7A29}),
    SUPER_VBALL("super_vball", "SuperVball", 1.5, 1, 0x12B5A0, new int[]{0x12B5A0, 0x8B5CF6}),
    ULTRA_VBALL("ultra_vball", "UltraVball", 2.0, 2, 0x22D3EE, new int[]{0x241B4E, 0x22D3EE}),
    MASTER_VBALL("master_vball", "MasterVball", 255.0, 3, 0xFFC83B, new int[]{0xE94BC0, 0xFFC83B, 0x7C3AED});

    private final String path;
    private final String displayName;
    private final double multiplier;
    private final int tier;
    private final int beamColor;
    private final int[] trailColors;

    BallTier(String path, String displayName, double multiplier, int tier, int beamColor, int[] trailColors) {
        this.path = path;
        this.displayName = displayName;
        this.multiplier = multiplier;
        this.tier = tier;
        this.beamColor = beamColor;
        this.trailColors = trailColors;
    }

    public int[] trailColors() { return trailColors; }

    public int beamColor() { return beamColor; }

    public String path() { return path; }

    public String displayName() { return displayName; }

    /**
     * Prefixes the path with the mod namespace, so SUPER_VBALL gives renterix:super_vball.
     */
    public String fullId() {
        return "renterix:" + path;
    }

    public double defaultMultiplier() {
        return multiplier;
    }

    public int defaultTier() {
        return tier;
    }

    public boolean isMaster() {
        return this == MASTER_VBALL;
    }

    /** The tier for a full item id like {@code renterix:super_vball}, defaulting to Voxelball. */
    public static BallTier byFullId(String id) {
        // Compares against every tier's full id; an unknown or null id matches none and yields
        // VOXELBALL.
        for (BallTier tier : values()) if (tier.fullId().equals(id)) return tier;
        return VOXELBALL;
    }

    /** The tier at a given ordinal, defaulting to Voxelball. */
    public static BallTier byOrdinal(int ordinal) {
        BallTier[] all = values();
        // Ordinals outside 0 to 3, such as -1 or 4, give VOXELBALL instead of throwing.
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : VOXELBALL;
    }
}
