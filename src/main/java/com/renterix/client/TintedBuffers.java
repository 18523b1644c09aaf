package com.renterix.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Decorador de {@link MultiBufferSource} que anula el color que pide la entidad y
 * lo sustituye por un tinte RGB fijo con un alpha propio (0-1, pasado a 0-255).
 * La textura se conserva: solo cambia el color.
 *
 * Ignora el tipo de render pedido y usa siempre el buffer emisivo
 * ({@link EmissiveFx#beamType()}).
 */
public final class TintedBuffers implements MultiBufferSource {

    private final MultiBufferSource delegate;
    private final int rgb;
    private final int alpha255;

    public TintedBuffers(MultiBufferSource delegate, int rgb, float intensity) {
        this.delegate = delegate;
        this.rgb = rgb;
        int a = Math.round(intensity * 255.0F);
        // Intensity is scaled to 0-255 and clamped. 0.5 rounds to 128. Values below 0 give 0, and
        // values above 1 give 255.
        this.alpha255 = Math.max(0, Math.min(255, a));
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        // renderType is ignored: every request gets the beamType buffer, wrapped in a new
        // TintedConsumer.
        VertexConsumer base = delegate.m_6299_(EmissiveFx.beamType());
        return new TintedConsumer(base, rgb, alpha255);
    }

    /** Reescribe el color de cada vértice con el tinte RGB fijo. */
    private static final class TintedConsumer implements VertexConsumer {
        private final VertexConsumer base;
        private final int rgb;
        private final int alpha255;

        TintedConsumer(VertexConsumer base, int rgb, int alpha255) {
            this.base = base;
            this.rgb = rgb;
            this.alpha255 = alpha255;
        }

        /**
         * Only the low 24 bits are used. 0x3366CC gives r 0x33, g 0x66, b 0xCC.
         */
        private int r() { return (rgb >> 16) & 0xFF; }
        private int g() { return (rgb >> 8) & 0xFF; }
        private int b() { return rgb & 0xFF; }

        /**
         * Pass-through calls return this wrapper, not base, so chained calls still reach the color
         * overrides.
         */
        @Override public VertexConsumer m_5483_(double x, double y, double z) { base.m_5483_(x, y, z); return this; }

        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // The red, green, blue and alpha asked for are discarded, and the fixed tint and alpha
            // are written instead.
            base.m_6122_(this.r(), this.g(), this.b(), this.alpha255);
            return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) { base.m_7421_(u, v); return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { base.m_7122_(u, v); return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { base.m_7120_(u, v); return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { base.m_5601_(x, y, z); return this; }
        @Override public void m_5752_() { base.m_5752_(); }

        // El color por defecto también se sustituye por el tinte.
        @Override public void m_7404_(int red, int green, int blue, int alpha) {
            base.m_7404_(this.r(), this.g(), this.b(), this.alpha255);
        }

        @Override public void m_141991_() { base.m_141991_(); }
    }
}
