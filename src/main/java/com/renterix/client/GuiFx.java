package com.renterix.client;

import com.renterix.GottaCatchemall;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Utilidades de GUI compartidas: easings, matemática de color, dibujo de paneles y barras, y el
 * atlas de widgets. Solo del lado del cliente.
 */
public final class GuiFx {

    public static final ResourceLocation WIDGETS = GottaCatchemall.id("textures/gui/widgets.png");

    private static final int WIDGETS_W = 128;
    private static final int WIDGETS_H = 72;

    /** Sprites del atlas de widgets, como regiones {x, y, w, h}. */
    public static final int[] SOCKET = {0, 0, 24, 24};
    public static final int[] RING = {24, 0, 24, 24};
    public static final int[] HALO = {48, 0, 24, 24};
    public static final int[] HEART = {72, 0, 9, 9};
    public static final int[] FAINTED = {81, 0, 9, 9};
    public static final int[] MOUSE_WHEEL = {90, 0, 9, 12};
    public static final int[] MOUSE_RIGHT = {99, 0, 9, 12};
    public static final int[] BIG_HALO = {0, 24, 48, 48};

    private static final int PANEL_TOP = 0x1C1D26;
    private static final int PANEL_BOTTOM = 0x0E0E13;

    private GuiFx() {
    }

    /** Tiempo monótono en milisegundos, usado para animar con velocidad constante entre frames. */
    public static long now() {
        return Util.m_137550_();
    }

    // ---------------------------------------------------------------- easings y mate

    /** Acercamiento exponencial hacia {@code target}, independiente del framerate (dt limitado a 100 ms). */
    public static float approach(float current, float target, float rate, long dtMs) {
        // This is the fraction of the remaining gap closed in this frame: rate 10 and 50 ms give k
        // ≈ 0.39. Capping dt at 100 ms keeps a stalled frame from jumping almost straight to the
        // target. The snap below makes the result land exactly on target, so callers can test for
        // arrival with ==.
        float k = 1F - (float) Math.exp(-rate * Math.min(dtMs, 100L) / 1000D);
        float next = current + (target - current) * k;
        if (Math.abs(target - next) < 1e-3F) {
            return target;
        }
        return next;
    }

    public static float easeOutCubic(float t) {
        // Input is clamped: 0 maps to 0, 1 to 1 and 0.5 to 0.875.
        float u = 1F - Mth.m_14036_(t, 0F, 1F);
        return 1F - u * u * u;
    }

    /** Desliz con rebote que termina posado en t=1. */
    public static float easeOutBack(float t) {
        t = Mth.m_14036_(t, 0F, 1F);
        float c1 = 1.70158F;
        float c3 = c1 + 1F;
        float u = t - 1F;
        // The result overshoots above 1 before settling: t = 0.8 gives about 1.047. Clamp it where
        // it feeds an alpha or a size that must stay in range. t = 0 gives exactly 0.
        return 1F + c3 * u * u * u + c1 * u * u;
    }

