// Stand-in for Minecraft 1.20.1's BlockPathTypes, written from this project's call sites (not the real game).
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED,
    OPEN,
    WALKABLE
}
