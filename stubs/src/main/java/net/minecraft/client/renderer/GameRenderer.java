// Stand-in for Minecraft 1.20.1's GameRenderer, written from this project's call sites (not the real game).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private static final double FOV = 70.0;
    private final Camera mainCamera = new Camera();
    private double fov = FOV;

    // getMainCamera
    public Camera m_109153_() {
        return mainCamera;
    }

    // renderLevel, the camera's part (there is no device to draw the level on): the camera at the player's eyes,
    // the hurt tilt on the frame's pose, and the field of view.
    public void m_109089_(float partialTick, long finishNanos, PoseStack pose) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        mainCamera.standInSetup(player.m_146892_(), player.m_146908_(), player.m_146909_());
        m_109117_(pose, partialTick);
        fov = m_109141_(mainCamera, partialTick, true);
    }

    // bobHurt: the stand-in player's view is not tilted when hurt.
    private void m_109117_(PoseStack pose, float partialTick) {
    }

    // getFov: the default field of view as Forge's ComputeFov event leaves it.
    private double m_109141_(Camera camera, float partialTick, boolean useFovSetting) {
        ViewportEvent.ComputeFov event = new ViewportEvent.ComputeFov(partialTick, FOV);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getFOV();
    }

    // Stand-in: the field of view of the last frame.
    public double standInFov() {
        return fov;
    }
}
