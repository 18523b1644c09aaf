package com.renterix.client.mobdex;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Tokens y primitivas visuales de la MobDex: paleta, paneles recortados, anillos
 * orbitales, la barra "copper-pipe" y el emblema.
 */
public final class MobDexTheme {

    /* ---------- paleta ---------- */
    public static final int BG = 0xF0121922;           // fondo
    public static final int PANEL = 0xFF1B242E;        // panel primario
    public static final int CARD = 0xFF25313B;         // tarjeta
    public static final int CARD_HOVER = 0xFF2E3C48;
    public static final int CARD_SELECTED = 0xFF2C2722;
    public static final int FIELD = 0xFF0F151C;        // relleno interno/campos
    public static final int SEP = 0xFF3D5665;          // separadores/bordes neutros
    public static final int COPPER = 0xFFC58B65;       // cobre
    public static final int COPPER_HI = 0xFFE4B18A;    // cobre claro
    public static final int COPPER_LO = 0xFF795340;    // cobre oscuro
    public static final int TEAL = 0xFF77B9AF;
    public static final int TEXT = 0xFFE9E6E1;
    public static final int TEXT2 = 0xFFA8B4C2;        // secundario
    public static final int DIM = 0xFF5E6B78;
    public static final int DANGER = 0xFFE58A8A;
    public static final int WARN = 0xFFE3C26A;
    public static final int ON_COPPER = 0xFF1B120C;    // texto oscuro sobre cobre

    private MobDexTheme() {}

    /** Panel con esquinas recortadas en chaflán. {@code cut} en px de recorte. */
    public static void panel(GuiGraphics g, int x1, int y1, int x2, int y2,
                             int fill, int border, int cut) {
        // cut is clamped to [0, a third of the shorter side]. A 30x12 panel allows at most 4, and
        // a negative cut becomes 0.
        cut = Math.max(0, Math.min(cut, Math.min(x2 - x1, y2 - y1) / 3));
        // relleno cortado: filas escalonadas
        for (int i = 0; i < cut; i++) {
            g.m_280509_(x1 + cut - i, y1 + i, x2, y1 + i + 1, fill);
            g.m_280509_(x1, y2 - 1 - i, x2 - cut + i, y2 - i, fill);
        }
        // The middle band spans the full width between the stepped rows.
        g.m_280509_(x1, y1 + cut, x2, y2 - cut, fill);
        // borde: rectas + chaflanes 45°
        if (border == 0) return;
        g.m_280509_(x1 + cut, y1, x2, y1 + 1, border);
        g.m_280509_(x1, y2 - 1, x2 - cut, y2, border);
        g.m_280509_(x1, y1 + cut, x1 + 1, y2, border);
        g.m_280509_(x2 - 1, y1, x2, y2 - cut, border);
        // One pixel per row traces each diagonal along the stepped edge of the fill.
        for (int i = 0; i < cut; i++) {
            g.m_280509_(x1 + cut - 1 - i, y1 + i, x1 + cut - i, y1 + i + 1, border);
            g.m_280509_(x2 - cut + i, y2 - 1 - i, x2 - cut + i + 1, y2 - i, border);
        }
    }

    /** Cuatro esquinas-brackets dentro del rect (acentos de panel activo). */
    public static void brackets(GuiGraphics g, int x1, int y1, int x2, int y2, int len, int color) {
        // Each corner gets two arms of len px. If len exceeds half the width or height, opposite
        // arms overlap.
        g.m_280509_(x1, y1, x1 + len, y1 + 1, color);
        g.m_280509_(x1, y1, x1 + 1, y1 + len, color);
        g.m_280509_(x2 - len, y1, x2, y1 + 1, color);
        g.m_280509_(x2 - 1, y1, x2, y1 + len, color);
        g.m_280509_(x1, y2 - 1, x1 + len, y2, color);
        g.m_280509_(x1, y2 - len, x1 + 1, y2, color);
        g.m_280509_(x2 - len, y2 - 1, x2, y2, color);
        g.m_280509_(x2 - 1, y2 - len, x2, y2, color);
    }

