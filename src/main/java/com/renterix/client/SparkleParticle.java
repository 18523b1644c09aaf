package com.renterix.client;

import com.renterix.anim.GlowDustOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Twinkling star that floats upward without colliding, tumbles slowly,
 * flickers, and fades out over the last 40% of its life. It pops in quickly,
 * then shrinks, and always renders at full brightness.
 */
public class SparkleParticle extends TextureSheetParticle {

    /**
     * Rotation added each tick, within ±0.175 radians.
     */
    private final float spin;
    /** Per-particle offset so the flicker isn't uniform across the swarm. */
    private final float phase;

    protected SparkleParticle(ClientLevel level, double x, double y, double z,
                              double xSpeed, double ySpeed, double zSpeed, GlowDustOptions options, SpriteSet sprites) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.f_172258_ = 0.88F; // friction
        this.f_107219_ = false; // no collision
        this.f_107226_ = -0.015F;  // negative gravity: float upward
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        Vector3f color = options.m_252837_();
        this.m_107253_(color.x(), color.y(), color.z());
        this.f_107663_ = 0.14F * options.m_175813_();
        this.f_107225_ = 12 + this.f_107223_.m_188503_(10);
        this.spin = (this.f_107223_.m_188501_() - 0.5F) * 0.35F;
        this.phase = this.f_107223_.m_188501_() * (float) (Math.PI * 2);
        // Both angles start equal, so the first rendered frame has no spurious rotation.
        this.f_107231_ = this.f_107204_ = this.f_107223_.m_188501_() * (float) (Math.PI * 2);
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() { // tick
        super.m_5989_();
        // The previous angle is copied before advancing, so rendering can interpolate between the
        // two angles.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.spin;
        float life = (float) this.f_107224_ / this.f_107225_;
        // Twinkle around full brightness, then fade over the last ~40% of life.
        float twinkle = 0.65F + 0.35F * Mth.m_14031_(this.f_107224_ * 1.4F + this.phase);
        // Twinkle swings between 0.3 and 1.0. At life 0.8 the fade factor is 0.5, and it reaches 0
        // at the end.
        this.f_107230_ = twinkle * (life < 0.6F ? 1F : Mth.m_14036_((1F - life) / 0.4F, 0F, 1F));
    }

    @Override
    public float m_5902_(float partialTick) { // getQuadSize
        // Quick pop-in then gentle shrink so the stream tapers instead of a
        // wall of uniform discs.
        float life = (this.f_107224_ + partialTick) / this.f_107225_;
        // Cubic ease-out that reaches full size at 20% of life. At life 0.1 the value is 1 − 0.5³
        // = 0.875.
        float pop = 1F - (float) Math.pow(1F - Mth.m_14036_(life * 5F, 0F, 1F), 3);
        // Size shrinks linearly to 40% of the base size by the end of life.
        return this.f_107663_ * pop * (1F - 0.6F * life);
    }

    @Override
    public ParticleRenderType m_7556_() { // getRenderType
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) { // getLightColor — full brightness
        return 0xF000F0;
    }

    /** Creates sparkles from {@link GlowDustOptions}. */
    public record Provider(SpriteSet sprites) implements ParticleProvider<GlowDustOptions> {
        @Override
        public Particle m_6966_(GlowDustOptions options, ClientLevel level,
                                double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            return new SparkleParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
