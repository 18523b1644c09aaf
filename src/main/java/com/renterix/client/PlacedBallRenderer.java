package com.renterix.client;

import com.renterix.entity.PlacedBallEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

/**
 * Render de una {@link PlacedBallEntity} colocada en el suelo: el ítem de la bola
 * dando vueltas leve sobre el eje Y. Usa el modelo real del ítem (color y textura
 * incluidos). Sombra pequeña.
 */
public class PlacedBallRenderer extends EntityRenderer<PlacedBallEntity> {

    /** Velocidad idle del giro (grados/tick). */
    private static final float IDLE_YAW = 1.2F;

    /**
     * Taken from the context once and reused for every ball drawn.
     */
    private final ItemRenderer itemRenderer;

    public PlacedBallRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.itemRenderer = ctx.m_174025_();
        this.f_114477_ = 0.2F;
    }

    @Override
    public void m_7392_(PlacedBallEntity ball, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buf, int light) {
        // This call and the one after the item render bracket the lift and spin, so they reach
        // only the item.
        pose.m_85836_();
        // Ligeramente elevado sobre el suelo y girando sobre su eje.
        pose.m_85837_(0.0, 0.05, 0.0);
        // The angle grows by IDLE_YAW per unit of f_19797_, and partialTick fills in between
        // ticks. For example, f_19797_ = 100 and partialTick = 0.5 give 100.5 * 1.2 = 120.6.
        pose.m_252781_(Axis.f_252436_.m_252977_((ball.f_19797_ + partialTick) * IDLE_YAW));

        itemRenderer.m_269128_(ball.displayedItem(), ItemDisplayContext.GROUND,
                light, OverlayTexture.f_118083_, pose, buf, ball.m_9236_(), ball.m_19879_());

        pose.m_85849_();
        super.m_7392_(ball, entityYaw, partialTick, pose, buf, light);
    }

    @Override
    public ResourceLocation m_5478_(PlacedBallEntity ball) {
        // El ItemRenderer bindea la textura de items él mismo.
        return InventoryMenu.f_39692_;
    }
}
