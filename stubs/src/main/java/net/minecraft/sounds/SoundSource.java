// Stand-in for Minecraft 1.20.1's SoundSource, written from this project's call sites (not the real game).
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player"),
    AMBIENT("ambient");

    private final String name;

    SoundSource(String name) { this.name = name; }

    public String m_12676_() { return name; }
}
