package com.renterix.entity;

import com.renterix.anim.BossAbsorb;
import com.renterix.anim.GlowDustOptions;
import com.renterix.client.ScreenShake;
import com.renterix.platform.Services;
import com.renterix.reg.ModEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A capture beam between a {@link #source} and a {@link #target} entity: on the client, glowing
 * motes drift from the target toward the source. The entity sits at the MIDPOINT between the two
 * and expires after {@link #duration} ticks or once either end is gone.
 */
public class RetrievalBeamEntity extends Entity {
    /**
     * The endpoints are stored as per-session entity ids so the client can resolve them. They
     * cannot be carried across a reload, and this entity is never saved.
     */
    private static final EntityDataAccessor<Integer> DATA_SOURCE_ID =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);
    // End colour of the beam; equals #DATA_COLOR unless set by the boss-capture constructor.
    private static final EntityDataAccessor<Integer> DATA_COLOR_END =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);
    // Boss capture only: when true the client runs the rumble + screen-shake cinematic.
    private static final EntityDataAccessor<Boolean> DATA_BOSS =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135035_);

    public RetrievalBeamEntity(EntityType<? extends RetrievalBeamEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19811_ = true;
    }

    public RetrievalBeamEntity(Level level, Entity source, Entity target, int color, int duration) {
        this(ModEntities.retrievalBeam(), level);
        // If either entity is later removed, the id stops resolving and the beam expires.
        this.f_19804_.m_135381_(DATA_SOURCE_ID, source.m_19879_());
        this.f_19804_.m_135381_(DATA_TARGET_ID, target.m_19879_());
        this.f_19804_.m_135381_(DATA_COLOR, color);
        this.f_19804_.m_135381_(DATA_COLOR_END, color); // same colour unless overridden
        this.f_19804_.m_135381_(DATA_DURATION, duration);
        this.f_19804_.m_135381_(DATA_SEED, level.m_213780_().m_188502_());
        // The beam is positioned before being added, so the first sync already places it between
        // the endpoints.
        this.moveToMidpoint(source, target);
    }

    /** Boss-capture variant: separate start and end colours plus the boss flag. */
    public RetrievalBeamEntity(Level level, Entity source, Entity target, int colorStart, int colorEnd, int duration, boolean boss) {
        this(level, source, target, colorStart, duration);
        this.f_19804_.m_135381_(DATA_COLOR_END, colorEnd);
        this.f_19804_.m_135381_(DATA_BOSS, boss);
    }

    // Random seed picked at spawn and synced to the client.
    private static final EntityDataAccessor<Integer> DATA_SEED =
            SynchedEntityData.m_135353_(RetrievalBeamEntity.class, EntityDataSerializers.f_135028_);

    @Override
    protected void m_8097_() {
        // -1 marks an unset endpoint; source() and target() then return null.
        this.f_19804_.m_135372_(DATA_SOURCE_ID, -1);
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
        this.f_19804_.m_135372_(DATA_COLOR, 0xFFFFFF);
        this.f_19804_.m_135372_(DATA_DURATION, 40);
        this.f_19804_.m_135372_(DATA_SEED, 0);
        this.f_19804_.m_135372_(DATA_COLOR_END, 0xFFFFFF);
        this.f_19804_.m_135372_(DATA_BOSS, false);
    }

    /** Start colour of the beam; used for the motes. */
    public int color() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    /** End colour of the beam (same as {@link #color()} unless set). */
    public int colorEnd() {
        return this.f_19804_.m_135370_(DATA_COLOR_END);
    }

    /** True for a boss-capture beam, which drives the client screen-shake cinematic. */
    public boolean isBossCapture() {
        return this.f_19804_.m_135370_(DATA_BOSS);
    }

    public int duration() {
        return this.f_19804_.m_135370_(DATA_DURATION);
    }

    /** Per-spawn random seed. */
    public int seed() {
        return this.f_19804_.m_135370_(DATA_SEED);
    }

    /** Fraction of the duration elapsed, capped at 1. */
    public float progress(float partialTick) {
        // Example: duration 40, tick 20, partial 0.5 gives 20.5 / 40 = 0.5125. The max(1, ...)
        // guards against a zero or negative duration.
        return Math.min(1f, (this.f_19797_ + partialTick) / Math.max(1, this.duration()));
    }

    /** Resolved source entity, or null if gone. */
    @Nullable
    public Entity source() {
        int id = this.f_19804_.m_135370_(DATA_SOURCE_ID);
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    /** Resolved target entity, or null if gone. */
    @Nullable
    public Entity target() {
        int id = this.f_19804_.m_135370_(DATA_TARGET_ID);
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Entity source = this.source();
        Entity target = this.target();

        if (!this.m_9236_().f_46443_) {
            // Server: expire once the endpoints are gone or the duration elapses.
            if (source == null || target == null || this.f_19797_ > this.duration()) {
                this.m_146870_();
                return;
            }
            this.moveToMidpoint(source, target);
            return;
        }

        // Client: register this beam against its target so renders can read its progress.
        int tid = this.f_19804_.m_135370_(DATA_TARGET_ID);
        // This put runs every tick, so for a shared target the beam that ticked last wins.
        if (tid >= 0) CLIENT_BEAM_BY_TARGET.put(tid, this);

        this.spawnMotes(source, target);
        if (this.isBossCapture()) this.bossClientTick();
    }

    /** Spawn glow motes around the target's midsection drifting toward the source. Client-side only. */
    private void spawnMotes(@Nullable Entity source, @Nullable Entity target) {
        // Boss beams spawn every tick, normal ones every 3rd tick.
        int every = this.isBossCapture() ? 1 : 3;
        if (source == null || target == null || this.f_19797_ % every != 0) return;
        // Stop spawning for the last 20% of the flight.
        if (this.progress(0f) > 0.80f) return;
        // Motes start at the target's midsection.
        Vec3 tBase = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // They head for a player's hand (eye minus a bit), or any other source's midsection.
        Vec3 sBase = source.m_20182_().m_82520_(0,
                source instanceof Player ? source.m_20192_() - 0.25 : source.m_20206_() * 0.5, 0);
        Vec3 dir = sBase.m_82546_(tBase);
        double dist = dir.m_82553_();
        // Below 0.5 apart there is no meaningful direction, and dividing by a near-zero length
        // would blow up the velocity.
        if (dist < 0.5) return;
        dir = dir.m_82490_(1.0 / dist); // unit, target -> source

        int rgb = this.color();
        // The horizontal spread never drops below 0.3, even for thin targets.
        double spread = Math.max(0.3, target.m_20205_() * 0.5);
        double x = tBase.f_82479_ + (f_19796_.m_188500_() - 0.5) * spread;
        double y = tBase.f_82480_ + (f_19796_.m_188500_() - 0.5) * target.m_20206_() * 0.6;
        double z = tBase.f_82481_ + (f_19796_.m_188500_() - 0.5) * spread;
        // The speed is dist / 17 scaled by 0.6 to 1.0, so a mote would need about 17 to 28 ticks
        // to cover the distance at constant velocity.
        double speed = dist / 17.0 * (0.6 + f_19796_.m_188500_() * 0.4);
        this.m_9236_().m_7106_(GlowDustOptions.of(rgb, 0.55f), x, y, z,
                dir.f_82479_ * speed, dir.f_82480_ * speed, dir.f_82481_ * speed);
    }

    // Last boss pulse index that triggered a screen shake (client).
    private int lastPulse = -1;

    private void bossClientTick() {
        float progress = this.progress(0f);
        // Continuous rumble scaled by progress, plus a stronger pulse on each new beat.
        ScreenShake.rumble(this, progress);
        int idx = BossAbsorb.pulseIndex(progress);
        // lastPulse only ever rises, so each pulse index shakes once. Index 2 gives strength 1.0 +
        // 2 * 0.6 = 2.2.
        if (idx > this.lastPulse) {
            this.lastPulse = idx;
            ScreenShake.pulse(this, 1.0f + idx * 0.6f);
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (this.m_9236_().f_46443_) {
            // Removing by key and value leaves any newer beam already registered for the same
            // target in place.
            CLIENT_BEAM_BY_TARGET.remove(this.f_19804_.m_135370_(DATA_TARGET_ID), this);
            // A boss beam removed past 70% progress counts as a finished capture.
            if (this.isBossCapture() && this.progress(0f) > 0.7f) ScreenShake.onBossCaptured(this);
        }
        // Client cleanup runs first, while the synced target id and tick count are still
        // available.
        super.m_142687_(reason);
    }

    /** Client-side beam registry keyed by TARGET entity id, so a render can read that entity's absorb
     *  progress from its own beam, and the boss cinematic can be looked up by target. */
    private static final Map<Integer, RetrievalBeamEntity> CLIENT_BEAM_BY_TARGET = new HashMap<>();

    /** Client: the progress [0,1] of the beam registered for this target, else 0. */
    public static float clientAbsorbProgress(int targetEntityId, float partialTick) {
        if (CLIENT_BEAM_BY_TARGET.isEmpty()) return 0f;
        RetrievalBeamEntity beam = CLIENT_BEAM_BY_TARGET.get(targetEntityId);
        if (beam == null || beam.m_213877_()) return 0f;
        // The result is clamped to 0..1 whatever progress returns.
        return Math.max(0f, Math.min(1f, beam.progress(partialTick)));
    }

    /** Client: the boss-capture beam registered for this target, or null. */
    @Nullable
    public static RetrievalBeamEntity clientBossBeam(int targetEntityId) {
        if (CLIENT_BEAM_BY_TARGET.isEmpty()) return null;
        RetrievalBeamEntity beam = CLIENT_BEAM_BY_TARGET.get(targetEntityId);
        return beam != null && !beam.m_213877_() && beam.isBossCapture() ? beam : null;
    }
    /** Client: drop all registered beams. */
    public static void clearClientState() {
        CLIENT_BEAM_BY_TARGET.clear();
    }

    /** Place the entity at the MIDPOINT between the endpoints. */
    private void moveToMidpoint(Entity source, Entity target) {
        // Example: endpoints (0,0,0) and (4,2,0) give a midpoint of (2,1,0).
        Vec3 mid = source.m_20182_().m_82549_(target.m_20182_()).m_82490_(0.5);
        this.m_6034_(mid.f_82479_, mid.f_82480_, mid.f_82481_);
    }

    /**
     * The beam is transient. It is never written to the save, which is why both NBT methods are
     * empty.
     */
    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return Services.PLATFORM.getEntitySpawnPacket(this);
    }
}
