// Stand-in for Minecraft 1.20.1's GameRenderer, written from this project's call sites (not the real game).
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    // getMainCamera
    public Camera m_109153_() {
        return mainCamera;
    }
}
