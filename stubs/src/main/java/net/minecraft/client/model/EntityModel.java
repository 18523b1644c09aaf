// Stand-in for Minecraft 1.20.1's EntityModel, written from this project's call sites (not the real game).
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public abstract void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                 float r, float g, float b, float a);

    public RenderType standInRenderType(ResourceLocation texture) {
        return RenderType.m_234338_(texture);
    }
}
