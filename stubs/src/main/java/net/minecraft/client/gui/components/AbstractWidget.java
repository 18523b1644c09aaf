// Stand-in for Minecraft 1.20.1's AbstractWidget, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/**
 * Base for GUI widgets: drawing works out the hover state from the mouse position before handing
 * off to m_87963_, and a press with button 0 inside the bounds of an active, visible widget
 * reaches onClick. Unlike the game's widget, which plays the button press sound on such a click,
 * this stub's m_6375_ only calls onClick.
 */
public abstract class AbstractWidget implements Renderable, GuiEventListener, LayoutElement, NarratableEntry {
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93623_ = true;
    public boolean visible = true;
    protected boolean isHovered;
    private int x;
    private int y;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        isHovered = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    // renderWidget
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    @Override public int m_252754_() { return x; }
    @Override public int m_252907_() { return y; }
    @Override public int m_5711_() { return f_93618_; }
    @Override public int getHeight() { return f_93619_; }
    @Override public void setX(int x) { this.x = x; }
    @Override public void setY(int y) { this.y = y; }

    public void setWidth(int width) { this.f_93618_ = width; }

    // getMessage
    public Component m_6035_() { return message; }

    // setMessage
    public void m_93666_(Component message) { this.message = message; }

    // isFocused
    public boolean m_93696_() { return focused; }

    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isHovered() { return isHovered; }

    // isHoveredOrFocused
    public boolean m_198029_() { return isHovered || focused; }

    public boolean isActive() { return visible && f_93623_; }

    public void onClick(double mx, double my) { }

    public void onRelease(double mx, double my) { }

    protected void onDrag(double mx, double my, double dx, double dy) { }

    protected boolean isValidClickButton(int button) { return button == 0; }

    protected boolean clicked(double mx, double my) {
        return isActive() && isMouseOver(mx, my);
    }

    @Override
    public boolean isMouseOver(double mx, double my) {
        return visible && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        if (isActive() && isValidClickButton(button) && clicked(mx, my)) {
            onClick(mx, my);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (isValidClickButton(button)) {
            onRelease(mx, my);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (isValidClickButton(button)) {
            onDrag(mx, my, dx, dy);
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (message == null ? "" : message.getString()) + " @" + x + "," + y + "]";
    }
}
