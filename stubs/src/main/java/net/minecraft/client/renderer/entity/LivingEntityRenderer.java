// Stand-in for Minecraft 1.20.1's LivingEntityRenderer, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected M model;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    public M standInModel() {
        return model;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Unlike the game, this stub skips body rotation, model animation setup and render layers;
        // only the scale hook and the body draw run.
        m_7546_(entity, pose, partialTick);
        // an invisible body is not drawn
        if (model != null && !entity.m_20145_()) {
            model.renderToBuffer(pose, buffers.m_6299_(model.standInRenderType(m_5478_(entity))), light, 0, 1.0F, 1.0F, 1.0F, 1.0F);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    // scale
    protected void m_7546_(T entity, PoseStack pose, float partialTick) {
    }
}
