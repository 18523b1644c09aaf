// Stand-in for Minecraft 1.20.1's Position, written from this project's call sites (not the real game).
package net.minecraft.core;

public interface Position {
    double m_7096_();
    double m_7098_();
    double m_7094_();
}
