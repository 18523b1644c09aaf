// Stand-in for Minecraft 1.20.1's Style, written from this project's call sites (not the real game).
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    @Nullable private final Integer color;
    @Nullable private final String colorName;
    @Nullable private final Boolean bold;
    @Nullable private final Boolean italic;
    @Nullable private final Boolean underlined;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(Integer color, String colorName, Boolean bold, Boolean italic, Boolean underlined, ClickEvent click, HoverEvent hover) {
        this.color = color;
        this.colorName = colorName;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    /** Stand-in getters. */
    @Nullable public Integer getColorValue() { return color; }
    /** Stand-in: the color as written in JSON ("green" or "#RRGGBB"), or null. */
    @Nullable public String getColorName() {
        return colorName != null ? colorName : color == null ? null : String.format("#%06X", color);
    }
    public boolean isBold() { return bold == Boolean.TRUE; }
    public boolean isItalic() { return italic == Boolean.TRUE; }
    public boolean isUnderlined() { return underlined == Boolean.TRUE; }
    @Nullable public ClickEvent getClickEvent() { return clickEvent; }
    @Nullable public HoverEvent getHoverEvent() { return hoverEvent; }
    @Nullable Boolean boldRaw() { return bold; }
    @Nullable Boolean italicRaw() { return italic; }
    @Nullable Boolean underlinedRaw() { return underlined; }

    public boolean m_131179_() { return this.equals(f_131099_); }

    public Style m_131140_(@Nullable ChatFormatting f) {
        return f == null ? new Style(null, null, bold, italic, underlined, clickEvent, hoverEvent)
                : new Style(f.m_126665_(), f.m_126666_(), bold, italic, underlined, clickEvent, hoverEvent);
    }

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, null, bold, italic, underlined, clickEvent, hoverEvent); }

    /** Stand-in: color from its JSON name. */
    public Style withColorName(@Nullable String name) {
        if (name == null) return new Style(null, null, bold, italic, underlined, clickEvent, hoverEvent);
        if (name.startsWith("#")) return m_178520_(Integer.parseInt(name.substring(1), 16));
        ChatFormatting f = ChatFormatting.m_126657_(name);
        return f != null ? m_131140_(f) : this;
    }

    public Style m_131136_(@Nullable Boolean v) { return new Style(color, colorName, v, italic, underlined, clickEvent, hoverEvent); }
    public Style m_131155_(@Nullable Boolean v) { return new Style(color, colorName, bold, v, underlined, clickEvent, hoverEvent); }
    public Style m_131162_(@Nullable Boolean v) { return new Style(color, colorName, bold, italic, v, clickEvent, hoverEvent); }
    public Style m_131142_(@Nullable ClickEvent e) { return new Style(color, colorName, bold, italic, underlined, e, hoverEvent); }
    public Style m_131144_(@Nullable HoverEvent e) { return new Style(color, colorName, bold, italic, underlined, clickEvent, e); }

    /**
     * Treats every formatting as a color through m_131140_ and sets no flag; the game's
     * applyFormat sets bold, italic, underline and the like for those codes and gives the empty
     * style for reset.
     */
    public Style m_131157_(ChatFormatting f) { return m_131140_(f); }

    /** This style with every unset field taken from parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        if (parent == f_131099_) return this;
        boolean own = color != null;
        return new Style(own ? color : parent.color, own ? colorName : parent.colorName,
                bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                clickEvent != null ? clickEvent : parent.clickEvent, hoverEvent != null ? hoverEvent : parent.hoverEvent);
    }

    @Override public boolean equals(Object o) {
        return this == o || o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent);
    }

    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, clickEvent, hoverEvent); }

    @Override public String toString() {
        return "Style{color=" + getColorName() + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", clickEvent=" + clickEvent + ", hoverEvent=" + hoverEvent + "}";
    }
}
