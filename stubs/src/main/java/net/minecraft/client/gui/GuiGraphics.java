// Stand-in for Minecraft 1.20.1's GuiGraphics, written from this project's call sites (not the real game).
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Vector3f;

// Paints into the image of the bound render target (the main 854x480 target by default, at the GUI scale).
public class GuiGraphics {
    private static boolean awtText = true;
    /** Stand-in: the item decorators Forge's RegisterItemDecorationsEvent collected (the host fills it at start). */
    public static final Map<Item, List<IItemDecorator>> standInDecorators = new HashMap<>();

    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource buffers;
    private final PoseStack pose = new PoseStack();
    private final BufferedImage image;
    private final int scale;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnImage> images = new ArrayList<>();
    private final List<DrawnEntity> entities = new ArrayList<>();
    private final float[] color = {1F, 1F, 1F, 1F};

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
        this.minecraft = minecraft;
        this.buffers = buffers;
        RenderTarget target = RenderTarget.standInBound();
        this.image = target != null && target.standInImage() != null ? target.standInImage()
                : new BufferedImage(Minecraft.STAND_IN_WIDTH, Minecraft.STAND_IN_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        this.scale = target instanceof MainTarget || target == null ? Minecraft.m_91087_().standInGuiScale() : 1;
    }

    public record DrawnText(String text, int x, int y, int color) { }

    /** bar: the item's bar width out of 13, or -1 when the item shows no bar. */
    public record DrawnItem(String name, int count, int x, int y, int bar) { }

    /** A texture made at run time (one the texture manager holds), drawn at x,y with that size. */
    public record DrawnImage(String texture, int x, int y, int w, int h) { }

    /** A living entity drawn in the GUI (renderEntityInInventory), its feet at x,y. */
    public record DrawnEntity(String name, int x, int y, int scale) { }

    // ---- stand-in accessors for the host ----
    public BufferedImage standInImage() { return image; }
    public List<DrawnText> drawnStrings() { return Collections.unmodifiableList(texts); }
    public List<DrawnItem> drawnItems() { return Collections.unmodifiableList(items); }
    public List<DrawnImage> drawnImages() { return Collections.unmodifiableList(images); }
    public List<DrawnEntity> drawnEntities() { return Collections.unmodifiableList(entities); }

    public void standInEntity(LivingEntity entity, int x, int y, int scale) {
        entities.add(new DrawnEntity(entity.m_7755_().getString(), tx(x, y), ty(x, y), scale));
    }

    public void standInClear(int argb) {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.Src);
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    // ---- GuiGraphics ----

    public PoseStack m_280168_() { return pose; }
    public int m_280182_() { return Minecraft.standInScaled(image.getWidth(), scale); }
    public int m_280206_() { return Minecraft.standInScaled(image.getHeight(), scale); }

    // setColor
    public void m_280246_(float r, float g, float b, float a) {
        color[0] = r; color[1] = g; color[2] = b; color[3] = a;
    }

    // flush
    public void m_280262_() {
        if (buffers != null) buffers.endBatch();
    }

