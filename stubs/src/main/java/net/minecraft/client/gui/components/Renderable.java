// Stand-in for Minecraft 1.20.1's Renderable, written from this project's call sites (not the real game).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface Renderable {
    // render
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
