// Stand-in for Minecraft 1.20.1's Font, written from this project's call sites (not the real game).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

// Fixed metrics: every character is 6 px wide, lines are 9 px high; formatting codes take no room.
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int f_92710_ = 9;

    // width (String)
    public int m_92895_(String text) {
        // Every character counts 6 px here, while the game's font measures each glyph's own
        // advance, so narrow letters such as i come out wider than in the game.
        return text == null ? 0 : stripFormatting(text).length() * CHAR_WIDTH;
    }

    // width (FormattedText)
    public int m_92852_(FormattedText text) {
        return m_92895_(plain(text));
    }

    // width (FormattedCharSequence)
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    // plainSubstrByWidth
    public String m_92834_(String text, int maxWidth) {
        StringBuilder out = new StringBuilder();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                out.append(c).append(text.charAt(++i));
                continue;
            }
            if (w + CHAR_WIDTH > maxWidth) break;
            w += CHAR_WIDTH;
            out.append(c);
        }
        return out.toString();
    }

    // split: word wrap to maxWidth, breaking long words; explicit newlines are kept.
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : splitPlain(plain(text), maxWidth)) lines.add(sequence(line));
        return lines;
    }

    public static List<String> splitPlain(String text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<String> lines = new ArrayList<>();
        // Formatting codes are stripped before wrapping, so the wrapped lines lose their colours,
        // whereas the game's splitter carries each style onto the lines it produces.
        for (String para : stripFormatting(text).split("\n", -1)) {
            StringBuilder cur = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > perLine) {
                    if (cur.length() > 0) { lines.add(cur.toString()); cur.setLength(0); }
                    lines.add(word.substring(0, perLine));
                    word = word.substring(perLine);
                }
                if (cur.length() == 0) {
                    cur.append(word);
                } else if (cur.length() + 1 + word.length() <= perLine) {
                    cur.append(' ').append(word);
                } else {
                    lines.add(cur.toString());
                    cur.setLength(0);
                    cur.append(word);
                }
            }
            lines.add(cur.toString());
        }
        return lines;
    }

    public static String stripFormatting(String s) {
        if (s == null || s.indexOf('\u00a7') < 0) return s;
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) { i++; continue; }
            b.append(c);
        }
        return b.toString();
    }

    // Stand-in: the plain text of a FormattedText.
    public static String plain(FormattedText text) {
        if (text == null) return "";
        if (text instanceof Component c) return c.getString();
        return text.getString();
    }

    // Stand-in: the plain text of a FormattedCharSequence.
    public static String plain(FormattedCharSequence seq) {
        if (seq == null) return "";
        String s = seq.plainText();
        return s == null ? "" : s;
    }

    private static FormattedCharSequence sequence(String line) {
        return FormattedCharSequence.standInOf(line);
    }
}
