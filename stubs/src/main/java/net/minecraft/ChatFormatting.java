// Stand-in for Minecraft 1.20.1's ChatFormatting, written from this project's call sites (not the real game).
package net.minecraft;

import java.util.Locale;
import org.jetbrains.annotations.Nullable;

/**
 * Only eleven of the game's sixteen colours are here, and none of its style codes such as bold,
 * italic or reset.
 */
public enum ChatFormatting {
    DARK_GREEN('2', 0x00AA00),
    DARK_AQUA('3', 0x00AAAA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    DARK_GRAY('8', 0x555555),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF);

    private final char code;
    @Nullable private final Integer color;

    ChatFormatting(char code, @Nullable Integer color) {
        this.code = code;
        this.color = color;
    }

    public char m_178510_() { return code; }

    public boolean m_126664_() { return color != null; }

    @Nullable public Integer m_126665_() { return color; }

    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }

    @Nullable public static ChatFormatting m_126657_(@Nullable String name) {
        if (name == null) return null;
        for (ChatFormatting f : values()) if (f.m_126666_().equals(name.toLowerCase(Locale.ROOT))) return f;
        return null;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
