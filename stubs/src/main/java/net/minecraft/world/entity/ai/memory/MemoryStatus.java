// Stand-in for Minecraft 1.20.1's MemoryStatus, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.memory;

public enum MemoryStatus {
    VALUE_PRESENT,
    VALUE_ABSENT,
    REGISTERED
}
