package com.renterix.reg;

import com.renterix.GottaCatchemall;
import com.renterix.anim.GlowDustOptions;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;

/** Registry entries for the mod's particle types. */
public final class ModParticles {
    private ModParticles() {}

    /**
     * Declared before the register(...) fields, which append to it during static initialisation.
     */
    private static final List<RegistryEntry<ParticleType<?>>> MUTABLE = new ArrayList<>();
    public static final List<RegistryEntry<ParticleType<?>>> ALL = Collections.unmodifiableList(MUTABLE);

    /** A {@link GlowDustOptions} particle type using {@link GlowDustOptions#DESERIALIZER} and a codec
     *  bound to the type itself. */
    @SuppressWarnings("deprecation")
    private static ParticleType<?> colorType(boolean overrideLimiter) {
        return new ParticleType<GlowDustOptions>(overrideLimiter, GlowDustOptions.DESERIALIZER) {
            // Built from this, so each of the three registered types gets a codec bound to itself.
            // Field initialisers run after the super constructor, so m_7652_ returns null until
            // construction finishes.
            private final Codec<GlowDustOptions> codec = GlowDustOptions.codec(this);
            @Override public Codec<GlowDustOptions> m_7652_() { return codec; }
        };
    }

    /**
     * GLOW_DUST is the only type created with overrideLimiter false. SPARKLE and SHOCKWAVE differ
     * from each other only in their ids.
     */
    public static final RegistryEntry<ParticleType<?>> GLOW_DUST = register("glow_dust", () -> colorType(false));
    public static final RegistryEntry<ParticleType<?>> SPARKLE = register("sparkle", () -> colorType(true));
    public static final RegistryEntry<ParticleType<?>> SHOCKWAVE = register("shockwave", () -> colorType(true));

    private static RegistryEntry<ParticleType<?>> register(String path, Supplier<ParticleType<?>> factory) {
        RegistryEntry<ParticleType<?>> e = new RegistryEntry<>(GottaCatchemall.id(path), factory);
        MUTABLE.add(e);
        return e;
    }

    // the colorType(...) factory always builds ParticleType<GlowDustOptions>, cast erased
    @SuppressWarnings("unchecked")
    public static ParticleType<GlowDustOptions> glowDust() {
        return (ParticleType<GlowDustOptions>) GLOW_DUST.get();
    }

    // the colorType(...) factory always builds ParticleType<GlowDustOptions>, cast erased
    @SuppressWarnings("unchecked")
    public static ParticleType<GlowDustOptions> sparkle() {
        return (ParticleType<GlowDustOptions>) SPARKLE.get();
    }

    // the colorType(...) factory always builds ParticleType<GlowDustOptions>, cast erased
    @SuppressWarnings("unchecked")
    public static ParticleType<GlowDustOptions> shockwave() {
        return (ParticleType<GlowDustOptions>) SHOCKWAVE.get();
    }
}
