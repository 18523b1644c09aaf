// Stand-in for Minecraft 1.20.1's FormattedText, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

@FunctionalInterface
public interface FormattedText {
    FormattedText f_130760_ = () -> "";

    String getString();

    static FormattedText m_130775_(String text) { return () -> text; }
}
