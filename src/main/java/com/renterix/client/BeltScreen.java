/*
 * Draws the belt container window: a belt panel of ball sockets above the player's inventory, with
 * an info panel on its right that describes one ball. Each frame, the render pass first picks
 * which slot to describe in updateShown, then eases the per-slot hover values, then lets the base
 * screen call the background and label passes. The shown slot, the copied outgoing stack and the
 * switch time are shared between updateShown and renderInfo, which cross-slides the old card out
 * and the new card in. The open time set on init drives the window's pop-in and fade.
 */
package com.renterix.client;

import com.renterix.belt.BeltMenu;
import com.renterix.heal.PokemobHealth;
import com.renterix.item.CapturedMobItem;
import com.renterix.reg.ModItems;
import com.renterix.util.BeamColors;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Pocket belt overlay. The belt slots sit above the player inventory; a glass info panel next to it
 * describes the ball being hovered or, when nothing is under the cursor, the first ball on the belt.
 * Switching the shown ball cross-slides the cards.
 */
public class BeltScreen extends AbstractContainerScreen<BeltMenu> {

    private static final int INFO_W = 92;
    private static final int INFO_GAP = 4;
    private static final long OPEN_MS = 240;
    private static final long SWITCH_MS = 170;

    private final int capacity;
    private final float[] hover;
    private final MobPreview preview = new MobPreview();

    private long openedAt;
    private long lastFrame;
    /** Slot currently described by the info panel, or -1 when nothing is selectable. */
    private int shownSlot = -1;
    /** What used to be shown, cross-fading out. */
    @Nullable private ItemStack previous;
    private long switchedAt;

    public BeltScreen(BeltMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.capacity = menu.beltCapacity();
        this.hover = new float[capacity];
        // Width is the 176-pixel belt panel, a 4-pixel gap and the info panel: 176 + 4 + 92 = 272.
        this.f_97726_ = BeltMenu.MAIN_WIDTH + INFO_GAP + INFO_W;
        // Height comes from BeltMenu for this capacity, so the info panel, divider and status line
        // below all scale with it.
        this.f_97727_ = BeltMenu.imageHeight(capacity);
        // The title is drawn at these coordinates in the label pass, and x 26 leaves room for the
        // belt icon drawn at x 6 and scaled by 0.95.
        this.f_97728_ = 26;
        this.f_97729_ = 9;
        this.f_97730_ = 8;
        // The inventory label sits 11 pixels above the player inventory, which puts it 4 pixels
        // below the divider drawn 15 pixels above it.
        this.f_97731_ = BeltMenu.playerInvY(capacity) - 11;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.openedAt = GuiFx.now();
        this.lastFrame = 0;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        long now = GuiFx.now();
        // The first frame after init has no previous frame, since init resets lastFrame to 0, so
        // it assumes 16 ms instead of a huge gap.
        long dt = lastFrame == 0 ? 16 : now - lastFrame;
        lastFrame = now;
        // This runs before any drawing so the background pass and the info card agree on the same
        // slot this frame.
        updateShown(now);

        m_280273_(g); // dim the world once, under the window
        // Open progress runs from 0 to 1 over 240 ms, so at 120 ms it is 0.5.
        float open = Mth.m_14036_((now - openedAt) / (float) OPEN_MS, 0f, 1f);
        float pop = 0.94f + 0.06f * GuiFx.easeOutBack(open);
        float cx = f_97735_ + f_97726_ / 2f, cy = f_97736_ + f_97727_ / 2f;
        g.m_280168_().m_85836_();
        // Translating to the centre, scaling, then translating back makes the 0.94-to-1 scale act
        // about the window's centre, while the window also rises from 6 pixels low.
        g.m_280168_().m_252880_(cx, cy + (1f - GuiFx.easeOutCubic(open)) * 6f, 0f);
        g.m_280168_().m_85841_(pop, pop, 1f);
        g.m_280168_().m_252880_(-cx, -cy, 0f);

        for (int i = 0; i < capacity; i++) {
            // The first capacity slots of the menu are the belt sockets.
            Slot slot = f_97732_.f_38839_.get(i);
            boolean over = m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY);
            // Hover eases toward 1 over the socket and toward 0 off it, scaled by frame time, and
            // the background pass reads it for the glow and socket growth.
            hover[i] = GuiFx.approach(hover[i], over ? 1f : 0f, 18f, dt);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
        g.m_280168_().m_85849_();
        // This runs after the pose pop, so the tooltip is drawn without the open animation's scale
        // and offset.
        m_280072_(g, mouseX, mouseY); // the item tooltip stays vanilla
    }

