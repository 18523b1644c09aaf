// Stand-in for Minecraft 1.20.1's ClickAction, written from this project's call sites (not the real game).
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
