package com.renterix.client;

import com.renterix.entity.CaptureTrapEntity;
import com.renterix.reg.ModItems;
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
import net.minecraft.world.item.ItemStack;

/**
 * Draws the trap ball. Dormant, it lies on the ground facing its yaw. Armed, its two halves hover
 * apart and spin about the vertical axis, much faster while a capture is in progress. Both are drawn
 * as plain item displays.
 */
public class CaptureTrapRenderer extends EntityRenderer<CaptureTrapEntity> {

    private final ItemRenderer itemRenderer;

    public CaptureTrapRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.m_174025_();
        this.f_114477_ = 0.2f;
    }

    @Override
    public void m_7392_(CaptureTrapEntity trap, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Time in ticks, with the partial tick so motion is smooth between ticks.
        float t = trap.f_19797_ + partialTick;
        boolean armed = trap.isArmed();

        pose.m_85836_();
        if (armed) {
            // Hover bob + a faint pulsing throb.
            float bob = 0.12f + Mth.m_14031_(t * 0.15f) * 0.04f;
            // Only the positive half of the sine counts, so scale rises to 1.08 and rests at 1.0
            // for half of each cycle.
            float throb = 1.0f + 0.08f * Math.max(0f, Mth.m_14031_(t * 0.30f));
            pose.m_85837_(0.0, 0.05 + bob, 0.0);
            // Spin about the vertical axis, faster while capturing.
            pose.m_252781_(Axis.f_252436_.m_252977_(t * (trap.isCapturing() ? 18.0f : 4.0f)));
            // Applied after the spin, so both halves share rotation and scale.
            pose.m_85841_(throb, throb, throb);

            // Bottom half, then the top half lifted above it with a slight bob.
            renderHalf(trap, false, pose, buffers);
            // Top half raised 0.36 ± 0.03 within the already spun and scaled frame.
            pose.m_85837_(0.0, 0.16 + 0.20 + Mth.m_14031_(t * 0.2f) * 0.03, 0.0);
            renderHalf(trap, true, pose, buffers);
        } else {
            // The ball resting on the floor.
            pose.m_85837_(0.0, 0.05, 0.0);
            pose.m_252781_(Axis.f_252436_.m_252977_(trap.m_146908_()));                  // face the entity's yaw
            itemRenderer.m_269128_(trap.ball(), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_,
                    pose, buffers, trap.m_9236_(), trap.m_19879_());
        }
        pose.m_85849_();

        // Super call keeps the default extras, such as the name tag.
        super.m_7392_(trap, entityYaw, partialTick, pose, buffers, packedLight);
    }

    /** One half of the ball, drawn as an item at full brightness. */
    private void renderHalf(CaptureTrapEntity trap, boolean top, PoseStack pose, MultiBufferSource buffers) {
        ItemStack half = new ItemStack(ModItems.trapHalf(trap.tier(), top));
        // Ignores the world light so the halves glow in the dark.
        itemRenderer.m_269128_(half, ItemDisplayContext.GROUND, 15728880, OverlayTexture.f_118083_,
                pose, buffers, trap.m_9236_(), trap.m_19879_());
    }

    @Override
    public ResourceLocation m_5478_(CaptureTrapEntity trap) {
        return InventoryMenu.f_39692_;
    }
}