    /** Follow hover, else keep the current ball, else the first ball on the belt — cross-sliding changes. */
    private void updateShown(long now) {
        int target = -1;
        // A hovered ball always wins, and because the slot's own index is used, a ball in the
        // player inventory can become the shown slot too.
        if (f_97734_ != null && isBall(f_97734_.m_7993_())) {
            target = f_97734_.f_40219_;
        } else if (shownSlot < 0 || !isBall(f_97732_.f_38839_.get(shownSlot).m_7993_())) {
            for (int i = 0; i < capacity; i++) {
                if (isBall(f_97732_.f_38839_.get(i).m_7993_())) {
                    target = i;
                    break;
                }
            }
        } else {
            target = shownSlot;
        }
        if (target != shownSlot) {
            // The outgoing stack is copied so the fading card keeps its look even if the slot's
            // contents change mid-slide. Resetting switchedAt restarts the 170 ms slide.
            ItemStack old = shown();
            previous = old == null ? null : old.m_41777_();
            shownSlot = target;
            switchedAt = now;
        }
    }

    private static boolean isBall(ItemStack stack) {
        return stack.m_41720_() instanceof CapturedMobItem;
    }

    @Nullable
    private ItemStack shown() {
        // The check runs against the whole slot list, not just the belt, because hover can select
        // an inventory slot.
        if (shownSlot < 0 || shownSlot >= f_97732_.f_38839_.size()) return null;
        ItemStack stack = f_97732_.f_38839_.get(shownSlot).m_7993_();
        // A slot that no longer holds a ball yields null, and renderInfo then draws the empty
        // card.
        return isBall(stack) ? stack : null;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        long now = GuiFx.now();
        float alpha = GuiFx.easeOutCubic((now - openedAt) / (float) OPEN_MS);
        int x = f_97735_, y = f_97736_;
        ItemStack shown = shown();
        // The info panel takes the shown ball's beam colour as its accent, or the default red when
        // no ball is shown.
        int accent = shown != null ? GuiFx.accent(BeamColors.forBallId(CapturedMobItem.ballIdOf(shown))) : 0xE8322B;

        GuiFx.panel(g, x, y, x + BeltMenu.MAIN_WIDTH, y + f_97727_, 0xE8322B, alpha);
        // divider above the player inventory
        int sepY = y + BeltMenu.playerInvY(capacity) - 15;
        g.m_280509_(x + 8, sepY, x + BeltMenu.MAIN_WIDTH - 8, sepY + 1, GuiFx.argb(0xFFFFFF, 0.08f * alpha));

        float time = now / 1000f;
        for (int i = 0; i < capacity; i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            float sx = x + slot.f_40220_ + 8f, sy = y + slot.f_40221_ + 8f;
            float h = hover[i];
            // The glow is skipped once hover has decayed below 0.01.
            if (h > 0.01f) { // slot glow in the hovered ball's aura
                GuiFx.sprite(g, GuiFx.HALO, sx - 16, sy - 16, 32, 32,
                        accentOf(slot.m_7993_(), accent), 0.45f * h * alpha);
            }
            // The socket grows by h on every side, so at full hover it is 24 pixels instead of 22,
            // still centred on the slot.
            GuiFx.sprite(g, GuiFx.SOCKET, sx - 11 - h, sy - 11 - h, 22 + 2 * h, 22 + 2 * h, 0xFFFFFF, alpha);
            if (!slot.m_6657_()) { // empty socket holds a faint breathing ring
                // Brightness swings between 0.04 and 0.16, and the per-slot phase of 0.7 keeps
                // neighbouring rings pulsing out of step.
                float beat = 0.10f + 0.06f * Mth.m_14031_(time * 2.2f + i * 0.7f);
                GuiFx.sprite(g, GuiFx.RING, sx - 7, sy - 7, 14, 14, 0xFFFFFF, beat * alpha);
            }
        }
        // Player inventory slots keep plain wells.
        for (int i = capacity; i < f_97732_.f_38839_.size(); i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            // The 1-pixel offset frames the 16-pixel item in an 18-pixel well.
            well(g, x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, alpha);
        }

        int ix = x + BeltMenu.MAIN_WIDTH + INFO_GAP;
        GuiFx.panel(g, ix, y, ix + INFO_W, y + f_97727_, accent, alpha);
        renderInfo(g, shown, ix, y, now, alpha);
    }

    private static int accentOf(ItemStack stack, int fallback) {
        // Empty slots use the fallback accent rather than a ball colour.
        if (stack.m_41619_()) return fallback;
        return GuiFx.accent(BeamColors.forBallId(CapturedMobItem.ballIdOf(stack)));
    }

