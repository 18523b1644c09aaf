// Stand-in for Minecraft 1.20.1's Frustum, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.culling;

// Plain: everything is visible.
public class Frustum {
}
