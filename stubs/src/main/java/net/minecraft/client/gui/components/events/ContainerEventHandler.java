// Stand-in for Minecraft 1.20.1's ContainerEventHandler, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components.events;

import java.util.List;

// Routes input to the children: the first child that takes a click becomes focused.
public interface ContainerEventHandler extends GuiEventListener {
    // children
    List<? extends GuiEventListener> m_6702_();

    GuiEventListener getFocused();

    // setFocused
    void m_7522_(GuiEventListener listener);

    boolean isDragging();

    void setDragging(boolean dragging);

    @Override
    default boolean m_6375_(double mx, double my, int button) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.m_6375_(mx, my, button)) {
                m_7522_(child);
                if (button == 0) setDragging(true);
                return true;
            }
        }
        m_7522_(null);
        return false;
    }

    @Override
    default boolean mouseReleased(double mx, double my, int button) {
        setDragging(false);
        // Each child under the mouse is tried in turn until one takes the release, and scrolling
        // below works the same way. The game tries only the first child under the mouse
        // (getChildAt) and stops there.
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.isMouseOver(mx, my) && child.mouseReleased(mx, my, button)) return true;
        }
        return false;
    }

    @Override
    default boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        GuiEventListener f = getFocused();
        return f != null && isDragging() && button == 0 && f.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    default boolean m_6050_(double mx, double my, double delta) {
        for (GuiEventListener child : List.copyOf(m_6702_())) {
            if (child.isMouseOver(mx, my) && child.m_6050_(mx, my, delta)) return true;
        }
        return false;
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        GuiEventListener f = getFocused();
        return f != null && f.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        GuiEventListener f = getFocused();
        return f != null && f.keyReleased(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char c, int modifiers) {
        GuiEventListener f = getFocused();
        return f != null && f.charTyped(c, modifiers);
    }
}
