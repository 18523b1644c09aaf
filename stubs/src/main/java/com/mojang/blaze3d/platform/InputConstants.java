// Stand-in for Minecraft 1.20.1's InputConstants, written from this project's call sites (not the real game).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
