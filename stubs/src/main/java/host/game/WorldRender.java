// Stand-in host (not Minecraft): the game's per-frame entity pass, run through the entity renderers with no
// device behind them, so the renderers and the mixins on them run as in the game; nothing is drawn.
package host.game;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

final class WorldRender {
    private static final double RANGE = 64.0;
    private final MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));

    /** The game builds a renderer for every entity type at start; vanilla mobs get a plain living one here. */
    WorldRender(EntityRendererProvider.Context context) {
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (dispatcher.standInRenderer(type) != null) continue;
            if (type.m_20674_() != MobCategory.MISC || type == EntityType.f_20532_)
                dispatcher.standInRegister(type, new Living(context));
        }
    }

    /** One frame's entity pass: every entity of the client level near the camera, at its interpolated place. */
    @SuppressWarnings("unchecked")
    void renderEntities(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        Vec3 camera = mc.f_91074_.m_146892_();
        for (Entity e : mc.f_91073_.allEntities()) {
            if (e == mc.f_91074_ || e.m_20182_().m_82557_(camera) > RANGE * RANGE) continue;
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) mc.m_91290_().standInRenderer(e.m_6095_());
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            Vec3 at = e.m_20182_().m_82546_(camera);
            pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            renderer.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
            buffers.endBatch();
        }
    }

    /** A vanilla mob's renderer with no model (there is no model or texture here). */
    private static final class Living extends LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> {
        Living(EntityRendererProvider.Context context) {
            super(context, null, 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(LivingEntity entity) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            return new ResourceLocation(id.m_135827_(), "textures/entity/" + id.m_135815_() + ".png");
        }
    }
}
