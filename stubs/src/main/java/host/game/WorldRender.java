// Stand-in host (not Minecraft): the game's per-frame world pass (camera, entities through the entity renderers,
// particles) with no device behind it, so the renderers and the mixins on them run as in the game; nothing is drawn,
// the vertices are counted and dropped.
package host.game;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;

import org.joml.AxisAngle4f;
import org.joml.Matrix4f;

final class WorldRender {
    private static final double RANGE = 64.0;
    private static final Random RANDOM = new Random();
    /** What the last frame drew, as the {@code frame} input prints it. */
    private List<String> last = List.of("no frame yet");

    /** The game builds a renderer for every entity type at start; vanilla mobs get a plain living one here. */
    WorldRender(EntityRendererProvider.Context context) {
        EntityRenderDispatcher dispatcher = Minecraft.m_91087_().m_91290_();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            if (dispatcher.standInRenderer(type) != null) continue;
            if (type.m_20674_() != MobCategory.MISC || type == EntityType.f_20532_)
                dispatcher.standInRegister(type, new Living(context));
        }
    }

    /** One frame of the world: the camera (hurt tilt on the view pose, field of view), the entities, the particles. */
    void frame(float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        List<String> lines = new ArrayList<>();
        PoseStack view = new PoseStack();
        mc.f_91063_.m_109089_(partialTick, 0L, view);
        float tilt = view.m_85850_().m_252922_().getRotation(new AxisAngle4f()).angle;
        lines.add(String.format("frame fov %.2f tilt %.2f", mc.f_91063_.standInFov(), Math.toDegrees(tilt)));
        renderEntities(mc, partialTick, lines);
        renderParticles(mc, partialTick, lines);
        last = lines;
    }

    /** The {@code frame} input: what the last frame drew, one line per entity and one for the particles. */
    void dump() {
        last.forEach(Actions::say);
    }

    /** The entity pass: every entity of the client level near the camera, at its interpolated place. */
    @SuppressWarnings("unchecked")
    private void renderEntities(Minecraft mc, float partialTick, List<String> lines) {
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        for (Entity e : mc.f_91073_.allEntities()) {
            if (e == mc.f_91074_ || e.m_20182_().m_82557_(camera) > RANGE * RANGE) continue;
            EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) mc.m_91290_().standInRenderer(e.m_6095_());
            if (renderer == null) continue;
            PoseStack pose = new PoseStack();
            Vec3 at = e.m_20182_().m_82546_(camera);
            pose.m_85837_(at.f_82479_, at.f_82480_, at.f_82481_);
            Buffers buffers = new Buffers();
            renderer.m_7392_(e, e.m_146908_(), partialTick, pose, buffers, 0xF000F0);
            StringBuilder b = new StringBuilder(String.format("  #%d %s %s:", e.m_19879_(),
                    BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()), renderer.getClass().getSimpleName()));
            buffers.byType.forEach((type, v) -> b.append(' ').append(type).append(' ').append(v).append(';'));
            mc.getItemRenderer().standInTakeDrawn().forEach(item -> b.append(" item ").append(item).append(';'));
            lines.add(b.toString());
        }
    }

    /** The particles of the engine, each drawn as the game does (a camera-facing quad for most). */
    private static void renderParticles(Minecraft mc, float partialTick, List<String> lines) {
        Camera camera = mc.f_91063_.m_109153_();
        Map<String, Integer> byClass = new LinkedHashMap<>();
        Vertices vertices = new Vertices();
        for (Particle p : mc.f_91061_.standInParticles()) {
            p.m_5744_(vertices, camera, partialTick);
            byClass.merge(p.getClass().getSimpleName(), 1, Integer::sum);
        }
        lines.add("  particles " + byClass + " " + vertices.standInVertexCount() + " vertices");
    }

    /** The client's side of sendParticles (the game's particle packet): count particles, spread by a gaussian. */
    static void particles(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count,
                          double dx, double dy, double dz, double speed) {
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        if (client == null || client.m_46472_() != level.m_46472_()) return;
        if (count == 0) {
            client.m_7106_(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            client.m_7106_(particle, x + RANDOM.nextGaussian() * dx, y + RANDOM.nextGaussian() * dy,
                    z + RANDOM.nextGaussian() * dz, RANDOM.nextGaussian() * speed, RANDOM.nextGaussian() * speed,
                    RANDOM.nextGaussian() * speed);
        }
    }

    /** One entity's buffers: a vertex counter per render type. */
    private static final class Buffers implements MultiBufferSource {
        final Map<String, Vertices> byType = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return byType.computeIfAbsent(type.toString(), k -> new Vertices());
        }
    }

    /** A counting builder that also keeps the last colour and the height the vertices span. */
    private static final class Vertices extends BufferBuilder {
        int rgb;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        Vertices() {
            super(0);
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            rgb = (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
            return this;
        }

        @Override
        public String toString() {
            int count = standInVertexCount();
            return String.format("%d vertices color %06x height %.2f", count, rgb, count == 0 ? 0.0 : maxY - minY);
        }
    }

    /** A vanilla mob's renderer; with no model or texture here, its model is a box one block high. */
    private static final class Living extends LivingEntityRenderer<LivingEntity, EntityModel<LivingEntity>> {
        Living(EntityRendererProvider.Context context) {
            super(context, new Box(), 0.5F);
        }

        @Override
        public ResourceLocation m_5478_(LivingEntity entity) {
            ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
            return new ResourceLocation(id.m_135827_(), "textures/entity/" + id.m_135815_() + ".png");
        }
    }

    /** The box: four sides of a unit cube standing on the entity's feet, in the colour the renderer asks for. */
    private static final class Box extends EntityModel<LivingEntity> {
        private static final float[][] CORNERS = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};

        @Override
        public void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                   float r, float g, float b, float a) {
            Matrix4f m = pose.m_85850_().m_252922_();
            for (int i = 0; i < 4; i++) {
                float[] p = CORNERS[i], q = CORNERS[(i + 1) % 4];
                buffer.m_252986_(m, p[0], 0, p[1]).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
                buffer.m_252986_(m, q[0], 0, q[1]).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
                buffer.m_252986_(m, q[0], 1, q[1]).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
                buffer.m_252986_(m, p[0], 1, p[1]).m_85950_(r, g, b, a).m_85969_(light).m_5752_();
            }
        }
    }
}
