// Stand-in for Minecraft 1.20.1's FeatureFlags, written from this project's call sites (not the real game).
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    public static final FeatureFlagSet f_244377_ = new FeatureFlagSet(Set.of("minecraft:vanilla"));
    public static final FeatureFlagSet f_244332_ = f_244377_;

    private FeatureFlags() {
    }
}
