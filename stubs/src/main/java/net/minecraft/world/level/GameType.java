// Stand-in for Minecraft 1.20.1's GameType, written from this project's call sites (not the real game).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
