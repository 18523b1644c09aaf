// Stand-in for Forge's eventbus EventPriority, written from this project's call sites (not the real Forge).
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
