// Stand-in for Minecraft 1.20.1's Enemy, written from this project's call sites (not the real game).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
