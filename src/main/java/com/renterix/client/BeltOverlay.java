package com.renterix.client;

import com.renterix.item.CapturedMobItem;
import com.renterix.util.BeamColors;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Renderiza el overlay de selección del cinturón: un panel centrado sobre la
 * parte inferior de la pantalla con una fila de balls.
 *
 * La ball seleccionada se eleva y crece, con un halo y un anillo del color de
 * la ball que siguen al cursor. Encima se muestra su nombre y porcentaje de
 * vida, y debajo unas pistas de control que se desvanecen tras abrir.
 */
public final class BeltOverlay {

    private static final int SLOT = 26;
    private static final int PAD_X = 6;
    private static final int PAD_TOP = 6;
    /** Distancia del panel al borde inferior de la pantalla. */
    private static final int BOTTOM_OFFSET = 58;
    /** Altura del panel. */
    private static final int PANEL_H = 40;
    /** Tiempo durante el que las pistas se muestran completas tras abrir. */
    private static final long HINT_MS = 2_600L;

    private static float open;
    /** Posición X animada del cursor. NaN = sin posición previa. */
    private static float cursorX = Float.NaN;
    /** Elevación animada de cada slot. */
    private static float[] lift = new float[0];
    private static int lastSelected = -1;
    private static int lastDirection;
    private static long selectedAt;
    private static long openedAt;
    private static long lastFrame;
    private static boolean wasOpen;

    private BeltOverlay() {}

