// Stand-in for Minecraft 1.20.1's LayoutElement, written from this project's call sites (not the real game).
package net.minecraft.client.gui.layouts;

public interface LayoutElement {
    // getX
    int m_252754_();

    // getY
    int m_252907_();

    // getWidth
    int m_5711_();

    int getHeight();

    void setX(int x);

    void setY(int y);
}
