// Stand-in for Minecraft 1.20.1's SimpleParticleType, written from this project's call sites (not the real game).
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.serialization.Codec;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    private static final ParticleOptions.Deserializer<SimpleParticleType> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override public SimpleParticleType m_5739_(ParticleType<SimpleParticleType> type, StringReader reader) {
            return (SimpleParticleType) type;
        }

        @Override public SimpleParticleType m_6507_(ParticleType<SimpleParticleType> type, FriendlyByteBuf buf) {
            return (SimpleParticleType) type;
        }
    };

    private final Codec<SimpleParticleType> codec = Codec.unit(this);

    public SimpleParticleType(boolean overrideLimiter) { super(overrideLimiter, DESERIALIZER); }

    @Override public SimpleParticleType m_6012_() { return this; }
    @Override public Codec<SimpleParticleType> m_7652_() { return codec; }
    @Override public void m_7711_(FriendlyByteBuf buf) {}
    /**
     * An unregistered type gives the text "null" here, while Minecraft calls toString on the
     * looked-up key and throws a NullPointerException.
     */
    @Override public String m_5942_() { return String.valueOf(BuiltInRegistries.PARTICLE_TYPE.m_7981_(this)); }
}
