// Stand-in for Minecraft 1.20.1's RenderSystem, written from this project's call sites (not the real game).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;

public class RenderSystem {
    private static final PoseStack MODEL_VIEW = new PoseStack();
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = new Matrix4f();
    private static int boundTexture;
    private static boolean blend;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void backupProjectionMatrix() { savedProjection = new Matrix4f(projection); }
    public static void restoreProjectionMatrix() { projection = new Matrix4f(savedProjection); }
    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) { projection = new Matrix4f(m); }
    public static Matrix4f getProjectionMatrix() { return projection; }
    public static PoseStack getModelViewStack() { return MODEL_VIEW; }
    /**
     * Empty here, whereas the game copies the model-view stack's top pose into the shaders'
     * model-view matrix.
     */
    public static void applyModelViewMatrix() { }
    public static void viewport(int x, int y, int w, int h) { GL11.standInViewport(x, y, w, h); }
    public static void bindTexture(int id) { boundTexture = id; }
    public static void setShaderColor(float r, float g, float b, float a) { }

    // Stand-in: the texture id last bound.
    public static int standInBoundTexture() { return boundTexture; }
    public static boolean standInBlend() { return blend; }
}
