package com.renterix.client;

import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.util.BeamColors;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/** Draws the two-colour retrieval beam as camera-facing ribbons with glowing flares. */
public class RetrievalBeamRenderer extends EntityRenderer<RetrievalBeamEntity> {
    private static final int SEGMENTS = 14;
    /** Bolt wobble amplitude, as a fraction of the beam length (capped in blocks). */
    private static final float JITTER = 0.09f;
    /** Ticks between re-rolls of the wobble target pattern. */
    private static final float JITTER_PERIOD = 3f;

    private static final float OUTER_WIDTH = 0.16f;
    /** White-hot inner core. */
    private static final float CORE_WIDTH = 0.035f;

    /** Fraction of the travel spent launching / reeling. */
    private static final float EXTEND = 0.12f;
    private static final float RETRACT = 0.14f;

    public RetrievalBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean m_5523_(RetrievalBeamEntity beam, Frustum frustum, double camX, double camY, double camZ) {
        return true; // endpoints are unrelated to the beam entity's own position
    }

    @Override
    public void m_7392_(RetrievalBeamEntity beam, float entityYaw, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int packedLight) {
        Entity source = beam.source();
        Entity target = beam.target();
        if (source == null || target == null) return;

        // A player's beam starts at the hand: a little right of the view and below
        // the eyes, out along the aim ray.
        Vec3 from = source instanceof Player
                ? handPosition(source, partialTick)
                : source.m_20318_(partialTick).m_82520_(0, source.m_20206_() * 0.5, 0);
        Vec3 to = target.m_20318_(partialTick).m_82520_(0, target.m_20206_() * 0.5, 0);

        Vec3 origin = beam.m_20318_(partialTick);
        // All geometry is relative to the beam entity, because the pose stack is already
        // translated to its render position.
        Vec3 a = from.m_82546_(origin);
        Vec3 b = to.m_82546_(origin);
        // The camera must be in the same beam-local space for the ribbon's facing to be right.
        Vec3 camera = f_114476_.f_114358_.m_90583_().m_82546_(origin);

        // Extend at the start of the progress, retract over its last RETRACT fraction.
        float p = beam.progress(partialTick);
        float time = beam.f_19797_ + partialTick;
        // Over the first 12% of progress the head eases 0 to 1. For example, p = 0.06 gives 0.5,
        // then easeOut gives 0.875.
        float head = easeOut(Mth.m_14036_(p / EXTEND, 0f, 1f));
        // The tail is always 0 here; clip, the bead check and the bead's soft edges still use the
        // [tail, head] range.
        float tail = 0f;
        // This stays 0 until p passes 0.86. At p = 0.93 it is 0.5, capping the head at 1 - 0.125 =
        // 0.875.
        float retract = Mth.m_14036_((p - (1f - RETRACT)) / RETRACT, 0f, 1f);
        if (retract > 0f) head = Math.min(head, 1f - easeIn(retract));

        // Under 1% of the bolt is left, so nothing is drawn. This also keeps clip from getting an
        // empty range.
        if (head - tail < 0.01f) return;

        // Alpha runs from 1 down to 0.4 at full retraction.
        float fade = 1f - retract * 0.6f; // dim while retracting
        int color = beam.color();
        float r = BeamColors.red(color);
        float g = BeamColors.green(color);
        float bl = BeamColors.blue(color);
        // Colour-blended beam: the far end carries the second tint. A plain beam
        // (colorEnd == color) is unchanged.
        int colorEnd = beam.colorEnd();
        float r2 = BeamColors.red(colorEnd);
        float g2 = BeamColors.green(colorEnd);
        float b2 = BeamColors.blue(colorEnd);

        // The full bolt is still built, so the target flare can use its far end while the ribbon
        // shows only the clipped part.
        Vec3[] bolt = buildBolt(a, b, beam.seed(), time);
        Vec3[] visible = clip(bolt, tail, head);

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer ribbon = buffers.m_6299_(EmissiveFx.ribbonType());

        // The coloured halo breathes; boss captures get a brighter, wider halo.
        float breathe = 0.9f + 0.1f * Mth.m_14031_(time * 0.35f);
        float haloAlpha = beam.isBossCapture() ? 0.7f : 0.4f;
        float haloWidth = beam.isBossCapture() ? OUTER_WIDTH * 2.2f : OUTER_WIDTH;
        ribbon(ribbon, matrix, visible, camera, haloWidth * breathe, time, r, g, bl, r2, g2, b2, haloAlpha * fade);
        ribbon(ribbon, matrix, visible, camera, CORE_WIDTH, time,
                1f, 1f, 1f, 1f, 1f, 1f, fade);

        // Bloom at the muzzle (and at the target while not retracting).
        VertexConsumer flare = buffers.m_6299_(EmissiveFx.flareType());
        // This varies between 0.7 and 1.1.
        float pulse = 0.9f + 0.2f * Mth.m_14031_(time * 0.9f);
        flare(flare, pose, visible[0], 0.22f * pulse, r, g, bl, 0.8f * fade);
        flare(flare, pose, visible[0], 0.09f * pulse, 1f, 1f, 1f, fade);
        // The target bloom scales with the target's width, within limits.
        if (retract <= 0f) {
            float targetSize = Math.max(0.35f, Math.min(1.2f, target.m_20205_() * 0.6f));
            // The flare sits at the bolt's true far end, not the visible head, and fades in with
            // the head as the beam extends.
            flare(flare, pose, bolt[SEGMENTS], targetSize * pulse, r, g, bl, 0.5f * head);
        }

        // A bright bead that repeatedly runs along the bolt; its position runs 1→0,
        // so it travels from the far end back toward the source.
        float t = 1f - frac(time * 0.05f);
        if (t >= tail && t <= head) {
            Vec3 at = sample(bolt, t);
            // Opacity ramps to full over 1/8 of the bolt from either visible end.
            float edge = Math.min(1f, Math.min(t - tail, head - t) * 8f); // soften the ends
            flare(flare, pose, at, 0.16f, 1f, 1f, 1f, 0.9f * edge * fade);
        }
    }

