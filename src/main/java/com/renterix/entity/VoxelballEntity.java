package com.renterix.entity;

import com.renterix.GottaCatchemall;
import com.renterix.anim.CaptureFx;
import com.renterix.capture.CaptureHandler;
import com.renterix.item.BallTier;
import com.renterix.owner.OwnerSystem;
import com.renterix.owner.PokemobBehavior;
import com.renterix.platform.Services;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Voxelball: the throwable ball entity.
 *
 * <p>It is a thrown projectile. When it hits a block it drops back as an
 * item; when it hits a living creature it triggers the capture
 * (see {@link com.renterix.capture.CaptureHandler}).</p>
 *
 * <p>Client-visible state (synced via EntityData): the ball tier, the
 * "capturing" flag and the shake counter.</p>
 */
public class VoxelballEntity extends ThrowableItemProjectile {

    /**
     * Stored as the BallTier ordinal, here and in NBT, so reordering the BallTier constants
     * changes the tier of balls already saved.
     */
    private static final EntityDataAccessor<Integer> DATA_TIER =
            SynchedEntityData.m_135353_(VoxelballEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_CAPTURING =
            SynchedEntityData.m_135353_(VoxelballEntity.class, EntityDataSerializers.f_135035_);

    /** Shake counter synced to the client to trigger the wobble animation. */
    private static final EntityDataAccessor<Integer> DATA_SHAKE =
            SynchedEntityData.m_135353_(VoxelballEntity.class, EntityDataSerializers.f_135028_);

    /**
     * NBT keys. Renaming one makes saved balls lose their tier or release payload on load.
     */
    private static final String TAG_TIER = "BallTier";
    private static final String TAG_RELEASE_DATA = "ReleaseData";
    private static final String TAG_RELEASE_ID = "ReleaseEntityId";
    private static final String TAG_RELEASE_LINK = "ReleaseLink";
    private static final String TAG_RELEASE_OWNER = "ReleaseOwner";


    /** Release ball: ticks before it releases on its own if it hasn't hit anything (~10 s). */
    private static final int RELEASE_TIMEOUT_TICKS = 200;

    /** Wobble animation duration (ticks). */
    public static final float SHAKE_ANIM_TICKS = 9f;

    // client-only trackers for triggering shakes
    private int lastShakeSeen = 0; // the synced counter's starting value: no shake yet
    /**
     * MIN_VALUE means no shake has been seen yet, and shakeAngle returns 0 while it holds.
     */
    private int shakeStartTick = Integer.MIN_VALUE;

    /** NBT of the contained pokemob, rebuilt on release. */
    @Nullable
    private CompoundTag releaseData;
    /** Entity id of the contained pokemob (used in logs and saved to NBT). */
    private String releaseEntityId = "";
    /** Link + owner to restore on release. */
    @Nullable
    private UUID releaseLink;
    @Nullable
    private UUID releaseOwner;

    /**
     * Tier stays at the VOXELBALL default until NBT or synced data sets it.
     */
    public VoxelballEntity(EntityType<? extends VoxelballEntity> type, Level level) {
        super(type, level);
    }

    public VoxelballEntity(Level level, LivingEntity thrower, BallTier tier) {
        super(ModEntities.voxelball(), thrower, level);
        setTier(tier);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults: VOXELBALL tier, not capturing, shake counter 0.
        this.f_19804_.m_135372_(DATA_TIER, BallTier.VOXELBALL.ordinal());
        this.f_19804_.m_135372_(DATA_CAPTURING, false);
        this.f_19804_.m_135372_(DATA_SHAKE, 0);
    }

    // ==================== Estado sincronizado ====================

    public BallTier tier() {
        return BallTier.byOrdinal(this.f_19804_.m_135370_(DATA_TIER));
    }

    public void setTier(BallTier tier) {
        this.f_19804_.m_135381_(DATA_TIER, tier.ordinal());
    }

    public boolean isCapturing() {
        return this.f_19804_.m_135370_(DATA_CAPTURING);
    }

    public void setCapturing(boolean v) {
        this.f_19804_.m_135381_(DATA_CAPTURING, v);
    }

    /** Server: triggers a new wobble shake (each call = one shake). */
    public void triggerShake() {
        // The counter only goes up. The client reacts to any change, not to a particular value, so
        // every increment gives exactly one wobble, even after the value wraps past
        // Integer.MAX_VALUE.
        int v = this.f_19804_.m_135370_(DATA_SHAKE);
        this.f_19804_.m_135381_(DATA_SHAKE, v + 1);
    }

    // ==================== Tick ====================

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The client only tracks the shake and returns early. The trail and the release timeout
        // run on the server only.
        if (this.m_9236_().f_46443_) {
            // cliente: detecta un nuevo trigger de sacudida para animarla
            int shake = this.f_19804_.m_135370_(DATA_SHAKE);
            if (shake != lastShakeSeen) {
                lastShakeSeen = shake;
                // shakeStartTick = tick en el que empezó la animación
                shakeStartTick = this.f_19797_;
            }
            return;
        }
        // servidor: estela de magia mientras vuela
        if (!isCapturing() && this.f_19797_ % 2 == 0
                && this.m_9236_() instanceof ServerLevel sl) {
            CaptureFx.trail(sl, this, tier());
        }
        // Release ball: suelta el pokémon tras ~10 s si no golpeó nada.
        if (isRelease() && this.f_19797_ > RELEASE_TIMEOUT_TICKS) {
            doRelease(this.m_20182_());
        }
    }

