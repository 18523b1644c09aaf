package com.renterix.mixin.client;

import com.renterix.client.ScreenShake;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shakes the camera during a boss capture: the view pose gets the shake's rotations where the game
 * tilts it for the hurt effect, every frame.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "bobHurt", at = @At("HEAD"))
    private void renterix$screenShake(PoseStack pose, float partialTick, CallbackInfo ci) {
        ScreenShake.apply(pose, partialTick);
    }
}
