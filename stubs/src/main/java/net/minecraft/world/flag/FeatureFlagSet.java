// Stand-in for Minecraft 1.20.1's FeatureFlagSet, written from this project's call sites (not the real game).
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<String> flags;

    public FeatureFlagSet(Set<String> flags) {
        this.flags = Set.copyOf(flags);
    }

    public static FeatureFlagSet m_246902_() {
        return new FeatureFlagSet(Set.of());
    }

    public boolean contains(String flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeatureFlagSet f && f.flags.equals(flags);
    }

    @Override
    public int hashCode() {
        return flags.hashCode();
    }

    @Override
    public String toString() {
        return "FeatureFlagSet" + flags;
    }
}
