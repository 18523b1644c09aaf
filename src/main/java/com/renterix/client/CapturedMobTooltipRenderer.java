package com.renterix.client;

import com.renterix.item.CapturedMobItem;
import com.renterix.util.BeamColors;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * A ball under the cursor grows a small frosted preview box beside its tooltip — the captured mob,
 * slowly turning on a small pedestal, with its health strip, fading in as the preview ages.
 *
 * <p>The tooltip's size is measured from the stack's tooltip lines so the box lands beside it.
 */
public final class CapturedMobTooltipRenderer {

    private static final int BOX_W = 46;
    private static final int BOX_H = 56;
    private static final int GAP = 5;
    private static final long ENTER_MS = 160;

    private static final MobPreview PREVIEW = new MobPreview();

    private CapturedMobTooltipRenderer() {}

    /** Draws the preview box next to the stack's tooltip at the given mouse position. */
    public static void render(GuiGraphics g, Font font, ItemStack stack, int mouseX, int mouseY) {
        // The belt screen's info card already shows this ball.
        if (Minecraft.m_91087_().f_91080_ instanceof BeltScreen) return; // the belt panel covers this
        LivingEntity entity = PREVIEW.entityFor(stack);
        if (entity == null) return;

        List<Component> lines = Screen.m_280152_(Minecraft.m_91087_(), stack);
        int tipW = 0;
        for (FormattedText line : lines) tipW = Math.max(tipW, font.m_92852_(line));
        // One line is 8 tall. Each line beyond the first adds 10 plus a 2-pixel gap after the
        // first: 3 lines give 30.
        int tipH = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int screenW = g.m_280182_(), screenH = g.m_280206_();

        // Mirror vanilla's placement so the box always lands next to the real tooltip.
        int tipX = mouseX + 12;
        boolean flipped = tipX + tipW > screenW;
        // Flipped tooltips end 12 pixels left of the cursor and never start before x 4.
        if (flipped) tipX = Math.max(tipX - 24 - tipW, 4);
        int tipY = mouseY - 12;
        if (tipY + tipH + 3 > screenH) tipY = screenH - tipH - 3;

        // The 4 is the tooltip border.
        int boxX = flipped ? tipX - 4 - GAP - BOX_W : tipX + tipW + 4 + GAP;
        if (boxX + BOX_W > screenW - 2) boxX = tipX - 4 - GAP - BOX_W; // no room on the right: go left
        // Left side off-screen too: move right, but keep the box's right edge 2 pixels inside.
        if (boxX < 2) boxX = Math.min(screenW - BOX_W - 2, tipX + tipW + 4 + GAP);
        // Max keeps the clamp range valid on screens shorter than the box.
        int boxY = Mth.m_14045_(tipY - 4, 2, Math.max(2, screenH - BOX_H - 2));

        // Fades in over 160 ms of preview age.
        float t = GuiFx.easeOutCubic(PREVIEW.age() / (float) ENTER_MS);
        int accent = GuiFx.accent(BeamColors.forBallId(CapturedMobItem.ballIdOf(stack)));

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, (1f - t) * 4f, 400f); // well over the tooltip panel
        GuiFx.panel(g, boxX, boxY, boxX + BOX_W, boxY + BOX_H, accent, t);

        // Halo and pedestal shadow, a smaller version of the belt card's.
        GuiFx.sprite(g, GuiFx.BIG_HALO, boxX + BOX_W / 2f - 22, boxY + 6, 44, 44, accent, 0.30f * t);
        int baseY = boxY + BOX_H - 12;
        g.m_280509_(boxX + 12, baseY - 1, boxX + BOX_W - 12, baseY + 1, GuiFx.argb(0x000000, 0.25f * t));

        // Mob appears only past 40% of the fade-in.
        if (t > 0.4f) {
            float yaw = (GuiFx.now() % 10000L) / 10000f * 360f; // calmer than the belt's loop
            // Scale pops in shortly after the box appears, driven by the preview's age.
            float pop = GuiFx.easeOutBack(Mth.m_14036_((PREVIEW.age() - 60) / 200f, 0f, 1f));
            MobPreview.render(g, entity, boxX + BOX_W / 2, baseY, 38, 40, yaw, Math.max(0.2f, pop));
        }

        // Health strip — the same number the belt card reads.
        g.m_280168_().m_252880_(0f, 0f, 100f);
        float hp = CapturedMobItem.healthFraction(stack);
        GuiFx.healthBar(g, boxX + 6, boxY + BOX_H - 6, BOX_W - 12, 2, hp, t);
        if (CapturedMobItem.isFainted(stack)) {
            GuiFx.sprite(g, GuiFx.FAINTED, boxX + BOX_W - 13, boxY + 5, 0xFFFFFF, t);
        }
        g.m_280168_().m_85849_();
    }
}
