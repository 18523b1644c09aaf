// Stand-in for Minecraft 1.20.1's Blocks, written from this project's call sites (not the real game).
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block(false);
    public static final Block f_50069_ = new Block(true);
}
