package com.renterix.client;

import com.renterix.item.CapturedMobItem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Client-side live 3D preview of a captured mob entity loaded from NBT.
 * The entity is rebuilt only when the stack's entity tag changes; the
 * "UUID"/"id" inside that tag decides whether the pop-in restarts.
 */
public final class MobPreview {
    @Nullable private CompoundTag cachedData;
    @Nullable private Object cachedKey;
    @Nullable private LivingEntity cachedEntity;
    private long shownAt;
    private long lastSeen;

    /** The live preview entity for this stack's captured-mob NBT, or null for non-filled stacks / null stack. */
    @Nullable
    public LivingEntity entityFor(@Nullable ItemStack stack) {
        long now = GuiFx.now();
        // A gap of over 150 ms since the last call means the preview was not drawn in between, so
        // the pop-in restarts as if freshly opened.
        if (now - lastSeen > 150) shownAt = now; // (re-)opened -> restart the pop-in
        lastSeen = now;
        CompoundTag data = stack == null ? null : CapturedMobItem.filledEntityData(stack);
        if (data == null) {
            cachedData = null;
            cachedKey = null;
            cachedEntity = null;
            return null;
        }
        // An identical tag reuses the cached entity. The mob is rebuilt only when the stored data
        // differs from the last data seen.
        if (!data.equals(cachedData)) {
            Object key = keyOf(data);
            // The data changed, but the same UUID (or the same "id" when there is no UUID) keeps
            // the running pop-in.
            if (!key.equals(cachedKey)) shownAt = now; // a different mob arrived -> new pop-in
            cachedKey = key;
            cachedData = data.m_6426_();
            // May be null, for example with no client level. cachedData is already updated, so no
            // rebuild is tried again until the tag changes.
            cachedEntity = create(data);
        }
        return cachedEntity;
    }

    private static Object keyOf(CompoundTag data) {
        // The key is the UUID when present, else the "id" string. Two UUID-less mobs of one type
        // therefore share a key and do not restart the pop-in.
        return data.m_128403_("UUID") ? data.m_128342_("UUID") : data.m_128461_("id");
    }

    /** Milliseconds since this mob's preview first appeared (drives the pop-in). */
    public long age() {
        return GuiFx.now() - shownAt;
    }


    @Nullable
    public static LivingEntity create(CompoundTag data) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) return null;
        try {
            return EntityType.m_20642_(data, level)
                    .filter(e -> e instanceof LivingEntity)
                    .map(e -> (LivingEntity) e)
                    .orElse(null);
        } catch (RuntimeException e) {
            return null; // malformed stored data -> no preview, never crash
        }
    }

    /** Render centered at (cx, baseY); {@code zoom} multiplies the auto-framed size. */
    public static void render(GuiGraphics g, LivingEntity entity, int cx, int baseY, int boxW, int boxH,
                              float yawDegrees, float zoom) {
        float mobH = Math.max(entity.m_20206_(), entity.m_20205_() * 1.1f);
        // The 0.3 floor stops tiny mobs blowing up. For example, box 60x100 with mobH 1.8: min(78,
        // 54) / 1.8 = 30, times zoom, clamped to 4..80.
        int scale = (int) Mth.m_14036_((Math.min(boxH * 0.78f, boxW * 0.9f) / Math.max(0.3f, mobH)) * zoom, 4, 80);
        renderAt(g, entity, cx, baseY, scale, yawDegrees);
    }

    /**
     * Render with an explicit scale + facing.
     * {@code yawDegrees} is added to 180°.
     */
    public static void renderAt(GuiGraphics g, LivingEntity entity, int cx, int baseY, int scale,
                                float yawDegrees) {
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        Quaternionf tilt = new Quaternionf().rotateX(-0.20943952f);
        pose.mul(tilt);

        // The entity is the shared cached instance. Its rotations are saved here and restored
        // after drawing, so the forced pose never leaks into later frames.
        float savedBodyRot = entity.f_20883_;
        float savedYRot = entity.m_146908_();
        float savedXRot = entity.m_146909_();
        float savedHeadRotO = entity.f_20886_;
        float savedHeadRot = entity.f_20885_;

        entity.f_20883_ = 180f + yawDegrees;
        entity.m_146922_(180f + yawDegrees);
        entity.m_146926_(0f);
        // Head and body get the same yaw, so the head never looks turned against the body.
        entity.f_20885_ = entity.m_146908_();
        entity.f_20886_ = entity.m_146908_();

        InventoryScreen.m_280432_(g, cx, baseY, scale, pose, tilt, entity);

        entity.f_20883_ = savedBodyRot;
        entity.m_146922_(savedYRot);
        entity.m_146926_(savedXRot);
        entity.f_20886_ = savedHeadRotO;
        entity.f_20885_ = savedHeadRot;
    }
}