    private static void well(GuiGraphics g, int x, int y, float alpha) {
        g.m_280509_(x, y, x + 18, y + 18, GuiFx.argb(0x08080B, 0.75f * alpha));
        // A dark top and left edge with light bottom and right edges make the well read as sunken.
        g.m_280509_(x, y, x + 18, y + 1, GuiFx.argb(0x000000, 0.6f * alpha));
        g.m_280509_(x, y + 1, x + 1, y + 18, GuiFx.argb(0x000000, 0.6f * alpha));
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, GuiFx.argb(0xFFFFFF, 0.10f * alpha));
        g.m_280509_(x + 17, y + 1, x + 18, y + 17, GuiFx.argb(0xFFFFFF, 0.10f * alpha));
    }

    /** Live card for the shown ball, sliding horizontally while the outgoing one fades away. */
    private void renderInfo(GuiGraphics g, @Nullable ItemStack shown, int x, int y, long now, float alpha) {
        // Slide progress runs from 0 to 1 over 170 ms. At t = 0.5 the old card is 4 pixels left at
        // half alpha and the new one 4 pixels right at half alpha.
        float t = GuiFx.easeOutCubic((now - switchedAt) / (float) SWITCH_MS);
        if (t < 1f && previous != null) {
            renderCard(g, previous, x, y, -8f * t, alpha * (1f - t), now, false);
        }
        if (shown == null) {
            // The empty card only fades in and has no slide offset.
            renderEmptyCard(g, x, y, alpha * t);
        } else {
            renderCard(g, shown, x, y, 8f * (1f - t), alpha * t, now, true);
        }
    }

    /**
     * One ball's card: name, a haloed pedestal with the captured mob (or the empty ball's icon),
     * a fainted marker, HP bar and readable status.
     */
    private void renderCard(GuiGraphics g, ItemStack stack, int x, int y, float dx, float alpha, long now, boolean live) {
        // A nearly transparent card is skipped entirely, including the mob preview.
        if (alpha <= 0.02f) return;
        Font font = f_96547_;
        int accent = accentOf(stack, 0xE8322B);
        int cx = x + INFO_W / 2;
        g.m_280168_().m_85836_();
        // The slide offset moves the whole card and is undone by the pop at the end.
        g.m_280168_().m_252880_(dx, 0f, 0f);

        // Name
        List<FormattedCharSequence> lines = font.m_92923_(stack.m_41786_(), INFO_W - 10);
        // Only the first wrapped line of the name is shown. An empty wrap falls back to an empty
        // sequence.
        FormattedCharSequence name = lines.isEmpty() ? FormattedCharSequence.f_13691_ : lines.get(0);
        // The text alpha is kept at 0.1 or above.
        g.m_280649_(font, name, cx - font.m_92724_(name) / 2, y + 8, GuiFx.argb(0xFFFFFF, Math.max(0.1f, alpha)), true);

        // Pedestal
        int boxTop = y + 22, boxH = Math.max(56, f_97727_ - 72), baseY = boxTop + boxH - 8;
        float breathe = 0.85f + 0.15f * Mth.m_14031_(now / 1000f * 2f);
        GuiFx.sprite(g, GuiFx.BIG_HALO, cx - 38, boxTop + boxH / 2f - 38, 76, 76, accent, 0.32f * breathe * alpha);
        for (int i = 0; i < 4; i++) { // baked drop shadow under the pedestal
            // Four bars with half-widths of 26, 21, 16 and 11, the last two shifted down a pixel,
            // form a tapered shadow.
            int w = 26 - i * 5;
            g.m_280509_(cx - w, baseY - 1 + i / 2, cx + w, baseY + 1 + i / 2, GuiFx.argb(0x000000, 0.12f * alpha));
        }

        boolean fainted = CapturedMobItem.isFainted(stack);
        boolean filled = CapturedMobItem.isFilled(stack);
        // Only the incoming card, once past half opacity, draws the 3D mob. The fading card shows
        // no mob.
        if (live && filled && alpha > 0.5f) {
            LivingEntity entity = preview.entityFor(stack);
            if (entity != null) {
                // The mob makes one full turn every 12 seconds. Its scale pops in over the first
                // 260 ms of the preview's age.
                float yaw = (now % 12000L) / 12000f * 360f;
                float pop = GuiFx.easeOutBack(Mth.m_14036_(preview.age() / 260f, 0f, 1f));
                MobPreview.render(g, entity, cx, baseY, 78, boxH - 10, yaw, pop);
            }
        } else if (live && !filled) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, boxTop + boxH / 2f, 0f);
            g.m_280168_().m_85841_(2.5f, 2.5f, 1f);
            // The -8 offset centres the 16-pixel icon, which is then scaled 2.5 times, on the box
            // middle.
            g.m_280480_(stack, -8, -8);
            g.m_280168_().m_85849_();
        }

        if (fainted && alpha > 0.1f) { // fainted marker drawn above the mob
            g.m_280168_().m_85836_();
            // Lifting the marker in depth keeps it in front of the mob or icon.
            g.m_280168_().m_252880_(0f, 0f, 300f);
            GuiFx.sprite(g, GuiFx.FAINTED, cx - 9, boxTop + 4, 18, 18, 0xFFFFFF, alpha);
            g.m_280168_().m_85849_();
        }

        // HP bar + readable number ("48 / 100")
        int barY = boxTop + boxH + 4;
        float hp = CapturedMobItem.healthFraction(stack);
        GuiFx.healthBar(g, x + 10, barY, INFO_W - 20, 4, hp, alpha);
        String hpText = hpText(stack);
        if (!hpText.isEmpty()) {
            GuiFx.sprite(g, fainted ? GuiFx.FAINTED : GuiFx.HEART, x + 10, barY + 8, 0xFFFFFF, alpha);
            g.m_280056_(font, hpText, x + 22, barY + 9, GuiFx.argb(0xE6E6EC, Math.max(0.1f, alpha)), false);
        }

        // Status word (color carries the meaning, but the word is the meaning)
        Component status = !filled ? Component.m_237115_("gui.renterix.status.out").m_130940_(ChatFormatting.GRAY)
                : fainted ? Component.m_237115_("gui.renterix.status.fainted").m_130940_(ChatFormatting.RED)
                : hp >= 0 && hp < 1 ? Component.m_237115_("gui.renterix.status.healing").m_130940_(ChatFormatting.YELLOW)
                : Component.m_237115_("gui.renterix.status.ready").m_130940_(ChatFormatting.GREEN);
        int statusY = y + f_97727_ - 14;
        g.m_280614_(font, status, cx - font.m_92852_(status) / 2, statusY,
                GuiFx.argb(0xFFFFFF, Math.max(0.1f, alpha)), false);

        g.m_280168_().m_85849_();
    }

    private void renderEmptyCard(GuiGraphics g, int x, int y, float alpha) {
        if (alpha <= 0.02f) return;
        int cx = x + INFO_W / 2;
        // A faint ring stands where a mob would be. The hint text below wraps, and each line drops
        // 10 pixels from y + 82.
        GuiFx.sprite(g, GuiFx.RING, cx - 16, y + 40, 32, 32, 0xFFFFFF, 0.15f * alpha);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(
                Component.m_237115_("gui.renterix.belt.pick_hint"), INFO_W - 12);
        int ly = y + 82;
        for (FormattedCharSequence line : lines) {
            g.m_280649_(f_96547_, line, cx - f_96547_.m_92724_(line) / 2, ly,
                    GuiFx.argb(0x9A9AA6, Math.max(0.1f, alpha)), false);
            ly += 10;
        }
    }

    /** "48 / 100" for captured balls, "0%" when fainted, empty when there's no number to show. */
    private static String hpText(ItemStack stack) {
        if (!CapturedMobItem.isFilled(stack)) return "";
        // Fainted balls show 0% rather than a current-over-max figure.
        if (CapturedMobItem.isFainted(stack)) return "0%";
        CompoundTag data = CapturedMobItem.storedData(stack);
        if (data == null) return "";
        float max = PokemobHealth.maxHealth(data);
        // Without stored data or a positive maximum there is nothing to show, so the line is
        // hidden.
        if (max <= 0) return "";
        float cur = PokemobHealth.health(data);
        // Both values round up, so 47.2 of 100 reads "48 / 100".
        return (int) Math.ceil(cur) + " / " + (int) Math.ceil(max);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Belt icon up front of the chrome title, plus a live "used/total" on the right.
        g.m_280168_().m_85836_();
        // The belt icon is drawn slightly shrunk at the top left, in front of the title.
        g.m_280168_().m_252880_(6f, 4f, 0f);
        g.m_280168_().m_85841_(0.95f, 0.95f, 1f);
        g.m_280480_(new ItemStack(ModItems.BELT.get()), 0, 0);
        g.m_280168_().m_85849_();
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0xFFFFFFFF, true);

        // Counts occupied belt sockets only, not the inventory.
        int used = 0;
        for (int i = 0; i < capacity; i++) {
            if (f_97732_.f_38839_.get(i).m_6657_()) used++;
        }
        Component count = Component.m_237110_("gui.renterix.belt.count", used, capacity);
        // The count turns red once every socket is filled.
        int countColor = used >= capacity ? 0xFFFF6B5E : 0xFFA8A8B4;
        // The count is right-aligned to x 168, 8 pixels inside the 176-pixel belt panel.
        g.m_280614_(f_96547_, count, 168 - f_96547_.m_92852_(count), f_97729_, countColor, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0xFFB8B8C4, false);
    }
}
