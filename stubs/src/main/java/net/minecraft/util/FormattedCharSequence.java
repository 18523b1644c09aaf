// Stand-in for Minecraft 1.20.1's FormattedCharSequence, written from this project's call sites (not the real game).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = () -> "";

    /** Stand-in: the plain text of this sequence (what a renderer draws). */
    String plainText();

    /** Stand-in: a sequence of the given text. */
    static FormattedCharSequence standInOf(String text) { return () -> text; }
}
