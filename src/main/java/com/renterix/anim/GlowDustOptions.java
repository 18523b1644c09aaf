/*
 * Particle options holding a colour as a 0..1 vector plus a float scale, bound to the particle
 * type given at construction, so one class serves the glow-dust, sparkle and shockwave types. The
 * static factories take a packed 0xRRGGBB int and go through create. The codec and the
 * deserializer rebuild instances for a given type from saved data, command text or a network
 * buffer.
 */
package com.renterix.anim;

import com.renterix.reg.ModParticles;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.DustParticleOptionsBase;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.ExtraCodecs;

import org.joml.Vector3f;

/**
 * Dust-style particle options carrying a colour and a scale, bound to one of the mod's particle
 * types (glow dust, sparkle or shockwave) from {@link ModParticles}.
 */
public class GlowDustOptions extends DustParticleOptionsBase {

    /**
     * The type is captured in the lambda, so decoded options are bound to the same particle type
     * the codec was built for.
     */
    public static Codec<GlowDustOptions> codec(ParticleType<GlowDustOptions> type) {
        return RecordCodecBuilder.create(i -> i.group(
                ExtraCodecs.f_252432_.fieldOf("color").forGetter(DustParticleOptionsBase::m_252837_),
                Codec.FLOAT.fieldOf("scale").forGetter(DustParticleOptionsBase::m_175813_)
        ).apply(i, (color, scale) -> new GlowDustOptions(type, color, scale)));
    }

    public static final ParticleOptions.Deserializer<GlowDustOptions> DESERIALIZER = new ParticleOptions.Deserializer<>() {
        @Override
        public GlowDustOptions m_5739_(ParticleType<GlowDustOptions> type, StringReader reader) throws CommandSyntaxException {
            // Command syntax is the colour's three components, a space, then the scale.
            Vector3f color = DustParticleOptionsBase.m_252853_(reader);
            reader.expect(' ');
            return new GlowDustOptions(type, color, reader.readFloat());
        }
        @Override
        public GlowDustOptions m_6507_(ParticleType<GlowDustOptions> type, FriendlyByteBuf buf) {
            // Reads colour then scale, the order in which the base class writes them to the
            // buffer.
            return new GlowDustOptions(type, DustParticleOptionsBase.m_253064_(buf), buf.readFloat());
        }
    };

    /**
     * Returned by m_6012_ below, which is what lets one options class stand for three particle
     * types.
     */
    private final ParticleType<GlowDustOptions> type;

    public GlowDustOptions(ParticleType<GlowDustOptions> type, Vector3f color, float scale) {
        super(color, scale);
        this.type = type;
    }

    /** A coloured glow-dust mote. */
    public static GlowDustOptions of(int rgb, float scale) { return create(ModParticles.glowDust(), rgb, scale); }

    /** A coloured sparkle. */
    public static GlowDustOptions sparkle(int rgb, float scale) { return create(ModParticles.sparkle(), rgb, scale); }

    /** A coloured shockwave ring; the scale carries its radius. */
    public static GlowDustOptions shockwave(int rgb, float radius) { return create(ModParticles.shockwave(), rgb, radius); }

    /** Splits a packed 0xRRGGBB colour into 0..1 components. */
    private static GlowDustOptions create(ParticleType<GlowDustOptions> type, int rgb, float scale) {
        // For example, 0xFF8000 gives components 255/255, 128/255 and 0/255, that is 1.0, about
        // 0.502 and 0.0.
        return new GlowDustOptions(type, new Vector3f(
                ((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f), scale);
    }

    @Override
    public ParticleType<GlowDustOptions> m_6012_() { return this.type; }
}