    /** A point out on the right of the throwing hand, leaving along the view. */
    private static Vec3 handPosition(Entity source, float partialTick) {
        Vec3 look = source.m_20252_(partialTick);
        // Horizontal right vector; falls back to world +X when looking straight up/down.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // (-z, 0, x) is horizontal and perpendicular to the look vector. It has zero length only
        // when looking straight up or down.
        if (right.m_82556_() < 1.0E-6) right = new Vec3(1, 0, 0);
        right = right.m_82541_().m_82490_(0.35);
        return source.m_20318_(partialTick)
                .m_82520_(0, source.m_20192_() - 0.25, 0)
                .m_82549_(look.m_82490_(0.6))
                .m_82549_(right);
    }

    /**
     * The bolt: a straight chord (origin → target) whose interior wobbles with a
     * smoothly re-rolled value-noise pattern. The wobble envelope is a sine that
     * is zero at both ends, so re-rolling the pattern never moves the endpoints.
     * Pure function of (a, b, seed, time).
     */
    private static Vec3[] buildBolt(Vec3 a, Vec3 b, int seed, float time) {
        Vec3 axis = b.m_82546_(a);
        double length = axis.m_82553_();
        Vec3[] points = new Vec3[SEGMENTS + 1];
        // Coincident endpoints have no direction to build a basis from, so every point collapses
        // onto a.
        if (length < 1.0E-4) {
            for (int i = 0; i <= SEGMENTS; i++) points[i] = a;
            return points;
        }
        Vec3[] basis = basis(axis.m_82490_(1.0 / length));
        Vec3 u = basis[0];
        Vec3 v = basis[1];

        // The frame index changes every 3 ticks. The smoothstep blend glides from this frame's
        // pattern to the next, so the bolt never jumps.
        float f = time / JITTER_PERIOD;
        int frame = Mth.m_14143_(f);
        float blend = smooth(f - frame);
        // Wobble scales with the beam length so the bolt reads the same at
        // every distance; capped so a long beam doesn't wobble too far.
        float amplitude = (float) Math.min(JITTER * length, 0.36f);

        for (int i = 0; i <= SEGMENTS; i++) {
            float t = i / (float) SEGMENTS;
            Vec3 base = a.m_82549_(axis.m_82490_(t));
            // sin(pi * t) is 0 at both ends and peaks at the midpoint, so the endpoints stay
            // fixed.
            float scale = amplitude * Mth.m_14031_(t * (float) Math.PI); // 0 at both ends
            float du = Mth.m_14179_(blend, noise(seed, i, frame, 0), noise(seed, i, frame + 1, 0)) * scale;
            float dv = Mth.m_14179_(blend, noise(seed, i, frame, 1), noise(seed, i, frame + 1, 1)) * scale;
            points[i] = base.m_82549_(u.m_82490_(du)).m_82549_(v.m_82490_(dv));
        }
        return points;
    }

