// Stand-in for Minecraft 1.20.1's Util, written from this project's call sites (not the real game).
package net.minecraft;

public final class Util {
    private Util() {}

    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
}