    public static void render(GuiGraphics graphics, int screenWidth, int screenHeight) {
        long now = GuiFx.now();
        // The first frame assumes about 16 ms so the easing does not jump.
        long dt = lastFrame == 0 ? 16 : now - lastFrame;
        lastFrame = now;

        // La apertura se anima algo más lenta que el cierre.
        boolean isOpen = BeltClientState.isOpen();
        if (isOpen && !wasOpen) {
            openedAt = now;
        }
        wasOpen = isOpen;
        open = GuiFx.approach(open, isOpen ? 1f : 0f, isOpen ? 16f : 22f, dt);
        // Once almost closed, the cursor is reset so the next opening starts right on the selected
        // slot instead of sliding.
        if (open <= 0.01f) {
            cursorX = Float.NaN;
            return;
        }

        List<ItemStack> contents = BeltClientState.contents();
        if (contents.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        int count = contents.size();
        int selected = Mth.m_14045_(BeltClientState.selected(), 0, count - 1);
        // copyOf keeps the lift of existing slots and starts new slots at 0.
        if (lift.length != count) {
            lift = Arrays.copyOf(lift, count);
        }
        if (selected != lastSelected) {
            // No direction is recorded on the first selection, so the header does not slide the
            // first time.
            if (lastSelected >= 0) {
                lastDirection = Integer.signum(selected - lastSelected);
            }
            lastSelected = selected;
            selectedAt = now;
        }

        float eased = GuiFx.easeOutCubic(open);
        // For example, 5 balls give 6 * 2 + 5 * 26 = 142 pixels wide.
        int panelW = PAD_X * 2 + count * SLOT;
        int left = (screenWidth - panelW) / 2;
        int top = screenHeight - BOTTOM_OFFSET - PANEL_H;
        ItemStack current = contents.get(selected);
        int accent = GuiFx.accent(BeamColors.forBallId(CapturedMobItem.ballIdOf(current)));

        graphics.m_280168_().m_85836_();
        float scale = 0.92f + 0.08f * eased;
        float cx = left + panelW / 2f;
        float cy = top + PANEL_H / 2f;
        // Scales around the panel centre: move to the centre, scale, then move back. Until fully
        // open, the panel is also shifted up to 10 pixels lower.
        graphics.m_280168_().m_252880_(cx, cy + (1f - eased) * 10f, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1f);
        graphics.m_280168_().m_252880_(-cx, -cy, 0);

        GuiFx.panel(graphics, left, top, left + panelW, top + PANEL_H, accent, eased);

        float targetX = left + PAD_X + selected * SLOT + SLOT / 2f;
        cursorX = Float.isNaN(cursorX) ? targetX : GuiFx.approach(cursorX, targetX, 20f, dt);

        float time = now / 1000f;
        int rowY = top + PAD_TOP;
        float pulse = 0.5f + 0.5f * Mth.m_14031_(time * 4f);

        // Halo pulsante del color de la ball tras el cursor.
        GuiFx.sprite(graphics, GuiFx.HALO, cursorX - 17, rowY - 5, 34, 34, accent, (0.3f + 0.15f * pulse) * eased);

        // Balls: el slot seleccionado se eleva, crece y oscila suavemente.
        for (int i = 0; i < count; i++) {
            ItemStack ball = contents.get(i);
            boolean isSel = i == selected;
            lift[i] = GuiFx.approach(lift[i], isSel ? 1f : 0f, 14f, dt);
            float slotCx = left + PAD_X + i * SLOT + SLOT / 2f;
            float slotCy = rowY + 12;

            GuiFx.sprite(graphics, GuiFx.SOCKET, slotCx - 12, slotCy - 12, 0xFFFFFF, 0.95f * eased);

            // Pop decays from 1 to 0 over 220 ms after a selection change. It is squared below for
            // a sharper start.
            float pop = isSel ? Math.max(0f, 1f - (now - selectedAt) / 220f) : 0f;
            float s = (1f + 0.22f * lift[i] + 0.18f * pop * pop) * eased;
            float bob = isSel ? Mth.m_14031_(time * 3f) * 0.8f : 0f;
            float y = slotCy - 2f * lift[i] + bob;
            renderBall(graphics, ball, slotCx, y, s, 0.55f + 0.45f * lift[i], eased);

            float hp = CapturedMobItem.healthFraction(ball);
            GuiFx.healthBar(graphics, Math.round(slotCx) - 8, rowY + 27, 16, 2, hp, eased * (0.6f + 0.4f * lift[i]));
        }

        // Anillo tintado con el color de la ball sobre el slot seleccionado.
        GuiFx.sprite(graphics, GuiFx.RING, cursorX - SLOT / 2f, rowY - 1 - 2f * lift[selected],
                SLOT, SLOT, GuiFx.lerpRgb(accent, 0xFFFFFF, 0.35f), 0.95f * eased);

        renderHeader(graphics, font, current, screenWidth / 2, top - 13, accent, eased, now);
        renderHints(graphics, font, screenWidth / 2, top + PANEL_H + 3, eased, now);

        graphics.m_280168_().m_85849_();
    }

    private static void renderBall(GuiGraphics g, ItemStack ball, float cx, float cy, float scale,
            float brightness, float alpha) {
        // Skips drawing while the panel is too small to see, which happens at the start and end of
        // the animation.
        if (scale < 0.05f) {
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, cy, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Moves back by half of the 16-pixel item, so the scaling happens around the ball's
        // centre.
        g.m_280168_().m_252880_(-8f, -8f, 0);
        g.m_280480_(ball, 0, 0);
        MobIconCache.drawOverlay(g, ball, 0, 0);
        // Raises z so the dimming veil and the fainted mark are drawn above the item model.
        g.m_280168_().m_252880_(0, 0, 200);
        float veil = 1f - brightness;
        if (veil > 0.02f) {
            g.m_280509_(0, 0, 16, 16, GuiFx.argb(0x0E0E13, veil * alpha));
        }
        // Marca de debilitado.
        if (CapturedMobItem.isFainted(ball)) {
            GuiFx.sprite(g, GuiFx.FAINTED, 9, 9, 0xFFFFFF, alpha);
        }
        g.m_280168_().m_85849_();
    }

    /** Nombre y porcentaje de vida sobre el panel; se desliza suavemente al cambiar la selección. */
    private static void renderHeader(GuiGraphics g, Font font, ItemStack current, int cx, int y, int accent,
            float alpha, long now) {
        // The header fades and slides in over 180 ms after each selection change.
        float t = GuiFx.easeOutCubic((now - selectedAt) / 180f);
        float slide = (1f - t) * 8f * lastDirection; // parte desplazado en la dirección del cambio
        float a = alpha * (0.25f + 0.75f * t);

        Component name = current.m_41786_();
        float hp = CapturedMobItem.healthFraction(current);
        boolean fainted = CapturedMobItem.isFainted(current);
        // A negative fraction means there is no health to show, so the heart and percentage are
        // left out.
        String hpText = hp < 0 ? "" : fainted ? "0%" : Math.round(hp * 100f) + "%";
        int nameW = font.m_92852_(name);
        // 17 pixels covers the 6-pixel gap, the 11-pixel icon slot, and spacing before the text.
        int extraW = hpText.isEmpty() ? 0 : 17 + font.m_92895_(hpText);
        int x = Math.round(cx - (nameW + extraW) / 2f + slide);

        g.m_280509_(x - 4, y - 2, x + nameW + extraW + 4, y + 10, GuiFx.argb(0x0E0E13, 0.55f * a));
        // Línea inferior con el color de la ball.
        g.m_280509_(x - 4, y + 10, x + nameW + extraW + 4, y + 11, GuiFx.argb(accent, 0.6f * a));
        g.m_280614_(font, name, x, y, GuiFx.argb(0xFFFFFF, Math.max(0.1f, a)), true);

        if (!hpText.isEmpty()) {
            int hx = x + nameW + 6;
            GuiFx.sprite(g, fainted ? GuiFx.FAINTED : GuiFx.HEART, hx, y - 1, 0xFFFFFF, a);
            int color = fainted ? 0xFF5A50 : GuiFx.healthColor(hp);
            g.m_280056_(font, hpText, hx + 11, y, GuiFx.argb(color, Math.max(0.1f, a)), true);
        }
    }

    /** Pistas «scroll · lanzar»; aparecen al abrir y se desvanecen poco después. */
    private static void renderHints(GuiGraphics g, Font font, int cx, int y, float alpha, long now) {
        long shown = now - openedAt;
        // Hints stay fully visible for HINT_MS after opening, then fade out over 500 ms.
        float a = alpha * (shown < HINT_MS ? 1f : Math.max(0f, 1f - (shown - HINT_MS) / 500f));
        if (a <= 0.02f) {
            return;
        }
        Component pick = Component.m_237115_("gui.renterix.belt.hint_scroll");
        Component thr = Component.m_237115_("gui.renterix.belt.hint_throw");
        // This width must match the x offsets used below: 11-pixel icon, scroll text, 10-pixel
        // gap, 11-pixel icon, throw text.
        int w = 11 + font.m_92852_(pick) + 10 + 11 + font.m_92852_(thr);
        int x = cx - w / 2;
        int text = GuiFx.argb(0xC8C8D0, Math.max(0.1f, a));
        GuiFx.sprite(g, GuiFx.MOUSE_WHEEL, x, y - 1, 0xFFFFFF, a);
        g.m_280614_(font, pick, x + 11, y + 1, text, true);
        int x2 = x + 11 + font.m_92852_(pick) + 10;
        GuiFx.sprite(g, GuiFx.MOUSE_RIGHT, x2, y - 1, 0xFFFFFF, a);
        g.m_280614_(font, thr, x2 + 11, y + 1, text, true);
    }
}
