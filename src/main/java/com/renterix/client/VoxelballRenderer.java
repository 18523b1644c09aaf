package com.renterix.client;

import com.renterix.entity.VoxelballEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Draws the ball as its item model. It tumbles in flight, and bobs and spins in place while
 * capturing.
 */
public class VoxelballRenderer extends EntityRenderer<VoxelballEntity> {

    // Spin of a ball in flight.
    private static final float SPIN_YAW = 16F;   // degrees per tick
    private static final float SPIN_PITCH = 9F;  // degrees per tick
    // Slower spin while the ball is capturing.
    private static final float CAPTURE_YAW = 6F;

    private final ItemRenderer itemRenderer;

    public VoxelballRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_(); // getItemRenderer
        this.f_114477_ = 0.12F; // shadow radius
        this.f_114478_ = 0.6F;  // shadow strength
    }

    @Override
    public void m_7392_(VoxelballEntity ball, float entityYaw, float partialTick, PoseStack pose, // render
            MultiBufferSource buffers, int packedLight) {
        // Every offset and rotation below stays inside this push/pop, so none of it reaches the
        // base render call at the end.
        pose.m_85836_(); // pushPose

        // Adding partialTick keeps the spin smooth between ticks.
        float age = ball.f_19797_ + partialTick; // tickCount
        if (ball.isCapturing()) {
            // Capturing: bob and spin in place instead of tumbling.
            pose.m_252880_(0F, 0.2F + Mth.m_14031_(age * 0.18F) * 0.03F, 0F); // translate(x, y, z)
            pose.m_252781_(Axis.f_252436_.m_252977_(age * CAPTURE_YAW)); // mulPose(Quaternionf)
            // The wobble: a roll plus a smaller tilt, driven by the shake timeline.
            float wobble = ball.shakeAngle(partialTick);
            // With no wobble the extra rotations are skipped entirely.
            if (wobble != 0F) {
                pose.m_252781_(Axis.f_252403_.m_252977_(wobble));
                pose.m_252781_(Axis.f_252529_.m_252977_(wobble * 0.35F));
            }
        } else {
            pose.m_252880_(0F, 0.12F, 0F);
            pose.m_252781_(Axis.f_252436_.m_252977_(age * SPIN_YAW));
            pose.m_252781_(Axis.f_252529_.m_252977_(age * SPIN_PITCH));
        }
        itemRenderer.m_269128_(ball.m_7846_(), ItemDisplayContext.GROUND, packedLight,
                OverlayTexture.f_118083_, pose, buffers, ball.m_9236_(), ball.m_19879_());
        pose.m_85849_(); // popPose

        // Called after the pop, so the base render sees the untransformed pose.
        super.m_7392_(ball, entityYaw, partialTick, pose, buffers, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(VoxelballEntity ball) { // getTextureLocation
        return InventoryMenu.f_39692_;
    }
}
