package com.renterix.client;

import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * A small spinning floating diamond over any loaded mob whose UUID matches a
 * released-mob UUID stored in one of the local player's capture items
 * (inventory, cursor or belt).
 *
 * <p>Matching is by UUID. Mobs within the configured range are always marked;
 * farther ones only while the player is aiming at them within
 * {@link #AIM_RANGE} blocks. The owned set is rebuilt every
 * {@link #REFRESH_TICKS} game ticks; a config toggle turns the marker off.
 */
public final class OwnedMobMarker {
    private OwnedMobMarker() {}

    private static final double AIM_RANGE = 64.0D;
    private static final int REFRESH_TICKS = 10;

    private static final int TOP_LIGHT = 0xFF8AD0;
    private static final int TOP_DARK = 0xF25CB4;
    private static final int BOTTOM_LIGHT = 0xD93F92;
    private static final int BOTTOM_DARK = 0xB32773;

    /**
     * Ownership is keyed by mob UUID; the set is shared by all marker calls.
     */
    private static final Set<UUID> OWNED = new HashSet<>();
    private static long lastRefresh = Long.MIN_VALUE;

    public static void render(LivingEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffers) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // refresh() reads the level's game time, so nothing proceeds without a level.
        if (player == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        CaptureConfig cfg = CaptureConfig.get();
        if (!cfg.ownedMobMarker || entity == player || entity.m_20145_()) return;

        refresh(mc, player);
        // Only mobs whose UUID is in the owned set get a marker.
        if (OWNED.isEmpty() || !OWNED.contains(entity.m_20148_())) return;

        Camera cam = mc.f_91063_.m_109153_();
        Vec3 eye = cam.m_90583_();
        Vec3 at = entity.m_20318_(partialTick);
        double dist = eye.m_82554_(at);
        // Nearby: always marked. Farther away: only while the player is aiming at
        // the mob within AIM_RANGE blocks.
        if (dist > cfg.ownedMarkerRange && (dist > AIM_RANGE || !isAimedAt(entity, cam, eye))) return;

        float t = entity.f_19797_ + partialTick;
        float bob = (float) Math.sin(t * 0.1D) * 0.06f;   // gentle bob
        // Keep its apparent on-screen size roughly constant instead of shrinking
        // to near-nothing when the mob is far away.
        float scale = 0.16f * (float) Math.max(1.0D, dist / 10.0D);
        pose.m_85836_();
        // The gem's half-height is 1 before scaling. Adding scale keeps its lower tip 0.45 blocks
        // (plus bob) above the mob's top.
        pose.m_85837_(0, entity.m_20206_() + 0.45D + bob + scale, 0);
        // Spins 4 degrees per tick, driven by the entity's tick count, so each mob spins
        // independently.
        pose.m_252781_(Axis.f_252436_.m_252977_(t * 4f));   // spin
        pose.m_85841_(scale, scale, scale);
        drawGem(pose.m_85850_().m_252922_(), buffers.m_6299_(RenderType.m_269166_()));
        pose.m_85849_();
    }

    /** Is the player's crosshair actually on this entity within {@link #AIM_RANGE} blocks? */
    private static boolean isAimedAt(LivingEntity entity, Camera cam, Vec3 eye) {
        Vec3 look = new Vec3(cam.m_253058_());
        // The box is inflated by 0.5, so aiming just beside a small mob still counts.
        AABB box = entity.m_20191_().m_82400_(0.5D);
        // An eye already inside the inflated box counts as aiming, because the ray would start
        // inside it.
        return box.m_82390_(eye) || box.m_82371_(eye, eye.m_82549_(look.m_82490_(AIM_RANGE))).isPresent();
    }

    /** Octahedron (8-facet diamond) with faces alternating brighter/dimmer for depth. */
    private static void drawGem(Matrix4f m, VertexConsumer vc) {
        final float h = 1.0f;   // half-height
        final float w = 0.62f;  // equatorial radius
        float[][] ring = {{w, 0, 0}, {0, 0, w}, {-w, 0, 0}, {0, 0, -w}};
        for (int i = 0; i < 4; i++) {
            float[] a = ring[i];
            float[] b = ring[(i + 1) % 4];
            boolean light = (i % 2 == 0);
            // The four top faces alternate light and dark by index parity. The bottom half swaps a
            // and b so its winding faces outward too.
            tri(m, vc, 0, h, 0, a, b, light ? TOP_LIGHT : TOP_DARK);       // top half
            tri(m, vc, 0, -h, 0, b, a, light ? BOTTOM_LIGHT : BOTTOM_DARK); // bottom half
        }
    }

    /** Emit a single flat-shaded triangle. */
    private static void tri(Matrix4f m, VertexConsumer vc, float x0, float y0, float z0,
                            float[] p1, float[] p2, int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int bl = rgb & 0xff;
        // Slightly translucent, so the mob behind stays faintly visible.
        int alpha = 235;
        vc.m_252986_(m, x0, y0, z0).m_6122_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, p1[0], p1[1], p1[2]).m_6122_(r, g, bl, alpha).m_5752_();
        vc.m_252986_(m, p2[0], p2[1], p2[2]).m_6122_(r, g, bl, alpha).m_5752_();
        // 4th vertex degenerate (repeat p2) -> the quad renders as a triangle
        vc.m_252986_(m, p2[0], p2[1], p2[2]).m_6122_(r, g, bl, alpha).m_5752_();
    }

    /** Rebuild the owned-UUID set from the player's items (throttled to every REFRESH_TICKS game ticks). */
    private static void refresh(Minecraft mc, LocalPlayer player) {
        long now = mc.f_91073_.m_46467_();
        // A game time earlier than the last refresh rebuilds at once, so a rewound clock cannot
        // freeze the set.
        // Subtracting from now keeps the initial Long.MIN_VALUE from overflowing the gap.
        if (now - REFRESH_TICKS < lastRefresh && now >= lastRefresh) return;
        lastRefresh = now;
        // Fully rebuilt each time, so mobs whose items left the player stop being marked.
        OWNED.clear();
        Inventory inv = player.m_150109_();
        for (List<ItemStack> list : List.of(inv.f_35974_, inv.f_35976_, inv.f_35975_)) {
            for (ItemStack s : list) add(s);
        }
        add(player.f_36096_.m_142621_()); // carried on the cursor
        for (ItemStack s : BeltClientState.contents()) add(s);
    }

    private static void add(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) return;
        // Null when the item holds no released mob; such stacks add nothing.
        UUID id = CapturedMobItem.releasedMobUuid(stack);
        if (id != null) OWNED.add(id);
    }
}