    // fill
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Rectangle r = rect(x1, y1, x2, y2);
        if (r.isEmpty()) return;
        Graphics2D g = graphics();
        g.setColor(tint(argb));
        g.fill(r);
        g.dispose();
    }

    // fillGradient (vertical)
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        Rectangle r = rect(x1, y1, x2, y2);
        if (r.isEmpty()) return;
        Graphics2D g = graphics();
        g.setPaint(new GradientPaint(0, r.y, tint(from), 0, r.y + r.height, tint(to)));
        g.fill(r);
        g.dispose();
    }

    // blit: no textures here, so a flat translucent box marks the area.
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        Rectangle r = rect(x, y, x + w, y + h);
        if (r.isEmpty()) return;
        if (texture != null && minecraft.m_91097_().standInGet(texture) != null)
            images.add(new DrawnImage(texture.toString(), r.x, r.y, r.width, r.height));
        Graphics2D g = graphics();
        int hash = texture == null ? 0x808080 : texture.hashCode();
        g.setColor(tint(0x60000000 | (hash & 0xFFFFFF)));
        g.fill(r);
        g.dispose();
    }

    // renderItem: a box with the item's count.
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        String name = stack.m_41786_().getString();
        int count = stack.m_41613_();
        items.add(new DrawnItem(name, count, tx(x, y), ty(x, y), -1));
        Rectangle r = rect(x + 1, y + 1, x + 15, y + 15);
        Graphics2D g = graphics();
        g.setColor(tint(0xFF000000 | (name.hashCode() & 0x7F7F7F) | 0x404040));
        g.fill(r);
        g.setColor(tint(0xFF202020));
        g.draw(new Rectangle(r.x, r.y, r.width - 1, r.height - 1));
        g.dispose();
        if (count > 1) {
            String s = String.valueOf(count);
            text(minecraft.f_91062_, s, x + 17 - minecraft.f_91062_.m_92895_(s), y + 9, 0xFFFFFFFF, true);
        }
    }

    // renderItemDecorations: the item's bar (the count is drawn by renderItem here), noted on the item drawn there,
    // then the item decorators registered for the item, as Forge adds them.
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // No cooldown overlay is drawn, unlike the game, which shades the slot while the player's
        // cooldown on the item is running.
        if (stack == null || stack.m_41619_()) return;
        if (stack.m_41720_().m_142522_(stack)) bar(stack, x, y);
        for (IItemDecorator d : standInDecorators.getOrDefault(stack.m_41720_(), List.of())) d.render(this, font, stack, x, y);
    }

    private void bar(ItemStack stack, int x, int y) {
        int width = stack.m_41720_().m_142158_(stack);
        m_280509_(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
        m_280509_(x + 2, y + 13, x + 2 + width, y + 14, 0xFF000000 | stack.m_41720_().m_142159_(stack));
        int px = tx(x, y), py = ty(x, y);
        for (int i = items.size() - 1; i >= 0; i--) {
            DrawnItem d = items.get(i);
            if (d.x() == px && d.y() == py) {
                items.set(i, new DrawnItem(d.name(), d.count(), px, py, width));
                break;
            }
        }
    }

    // drawString (String)
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : text(font, text, x, y, color, shadow);
    }

    // drawString (Component)
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, color, shadow);
    }

    // drawString (FormattedCharSequence)
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, Font.plain(text), x, y, color, shadow);
    }

    // drawCenteredString (String)
    public void m_280137_(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    // drawCenteredString (Component)
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    // drawWordWrap
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    // enableScissor
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = rect(x1, y1, x2, y2);
        Rectangle top = scissors.peekLast();
        scissors.addLast(top == null ? r : top.intersection(r));
    }

    // disableScissor
    public void m_280618_() {
        // Popping an empty stack is silently ignored here, while the game's scissor stack throws
        // IllegalStateException on underflow.
        scissors.pollLast();
    }

    // renderTooltip (ItemStack): Forge's RenderTooltipEvent.Pre at the mouse position, then the stack's tooltip unless
    // the event was cancelled.
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the Pre event is posted, and it is posted before the lines are built. Forge first
        // posts GatherComponents, then Pre carrying those components and a positioner, then Color,
        // and it also draws the item's tooltip image.
        if (MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.Pre(stack, this, mouseX, mouseY, font))) return;
        renderTooltip(font, Screen.m_280152_(minecraft, stack), mouseX, mouseY);
    }

    // Stand-in: a tooltip box with lines of text.
    public void renderTooltip(Font font, List<Component> lines, int x, int y) {
        // The box is a single dark fill with no border, and the lines sit 10 apart with no extra
        // gap under the first. The box is also never moved to stay on screen, whereas the game's
        // tooltip has a gradient border, a 2-pixel gap after the title, and shifts to fit the
        // screen.
        if (lines.isEmpty()) return;
        int w = 0;
        for (Component c : lines) w = Math.max(w, font.m_92895_(c.getString()));
        int h = lines.size() * 10;
        int bx = x + 12, by = y - 12;
        m_280509_(bx - 3, by - 3, bx + w + 3, by + h + 1, 0xF0100010);
        int ly = by;
        for (Component c : lines) {
            m_280614_(font, c, bx, ly, 0xFFFFFFFF, true);
            ly += 10;
        }
    }

    // ---- painting ----

    private int text(Font font, String s, int x, int y, int argb, boolean shadow) {
        // Formatting codes are stripped, and for Components only getString() reaches here, so the
        // text is drawn and recorded plain in one color. The game draws each styled run in its own
        // color, bold or italic.
        s = Font.stripFormatting(s);
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000;
        int px = tx(x, y), py = ty(x, y);
        texts.add(new DrawnText(s, px, py, argb));
        float scale = scaleX();
        Graphics2D g = graphics();
        if (shadow) paintText(g, s, px + Math.max(1, Math.round(scale)), py + Math.max(1, Math.round(scale)),
                scale, tint((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2)));
        paintText(g, s, px, py, scale, tint(argb));
        g.dispose();
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }

    private static void paintText(Graphics2D g, String s, int x, int y, float scale, Color c) {
        g.setColor(c);
        // Every character advances the same Font.CHAR_WIDTH, so widths and centering differ from
        // the game, whose font gives each glyph its own width.
        int adv = Math.max(1, Math.round(Font.CHAR_WIDTH * scale));
        if (awtText) {
            try {
                g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, Math.max(1, Math.round(9 * scale))));
                for (int i = 0; i < s.length(); i++) {
                    g.drawString(String.valueOf(s.charAt(i)), x + i * adv, y + Math.round(7 * scale));
                }
                return;
            } catch (Throwable t) {
                awtText = false; // no fonts in this JVM: fall back to blocks
            }
        }
        int h = Math.max(1, Math.round(7 * scale));
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) g.fillRect(x + i * adv, y, Math.max(1, adv - 1), h);
        }
    }

    private Graphics2D graphics() {
        Graphics2D g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.scale(scale, scale);
        Rectangle clip = scissors.peekLast();
        if (clip != null) g.setClip(clip);
        return g;
    }

    private Color tint(int argb) {
        int a = Math.round(((argb >>> 24) & 0xFF) * clamp(color[3]));
        int r = Math.round(((argb >> 16) & 0xFF) * clamp(color[0]));
        int gr = Math.round(((argb >> 8) & 0xFF) * clamp(color[1]));
        int b = Math.round((argb & 0xFF) * clamp(color[2]));
        return new Color(r, gr, b, a);
    }

    private static float clamp(float f) {
        return Math.max(0F, Math.min(1F, f));
    }

    private Rectangle rect(int x1, int y1, int x2, int y2) {
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f a = m.transformPosition(new Vector3f(x1, y1, 0));
        Vector3f b = m.transformPosition(new Vector3f(x2, y2, 0));
        Vector3f c = m.transformPosition(new Vector3f(x1, y2, 0));
        Vector3f d = m.transformPosition(new Vector3f(x2, y1, 0));
        int minX = Math.round(Math.min(Math.min(a.x, b.x), Math.min(c.x, d.x)));
        int maxX = Math.round(Math.max(Math.max(a.x, b.x), Math.max(c.x, d.x)));
        int minY = Math.round(Math.min(Math.min(a.y, b.y), Math.min(c.y, d.y)));
        int maxY = Math.round(Math.max(Math.max(a.y, b.y), Math.max(c.y, d.y)));
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    private int tx(int x, int y) {
        return Math.round(pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)).x);
    }

    private int ty(int x, int y) {
        return Math.round(pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0)).y);
    }

    private float scaleX() {
        Matrix4f m = pose.m_85850_().m_252922_();
        return (float) Math.sqrt(m.m00() * m.m00() + m.m01() * m.m01());
    }
}
