// Stand-in for Minecraft 1.20.1's AbstractButton, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    // onPress
    public abstract void m_5691_();

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        int bg = !f_93623_ ? 0xFF303030 : m_198029_() ? 0xFF7080A0 : 0xFF606060;
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        g.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, bg);
        var font = Minecraft.m_91087_().f_91062_;
        if (m_6035_() != null) {
            g.m_280653_(font, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
    }

    @Override
    public void onClick(double mx, double my) {
        m_5691_();
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // No click sound is played before the press, on keys or on mouse clicks, while the game
        // plays one before onPress.
        if (!isActive() || !isFocused()) return false;
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) {
            m_5691_();
            return true;
        }
        return false;
    }
}
