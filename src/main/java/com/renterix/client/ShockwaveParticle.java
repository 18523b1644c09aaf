/*
 * Builds a flat, horizontal shockwave particle from a GlowDustOptions colour and radius; Provider
 * is what creates it. Each tick only recomputes its opacity from age over a 12-tick lifetime.
 * Rendering computes the current half-size from that same age plus partialTicks. It then emits a
 * two-sided quad around the interpolated, camera-relative position, using the per-tick alpha.
 */
package com.renterix.client;

import com.renterix.anim.GlowDustOptions;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Partícula plana y horizontal para la oleada de impacto: no lleva física, se
 * expande con suavizado desde el 15% de su radio y se desvanece a lo largo de
 * su vida.
 */
public class ShockwaveParticle extends TextureSheetParticle {

    private final float radius;

    protected ShockwaveParticle(ClientLevel level, double x, double y, double z,
                                GlowDustOptions options, SpriteSet sprites) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.f_107217_ = 0.0;
        this.f_107216_ = 0.0;
        this.f_107215_ = 0.0;
        this.f_107219_ = false;
        this.f_107226_ = 0.0F;

        Vector3f color = options.m_252837_();
        this.m_107253_(color.x(), color.y(), color.z());
        // The option's scale becomes the final half-width of the quad, which is why the width
        // passed below is twice it, with a fixed height of 0.1.
        this.radius = options.m_175813_();
        this.m_107250_(radius * 2.0F, 0.1F);
        f_107225_ = 12;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // life runs from 0 to 1 over the lifetime, and alpha is (1 - life)^1.4. For example, age 6
        // of 12 gives 0.5^1.4 ≈ 0.38, so the fade is fastest early and tails off near the end.
        float life = (float) f_107224_ / f_107225_;
        f_107230_ = (float) Math.pow(1.0F - life, 1.4);
    }

    @Override
    public float m_5902_(float partialTicks) {
        // Clamped so a partial tick past the end cannot overshoot. Cubic ease-out: at life 0.5,
        // ease = 1 - 0.125 = 0.875 and size = radius·(0.15 + 0.74) ≈ 0.89·radius. It starts at
        // 0.15·radius and reaches radius at life 1.
        float life = Mth.m_14036_((f_107224_ + partialTicks) / f_107225_, 0.0F, 1.0F);
        float ease = 1.0F - (float) Math.pow(1.0F - life, 3.0);
        return radius * (0.15F + 0.85F * ease);
    }

    @Override
    public void m_5744_(VertexConsumer buffer, Camera camera, float partialTicks) {
        Vec3 cam = camera.m_90583_();
        // Interpolates between the previous and current position by partialTicks, then subtracts
        // the camera position so the vertices are camera-relative.
        float cx = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.m_7096_());
        float cy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) - cam.m_7098_());
        float cz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.m_7094_());
        float s = m_5902_(partialTicks);

        float u0 = m_5970_();
        float u1 = m_5952_();
        float v0 = m_5951_();
        float v1 = m_5950_();
        int light = m_6355_(partialTicks);

        // Front face: a square in the XZ plane at height cy, 2s wide, with each texture corner
        // matched to a geometric corner.
        vertex(buffer, cx - s, cy, cz - s, u0, v0, light);
        vertex(buffer, cx - s, cy, cz + s, u0, v1, light);
        vertex(buffer, cx + s, cy, cz + s, u1, v1, light);
        vertex(buffer, cx + s, cy, cz - s, u1, v0, light);

        // Cara trasera: el mismo quad con el orden invertido, para que se vea
        // también desde abajo.
        vertex(buffer, cx + s, cy, cz - s, u1, v0, light);
        vertex(buffer, cx + s, cy, cz + s, u1, v1, light);
        vertex(buffer, cx - s, cy, cz + s, u0, v1, light);
        vertex(buffer, cx - s, cy, cz - s, u0, v0, light);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z,
                        float u, float v, int light) {
        buffer.m_5483_(x, y, z)
                .m_7421_(u, v)
                .m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
                .m_85969_(light)
                .m_5752_();
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    public int m_6355_(float partialTicks) {
        // Fixed full-brightness packed light, so the shockwave keeps its glow regardless of the
        // surrounding light level.
        return 0xF000F0;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<GlowDustOptions> {
        @Override
        public Particle m_6966_(GlowDustOptions options, ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored, so the ring never drifts from where it spawned.
            return new ShockwaveParticle(level, x, y, z, options, sprites);
        }
    }
}
