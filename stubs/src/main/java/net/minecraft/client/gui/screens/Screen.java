// Stand-in for Minecraft 1.20.1's Screen, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class Screen implements ContainerEventHandler, Renderable {
    public static final int KEY_ESCAPE = 256;
    // Stand-in: modifier state the host sets while it sends input.
    public static boolean standInShift;
    public static boolean standInControl;

    protected final Component f_96539_;
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public static boolean hasShiftDown() {
        // The state comes from the static flags the host sets, not from the keyboard, which the
        // game's hasShiftDown reads through GLFW.
        return standInShift;
    }

    public static boolean hasControlDown() {
        return standInControl;
    }

    public Component getTitle() {
        return f_96539_;
    }

    // Called by Minecraft.setScreen (and on resize): sets the size, then rebuilds the widgets.
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        clearWidgets();
        // No Forge ScreenEvent.Init events are posted around this call, unlike the Forge-patched
        // game.
        m_7856_();
    }

    // init
    protected void m_7856_() {
    }

    // rebuildWidgets
    protected void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    // addRenderableWidget
    protected <T extends GuiEventListener & Renderable & NarratableEntry> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends Renderable> T addRenderableOnly(T renderable) {
        renderables.add(renderable);
        return renderable;
    }

    protected <T extends GuiEventListener & NarratableEntry> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void removeWidget(GuiEventListener listener) {
        children.remove(listener);
        if (listener instanceof Renderable r) renderables.remove(r);
        if (focused == listener) m_7522_(null);
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    public List<Renderable> standInRenderables() {
        return renderables;
    }

    @Override
    public GuiEventListener getFocused() {
        return focused;
    }

    @Override
    public void m_7522_(GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    @Override public boolean isDragging() { return dragging; }
    @Override public void setDragging(boolean dragging) { this.dragging = dragging; }

    // isPauseScreen
    public boolean m_7043_() {
        return true;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    // tick
    public void m_86600_() {
    }

    // removed
    public void m_7861_() {
    }

    // onClose
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // renderBackground
    public void m_280273_(GuiGraphics g) {
        if (f_96541_ != null && f_96541_.f_91073_ != null) {
            g.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
        } else {
            // With no level the game draws its dirt background texture; this stub fills a flat
            // dark color instead.
            g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF202020);
        }
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && shouldCloseOnEsc()) {
            m_7379_();
            return true;
        }
        // Unlike the game's Screen, Tab and arrow keys do not move focus here.
        return ContainerEventHandler.super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return true;
    }

    // getTooltipFromItem
    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own appended lines, with a fixed flag; the game uses the
        // full tooltip lines and honours the advanced-tooltips option.
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, minecraft.f_91073_, lines, TooltipFlag.f_256752_);
        return lines;
    }
}