    /** The bolt between fractions {@code from}..{@code to}, ends sampled exactly. */
    private static Vec3[] clip(Vec3[] points, float from, float to) {
        int n = points.length - 1;
        int i0 = Mth.m_14143_(from * n);
        // Floor and ceil make the kept point range cover from..to. For example, to = 0.5 with n =
        // 14 keeps points 0..7.
        int i1 = Mth.m_14167_(to * n);
        i0 = Mth.m_14045_(i0, 0, n);
        // At least two points are kept, so ribbon always has a segment to draw.
        i1 = Mth.m_14045_(i1, i0 + 1, n);
        Vec3[] out = new Vec3[i1 - i0 + 1];
        for (int i = i0; i <= i1; i++) out[i - i0] = points[i];
        out[0] = sample(points, from);
        out[out.length - 1] = sample(points, to);
        return out;
    }

    private static Vec3 sample(Vec3[] points, float t) {
        int n = points.length - 1;
        float f = Mth.m_14036_(t, 0f, 1f) * n;
        // Capping at n - 1 lets t = 1 read the last segment at fraction 1, instead of indexing
        // past the array.
        int i = Math.min(n - 1, Mth.m_14143_(f));
        return points[i].m_165921_(points[i + 1], f - i);
    }

    /** Orthonormal basis around a unit vector. */
    private static Vec3[] basis(Vec3 dir) {
        // Near-vertical directions switch the helper to X, since a cross product with an almost
        // parallel vector is unstable.
        Vec3 helper = Math.abs(dir.f_82480_) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 u = dir.m_82537_(helper).m_82541_();
        Vec3 v = dir.m_82537_(u).m_82541_();
        return new Vec3[]{u, v};
    }

    /** Stateless hash noise in [-1, 1] — same value for the same inputs, every frame. */
    private static float noise(int seed, int index, int frame, int channel) {
        // The same inputs always hash to the same value, so a given frame's pattern is stable
        // across render frames.
        int h = seed;
        h = h * 31 + index;
        h = h * 31 + frame;
        h = h * 31 + channel;
        h ^= h >>> 15;
        h *= 0x2C1B3C6D;
        h ^= h >>> 12;
        h *= 0x297A2D39;
        h ^= h >>> 15;
        // The low 16 bits span 0..65535, and dividing by 32767.5 then subtracting 1 maps them onto
        // [-1, 1].
        return (h & 0xFFFF) / 32767.5f - 1f;
    }

