// Stand-in for Minecraft 1.20.1's GuiEventListener, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components.events;

// Input callbacks; the ones the mod never names keep plain names.
public interface GuiEventListener {
    default void mouseMoved(double mx, double my) { }

    // mouseClicked
    default boolean m_6375_(double mx, double my, int button) { return false; }

    default boolean mouseReleased(double mx, double my, int button) { return false; }

    default boolean mouseDragged(double mx, double my, int button, double dx, double dy) { return false; }

    // mouseScrolled
    default boolean m_6050_(double mx, double my, double delta) { return false; }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean keyReleased(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean charTyped(char c, int modifiers) { return false; }

    default boolean isMouseOver(double mx, double my) { return false; }

    default void setFocused(boolean focused) { }

    default boolean isFocused() { return false; }
}