    /**
     * Anillo orbital (elipse) punteado: la mitad inferior con el color pleno y la
     * superior más tenue.
     */
    public static void ring(GuiGraphics g, int cx, int cy, int rx, int ry, int color, float phase) {
        // At least 24 sample points, otherwise two per px of rx (rx 20 gives 40). Only even i is
        // drawn, which leaves the gaps of the dotted look.
        int n = Math.max(24, rx * 2);
        for (int i = 0; i < n; i++) {
            double a = phase + i * Math.PI * 2.0 / n;
            int x = cx + (int) Math.round(Math.cos(a) * rx);
            int y = cy + (int) Math.round(Math.sin(a) * ry);
            // mitad inferior (sin > 0) con el color pleno; la superior con alpha a la mitad
            int c = Math.sin(a) > 0 ? color : (color & 0x00FFFFFF) | ((color >>> 25) << 24);
            if (i % 2 == 0) g.m_280509_(x, y, x + 1, y + 1, c);
        }
    }

    /** Barra "copper-pipe": track hueco + fill sólido. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int color) {
        g.m_280509_(x, y, x + w, y + h, SEP);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, FIELD);
        // The fill is sized over the inner w - 2 px, with fraction clamped to [0, 1]. For w 42 and
        // fraction 0.5 it is 20 px.
        int fw = Math.round((w - 2) * Mth.m_14036_(fraction, 0f, 1f));
        if (fw > 0) g.m_280509_(x + 1, y + 1, x + 1 + fw, y + h - 1, color);
    }

    /** Color de fill por salud: >50% teal, >25% ámbar, ≤25% rojo. */
    public static int healthColor(float f) {
        // Boundaries are exclusive: exactly 0.5 gives WARN, and exactly 0.25 gives DANGER.
        return f > 0.5f ? TEAL : f > 0.25f ? WARN : DANGER;
    }

    /** Checkbox teal con ✓. */
    public static void check(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 9, y + 9, 0xFF16302D);
        outline(g, x, y, x + 9, y + 9, TEAL);
        // Pixel offsets of the tick mark inside the 9x9 box.
        int[][] px = {{2, 4}, {3, 5}, {4, 6}, {5, 5}, {6, 4}, {7, 3}};
        for (int[] p : px) g.m_280509_(x + p[0], y + p[1], x + p[0] + 1, y + p[1] + 1, TEAL);
    }

    /** Contorno de rombo de 7px. */
    public static void diamond(GuiGraphics g, int x, int y, int color) {
        // Column x + 3 is the centre. Rows 0-3 widen to 7 px at row 3, and the second pair mirrors
        // them up from row 6.
        for (int i = 0; i < 4; i++) {
            g.m_280509_(x + 3 - i, y + i, x + 4 - i, y + i + 1, color);
            g.m_280509_(x + 3 + i, y + i, x + 4 + i, y + i + 1, color);
            g.m_280509_(x + 3 - i, y + 6 - i, x + 4 - i, y + 7 - i, color);
            g.m_280509_(x + 3 + i, y + 6 - i, x + 4 + i, y + 7 - i, color);
        }
    }

    /** Lupa. ~8px. */
    public static void magnifier(GuiGraphics g, int x, int y, int color) {
        // A 6x6 ring with two diagonal pixels for the handle brings the total to 8 px.
        outline(g, x, y, x + 6, y + 6, color);   // aro
        g.m_280509_(x + 6, y + 6, x + 7, y + 7, color);
        g.m_280509_(x + 7, y + 7, x + 8, y + 8, color);
    }

    /** Logo: cuatro cuadros en damero cobre/teal. 11px. */
    public static void logo(GuiGraphics g, int x, int y) {
        // Two 5 px squares per row with a 1 px gap make 11 px.
        g.m_280509_(x, y, x + 5, y + 5, COPPER);
        g.m_280509_(x + 6, y, x + 11, y + 5, TEAL);
        g.m_280509_(x, y + 6, x + 5, y + 11, TEAL);
        g.m_280509_(x + 6, y + 6, x + 11, y + 11, COPPER);
    }

    /** Contorno de 1px. */
    public static void outline(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        // All four edges lie inside the rect, so each corner pixel is drawn twice.
        g.m_280509_(x1, y1, x2, y1 + 1, color);
        g.m_280509_(x1, y2 - 1, x2, y2, color);
        g.m_280509_(x1, y1, x1 + 1, y2, color);
        g.m_280509_(x2 - 1, y1, x2, y2, color);
    }
}
