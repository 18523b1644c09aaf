// Stand-in for Minecraft 1.20.1's GlStateManager, written from this project's call sites (not the real game).
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;
import org.lwjgl.opengl.GL30;

public class GlStateManager {
    public static void _glBindFramebuffer(int target, int fbo) {
        RenderTarget.standInBind(fbo);
        GL30.standInSet(GL30.GL_FRAMEBUFFER_BINDING, fbo);
    }
}