    public static int argb(int rgb, float alpha) {
        // The top byte of rgb is discarded. Alpha is clamped, so 0.5 becomes 128 and values
        // outside 0..1 give 0 or 255.
        int a = Mth.m_14045_(Math.round(alpha * 255F), 0, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /** Multiplica el alfa de un ARGB empaquetado por {@code alpha}. */
    public static int fade(int argb, float alpha) {
        int a = (argb >>> 24) & 0xFF;
        // This scales the existing alpha rather than replacing it: 0xFF times 0.5 gives 128.
        a = Mth.m_14045_(Math.round(a * alpha), 0, 255);
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * The result carries no alpha byte, so pass it through argb or fade before drawing. t is not
     * clamped. Keep it within 0..1 so each channel stays in 0..255 and does not spill into its
     * neighbour.
     */
    public static int lerpRgb(int a, int b, float t) {
        int r = Math.round(Mth.m_14179_(t, (a >> 16) & 0xFF, (b >> 16) & 0xFF));
        int g = Math.round(Mth.m_14179_(t, (a >> 8) & 0xFF, (b >> 8) & 0xFF));
        int bl = Math.round(Mth.m_14179_(t, a & 0xFF, b & 0xFF));
        return (r << 16) | (g << 8) | bl;
    }

    /** Rojo→ámbar→verde según la salud restante. */
    public static int healthColor(float fraction) {
        return Mth.m_14169_(Mth.m_14036_(fraction, 0F, 1F) / 3F, 0.85F, 1.0F);
    }

    /** Eleva un color de acento casi negro para que resalte sobre el panel oscuro. */
    public static int accent(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        // This is a weighted brightness out of 255, with weights of 3, 6 and 1 tenths. Pure black
        // scores 0 and comes out as 0xD9AA32.
        if ((r * 3 + g * 6 + b) / 10 < 70) {
            return lerpRgb(rgb, 0xFFC83B, 0.85F);
        }
        return rgb;
    }

    // ---------------------------------------------------------------- panel de vidrio

    /**
     * Panel translúcido con esquinas biseladas, degradado vertical, contorno tenue y una franja de
     * acento superior.
     */
    public static void panel(GuiGraphics g, int x1, int y1, int x2, int y2, int accentRgb, float alpha) {
        // Below 6 px the 2 px bevel and 3 px accent insets would overlap or invert.
        if (alpha <= 0.01F || x2 - x1 < 6 || y2 - y1 < 6) {
            return;
        }
        // The body is drawn before the outline and accent so those sit on top. The first and last
        // two rows step in by 2 and then 1 px to form the bevel.
        int top = argb(PANEL_TOP, 0.92F * alpha);
        int bottom = argb(PANEL_BOTTOM, 0.92F * alpha);

        // Franjas recortadas en las esquinas para un contorno biselado.
        g.m_280509_(x1 + 2, y1, x2 - 2, y1 + 1, top);
        g.m_280509_(x1 + 1, y1 + 1, x2 - 1, y1 + 2, top);
        g.m_280024_(x1, y1 + 2, x2, y2 - 2, top, bottom);
        g.m_280509_(x1 + 1, y2 - 2, x2 - 1, y2 - 1, bottom);
        g.m_280509_(x1 + 2, y2 - 1, x2 - 2, y2, bottom);

        // Contorno blanco tenue.
        outline(g, x1, y1, x2, y2, argb(0xFFFFFF, 0.16F * alpha));

        // Franja de acento (dos líneas, cuerpo + tenue).
        g.m_280509_(x1 + 3, y1 + 1, x2 - 3, y1 + 2, argb(accentRgb, 0.95F * alpha));
        g.m_280509_(x1 + 3, y1 + 2, x2 - 3, y1 + 3, argb(accentRgb, 0.25F * alpha));
    }

    /** Un contorno de un píxel alrededor de un rectángulo, con esquinas suaves. */
    public static void outline(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // The outermost corner pixels stay empty. The four single diagonal pixels at the end round
        // the corners.
        g.m_280509_(x1 + 2, y1, x2 - 2, y1 + 1, color);
        g.m_280509_(x1 + 2, y2 - 1, x2 - 2, y2, color);
        g.m_280509_(x1, y1 + 2, x1 + 1, y2 - 2, color);
        g.m_280509_(x2 - 1, y1 + 2, x2, y2 - 2, color);
        g.m_280509_(x1 + 1, y1 + 1, x1 + 2, y1 + 2, color);
        g.m_280509_(x2 - 2, y1 + 1, x2 - 1, y1 + 2, color);
        g.m_280509_(x1 + 1, y2 - 2, x1 + 2, y2 - 1, color);
        g.m_280509_(x2 - 2, y2 - 2, x2 - 1, y2 - 1, color);
    }

    /**
     * Barra de salud con marco oscuro, relleno coloreado según {@link #healthColor} y una línea
     * superior más clara. No dibuja nada si {@code fraction} es negativa.
     */
    public static void healthBar(GuiGraphics g, int x, int y, int w, int h, float fraction, float alpha) {
        // A negative fraction means there is nothing to show. Fractions above 1 are clamped for
        // the fill width, and healthColor clamps on its own.
        if (fraction < 0 || alpha <= 0.01F) {
            return;
        }
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, argb(0x000000, 0.70F * alpha));
        g.m_280509_(x, y, x + w, y + h, argb(0x2A2A33, alpha));
        // w = 20 and fraction 0.33 give 7 filled px (6.6 rounded).
        int filled = Math.round(w * Mth.m_14036_(fraction, 0F, 1F));
        if (filled > 0) {
            int color = GuiFx.healthColor(fraction);
            g.m_280509_(x, y, x + filled, y + h, argb(color, alpha));
            g.m_280509_(x, y, x + filled, y + 1, argb(lerpRgb(color, 0xFFFFFF, 0.5F), alpha));
        }
    }

    // ---------------------------------------------------------------- sprites desde el atlas

    /**
     * Dibuja una region del atlas de widgets en {@code (x, y)} escalada a {@code w x h}, teñida con
     * color y transparencia.
     */
    public static void sprite(GuiGraphics g, int[] r, float x, float y, float w, float h, int rgb, float alpha) {
        if (alpha <= 0.01F) {
            return;
        }
        RenderSystem.enableBlend();
        g.m_280246_((rgb >> 16 & 0xFF) / 255F, (rgb >> 8 & 0xFF) / 255F, (rgb & 0xFF) / 255F, alpha);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        // This maps the region's native size onto w x h: HEART (9x9) drawn with w = 18 is scaled
        // 2x.
        g.m_280168_().m_85841_(w / r[2], h / r[3], 1F);
        // WIDGETS_W and WIDGETS_H must equal the texture's real size, or every region samples the
        // wrong UVs.
        g.m_280411_(WIDGETS, 0, 0, r[2], r[3], r[0], r[1], r[2], r[3], WIDGETS_W, WIDGETS_H);
        g.m_280168_().m_85849_();
        // Tint and blend are reset so the draws that follow are not tinted.
        g.m_280246_(1F, 1F, 1F, 1F);
        RenderSystem.disableBlend();
    }

    /** Igual que el de arriba, a su tamaño propio. */
    public static void sprite(GuiGraphics g, int[] r, float x, float y, int rgb, float alpha) {
        sprite(g, r, x, y, r[2], r[3], rgb, alpha);
    }
}
