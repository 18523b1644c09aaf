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

/** Partícula de polvo luminoso que nace blanca y se tiñe del color de sus opciones (cliente). */
public class GlowDustParticle extends TextureSheetParticle {

    private static final float BASE_SIZE = 0.75F;

    // Mezcla de color hacia el RGB objetivo: termina en su cuarto de vida.
    private static final float COOL_DOWN = 0.25F;

    private final float targetR;
    private final float targetG;
    private final float targetB;

    protected GlowDustParticle(ClientLevel level, double x, double y, double z, double speedX, double speedY,
                               double speedZ, GlowDustOptions options, SpriteSet sprites) {
        super(level, x, y, z, speedX, speedY, speedZ);
        this.f_172258_ = 0.94F;
        this.f_107219_ = false;
        this.f_107215_ = speedX; // Anula la dispersion aleatoria: conserva la velocidad dada.
        this.f_107216_ = speedY;
        this.f_107217_ = speedZ;

        Vector3f color = options.m_252837_();
        this.targetR = color.x();
        this.targetG = color.y();
        this.targetB = color.z();
        // Starts white so the first frame matches a blend of 0 in the tick, before any tint shows.
        this.m_107253_(1.0F, 1.0F, 1.0F);
        this.f_107663_ *= BASE_SIZE * options.m_175813_();
        // Lifetime in ticks: a value of 1 from m_188501_ gives 18 and a value of 0 gives 60. The
        // floor of 4 also keeps the divisor nonzero wherever the age is divided by it.
        this.f_107225_ = Math.max(4, (int) (18.0D / (this.f_107223_.m_188501_() * 0.7D + 0.3D)));
        this.f_107231_ = this.f_107204_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2F);

        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Fraccion de vida transcurrida.
        float life = (float) this.f_107224_ / this.f_107225_;

        // Nace blanco y se asienta rapido en el color objetivo.
        float blend = Mth.m_14036_(life / COOL_DOWN, 0.0F, 1.0F);
        // blend is age over a quarter of the lifetime, clamped to 1. With a lifetime of 20 the
        // tint is complete at age 5. Alpha, just below, is 0.5 at three quarters of life and 0 at
        // the end.
        this.f_107227_ = Mth.m_14179_(blend, 1.0F, this.targetR);
        this.f_107228_ = Mth.m_14179_(blend, 1.0F, this.targetG);
        this.f_107229_ = Mth.m_14179_(blend, 1.0F, this.targetB);

        // Se desvanece en la segunda mitad de su vida.
        this.f_107230_ = life < 0.5F ? 1.0F : Mth.m_14036_((1.0F - life) * 2.0F, 0.0F, 1.0F);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTick) {
        // Luminosidad plena: brilla en penumbra.
        return 0xF000F0;
    }

    @Override
    public float m_5902_(float partialTick) {
        // Adding partialTick keeps size smooth between ticks.
        float life = (this.f_107224_ + partialTick) / this.f_107225_;
        // Crece rapido al nacer y encoge suavemente con la edad.
        float pulse = Mth.m_14036_(life * 8.0F, 0.0F, 1.0F) * (1.0F - 0.45F * life);
        // Size reaches full over the first eighth of life, then shrinks linearly to 55% at the
        // end. At half life it is 0.775 of the base.
        return this.f_107663_ * pulse;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<GlowDustOptions> {
        @Override
        public Particle m_6966_(GlowDustOptions options, ClientLevel level, double x, double y, double z,
                                double speedX, double speedY, double speedZ) {
            // The same sprites are used for every particle this provider creates.
            return new GlowDustParticle(level, x, y, z, speedX, speedY, speedZ, options, this.sprites);
        }
    }
}