    // ==================== Release ball ====================

    /** Configura esta bola como una "release ball" que suelta el pokémon contenido. Server. */
    public void setRelease(CompoundTag mobData, String entityId, @Nullable UUID link,
                           @Nullable UUID owner) {
        // A non-null releaseData is what makes this a release ball (see isRelease).
        this.releaseData = mobData;
        // A null id is stored as "", so logging and NBT writes need no null check.
        this.releaseEntityId = entityId == null ? "" : entityId;
        this.releaseLink = link;
        this.releaseOwner = owner;
        // item mostrado por la bola mientras vuela
        this.m_37446_(new ItemStack(ModItems.CAPTURED_MOB.get()));
    }

    public boolean isRelease() {
        return releaseData != null;
    }

    /** Suelta el pokémon contenido en {@code at} y destruye la bola. Server. */
    private void doRelease(Vec3 at) {
        // Once releaseData is cleared, a second call does nothing. A hit and the timeout in the
        // same tick cannot spawn the mob twice.
        if (!(this.m_9236_() instanceof ServerLevel sl) || releaseData == null) return;
        CompoundTag data = releaseData.m_6426_();
        // Cleared before the rebuild, so a failed rebuild still uses up the ball.
        releaseData = null; // un solo uso
        Optional<Entity> opt = EntityType.m_20642_(data, sl);
        // If the data cannot be rebuilt, the ball is removed and nothing is dropped.
        if (opt.isEmpty()) {
            GottaCatchemall.LOG.warn("[{}] No se pudo reconstruir el pokemob '{}' al soltarlo.",
                    GottaCatchemall.MOD_NAME, releaseEntityId);
            this.m_146870_();
            return;
        }
        Entity mob = opt.get();
        // Uses the ball's yaw and zero pitch, and zeroes velocity so the mob does not inherit the
        // throw's motion.
        mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, this.m_146908_(), 0.0f);
        mob.m_20256_(Vec3.f_82478_);
        // Link and owner are applied before the mob is added to the level.
        if (releaseLink != null) OwnerSystem.setLink(mob, releaseLink);
        if (releaseOwner != null) OwnerSystem.setOwner(mob, releaseOwner);
        sl.m_7967_(mob);
        PokemobBehavior.markReleased(mob);
        CaptureFx.release(sl, at, mob, this.tier());
        Sounds.play(sl, mob, ModSounds.RELEASE_BURST, 1.0f, 1.0f);
        this.m_146870_();
    }

    // ==================== Animación de sacudida (solo cliente) ====================

    /**
     * Ángulo (grados) de la sacudida: oscilación senoidal amortiguada que
     * termina en 0. 0 cuando no hay sacudida.
     */
    public float shakeAngle(float partialTick) {
        if (shakeStartTick == Integer.MIN_VALUE) return 0f;
        float elapsed = this.f_19797_ + partialTick - shakeStartTick;
        // Outside the 9-tick window the angle is 0, so the wobble ends at rest.
        if (elapsed < 0 || elapsed > SHAKE_ANIM_TICKS) return 0f;
        float t = elapsed / SHAKE_ANIM_TICKS;          // 0 → 1
        double decay = 1.0 - t;                         // amplitud decreciente
        // sin(3πt) gives 1.5 oscillations. At elapsed 1.5 ticks, t = 1/6: sin = 1 and decay = 5/6,
        // giving 25°. At t = 1 both factors are 0.
        return (float) (Math.sin(t * Math.PI * 3.0) * 30.0 * decay);
    }

    // ==================== Item ====================

    @Override
    protected Item m_7881_() {
        // The item follows the synced tier, so the displayed ball and the dropped item both match
        // the tier.
        return ModItems.byTier(tier());
    }

    // ==================== Impactos ====================

    @Override
    protected boolean m_5603_(Entity target) {
        // Una bola que ya está atrapando no interactúa más.
        return !isCapturing() && super.m_5603_(target);
    }

    @Override
    protected void m_6532_(HitResult result) {
        // On the client only the base handling runs. Capture, release and drop are decided on the
        // server.
        if (this.m_9236_().f_46443_) {
            super.m_6532_(result);
            return;
        }

        // Release ball: el impacto la convierte en Pokémon, venga de bloque o de criatura.
        if (isRelease()) {
            // Release comes before capture, so a release ball that hits a creature never captures
            // it.
            doRelease(spawnPointFor(result));
            return;
        }

        // Impacto contra una criatura → intenta la captura.
        if (result.m_6662_() == HitResult.Type.ENTITY) {
            Entity hit = ((EntityHitResult) result).m_82443_();
            if (hit instanceof LivingEntity living) {
                boolean handled = CaptureHandler.handle(this, living);
                // When handled, this method neither drops nor removes the ball; CaptureHandler
                // decides its fate. Unhandled or non-living hits fall through to the drop.
                if (handled) return; // CaptureHandler decide rebote vs. captura
            }
        }

        // Impacto contra un bloque (o criatura inválida) → cae como item recuperable.
        dropAsItem();
        // The item is spawned before the entity is removed.
        super.m_6532_(result);
        this.m_146870_(); // elimina la entidad (ya soltamos el item)
    }

    /** Punto donde aparecerá el Pokémon: el de impacto, apartado de la cara si fue un bloque. */
    private Vec3 spawnPointFor(HitResult result) {
        Vec3 at = result.m_82450_();
        if (result instanceof BlockHitResult bhr) {
            Vec3i n = bhr.m_82434_().m_122436_();
            // The spawn point moves 0.35 out along the face normal horizontally, and only 0.02
            // vertically. Example: hitting an east face at x = 10.0 spawns at x = 10.35, while a
            // top face lifts it just 0.02.
            at = at.m_82520_(n.m_123341_() * 0.35, n.m_123342_() * 0.02, n.m_123343_() * 0.35);
        }
        return at;
    }

    /** Suelta la bola como item (se recoge y se vuelve a lanzar / pone en el belt). */
    public void dropAsItem() {
        // Only the server spawns the item; a call on the client does nothing.
        if (this.m_9236_().f_46443_) return;
        ItemStack stack = new ItemStack(m_7881_());
        ItemEntity drop = new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), stack);
        drop.m_32060_();
        this.m_9236_().m_7967_(drop);
    }

    // ==================== NBT ====================

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_(TAG_TIER, tier().ordinal());
        // Release fields are written only for a release ball. Link and owner are written only when
        // set.
        if (releaseData != null) {
            tag.m_128365_(TAG_RELEASE_DATA, releaseData);
            tag.m_128359_(TAG_RELEASE_ID, releaseEntityId);
            if (releaseLink != null) tag.m_128362_(TAG_RELEASE_LINK, releaseLink);
            if (releaseOwner != null) tag.m_128362_(TAG_RELEASE_OWNER, releaseOwner);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_(TAG_TIER)) {
            setTier(BallTier.byOrdinal(tag.m_128451_(TAG_TIER)));
        }
        // Reading mirrors writing: absent link or owner keys read back as null.
        if (tag.m_128441_(TAG_RELEASE_DATA)) {
            releaseData = tag.m_128469_(TAG_RELEASE_DATA);
            releaseEntityId = tag.m_128461_(TAG_RELEASE_ID);
            releaseLink = tag.m_128403_(TAG_RELEASE_LINK) ? tag.m_128342_(TAG_RELEASE_LINK) : null;
            releaseOwner = tag.m_128403_(TAG_RELEASE_OWNER) ? tag.m_128342_(TAG_RELEASE_OWNER) : null;
        }
    }

    // ==================== Spawn packet ====================

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet comes from the platform service.
        return Services.PLATFORM.getEntitySpawnPacket(this);
    }
}