    private static float easeOut(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    private static float easeIn(float t) {
        return t * t * t;
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }

    private static float frac(float x) {
        return x - Mth.m_14143_(x);
    }

    /**
     * One camera-facing ribbon, emitted as one quad per segment. A quad's start
     * edge reuses the previous segment's end edge where they join, so the band
     * stays continuous through the bends.
     */
    private static void ribbon(VertexConsumer consumer, Matrix4f matrix, Vec3[] points, Vec3 camera,
                               float halfWidth, float time, float r, float g, float b,
                               float r2, float g2, float b2, float alpha) {
        if (alpha <= 0.01f) return;
        int n = points.length - 1;
        Vec3 prevSide = null;
        Vec3 prevPoint = null;
        for (int i = 0; i < n; i++) {
            Vec3 p0 = points[i];
            Vec3 p1 = points[i + 1];
            Vec3 segment = p1.m_82546_(p0);
            // Zero-length segments are skipped, for example a clipped end landing on an existing
            // point. The next quad then builds its own start edge.
            if (segment.m_82556_() < 1.0E-10) continue;
            Vec3 toCamera = camera.m_82546_(p0.m_82549_(p1).m_82490_(0.5));
            // Crossing the segment with the view direction gives a side vector, so the band faces
            // the camera.
            Vec3 side = segment.m_82537_(toCamera);
            if (side.m_82556_() < 1.0E-10) continue; // looking straight down the beam
            // The ribbon tapers from a narrower start at the muzzle to full width
            // a fifth of the way along.
            float t = (float) (i + 1) / n;
            float width = halfWidth * widthAt(t);
            side = side.m_82541_().m_82490_(width);
            // The previous end edge is reused only when that segment ended on this exact point
            // object. Otherwise the start edge uses this segment's direction.
            Vec3 startSide = prevSide != null && prevPoint == p0
                    ? prevSide
                    : side.m_82541_().m_82490_(halfWidth * widthAt((float) i / n));
            float t0 = (float) i / n;
            emitQuad(consumer, matrix, p0, p1, startSide, side,
                    Mth.m_14179_(t0, r, r2), Mth.m_14179_(t0, g, g2), Mth.m_14179_(t0, b, b2),
                    Mth.m_14179_(t, r, r2), Mth.m_14179_(t, g, g2), Mth.m_14179_(t, b, b2), alpha);
            prevSide = side;
            prevPoint = p1;
        }
    }

    /** Fraction of full width at a point along the bolt (0 = muzzle). */
    private static float widthAt(float t) {
        // The ribbon is 35% wide at the muzzle and full width from t = 0.2 on. For example, t =
        // 0.1 gives 0.675.
        return 0.35f + 0.65f * Mth.m_14036_(t * 5f, 0f, 1f);
    }

    /** A ribbon segment as a quad: v runs muzzle → target, u runs across the band. */
    private static void emitQuad(VertexConsumer consumer, Matrix4f matrix, Vec3 p0, Vec3 p1,
                                 Vec3 side0, Vec3 side1,
                                 float r0, float g0, float b0, float r1, float g1, float b1, float alpha) {
        vertex(consumer, matrix, p0.m_82546_(side0), 0f, 0f, r0, g0, b0, alpha);
        vertex(consumer, matrix, p1.m_82546_(side1), 0f, 1f, r1, g1, b1, alpha);
        vertex(consumer, matrix, p1.m_82549_(side1), 1f, 1f, r1, g1, b1, alpha);
        vertex(consumer, matrix, p0.m_82549_(side0), 1f, 0f, r0, g0, b0, alpha);
    }

    /** A camera-facing glowing quad, in beam-local space. */
    private void flare(VertexConsumer consumer, PoseStack pose, Vec3 at, float size,
                       float r, float g, float b, float alpha) {
        if (alpha <= 0.01f) return;
        pose.m_85836_();
        pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
        // Rotating by the camera orientation makes the square face the viewer.
        pose.m_252781_(f_114476_.m_253208_());
        Matrix4f m = pose.m_85850_().m_252922_();
        vertex(consumer, m, -size, -size, 0f, 0f, 1f, r, g, b, alpha);
        vertex(consumer, m, size, -size, 0f, 1f, 1f, r, g, b, alpha);
        vertex(consumer, m, size, size, 0f, 1f, 0f, r, g, b, alpha);
        vertex(consumer, m, -size, size, 0f, 0f, 0f, r, g, b, alpha);
        pose.m_85849_();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, float u, float v,
                               float r, float g, float b, float alpha) {
        vertex(consumer, matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_,
                u, v, r, g, b, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z,
                               float u, float v, float r, float g, float b, float alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(r, g, b, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880) // fullbright: it is an energy bolt, not an object
                .m_5601_(0f, 1f, 0f)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(RetrievalBeamEntity beam) {
        return EmissiveFx.BEAM;
    }
}
