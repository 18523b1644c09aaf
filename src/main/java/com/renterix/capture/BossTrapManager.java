package com.renterix.capture;

import com.renterix.GottaCatchemall;
import com.renterix.advancement.ModCriteria;
import com.renterix.anim.BossAbsorb;
import com.renterix.anim.CaptureFx;
import com.renterix.anim.ServerTickTasks;
import com.renterix.backup.PokemobBackups;
import com.renterix.config.CaptureConfig;
import com.renterix.entity.CaptureTrapEntity;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.heal.PokemobHealth;
import com.renterix.item.CapturedMobItem;
import com.renterix.mobdex.DexService;
import com.renterix.owner.OwnerSystem;
import com.renterix.owner.PokemobBehavior;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModSounds;
import com.renterix.util.MobKind;
import com.renterix.util.Sounds;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Captures bosses with a capture trap. A Master Ball always catches the
 * boss; other ball tiers roll the configured boss capture chance. The
 * capture is a timed sequence: the boss is frozen in place, a beam and
 * colored pulses run for the configured window, and the boss is then
 * stored in a capture item dropped at the trap.
 * <p>
 * While a capture runs the boss is held in a frozen state via
 * {@link #shouldFreeze(LivingEntity)} and its loot/XP is suppressed via
 * {@link #shouldSuppressLoot(LivingEntity)}. If the ball breaks, the boss
 * dies normally.
 */
public final class BossTrapManager {

    private BossTrapManager() {}

    /**
     * Shared by every level. startCapture adds a UUID to both sets, and cleanup, the catch in
     * onDeath or clear() removes it. A UUID left behind keeps that entity frozen with no loot.
     */
    private static final Set<UUID> FROZEN = new HashSet<>();
    private static final Set<UUID> NO_LOOT = new HashSet<>();

    /** Palette shown around a boss during the boss capture. */
    private static final int[] BOSS_PALETTE = { 0xFF1E4A, 0xB03BFF, 0x3B7BFF, 0xFFC83B };

    /** Boss-capture beam color pair. */
    private static final int COLOR_START = 0xFF1E4A;
    private static final int COLOR_END = 0x3B7BFF;

    /** True while a boss is held in a frozen capture state. */
    public static boolean shouldFreeze(LivingEntity entity) {
        // The isEmpty check skips the hash lookup in the usual case where no boss capture is
        // running. Markers are keyed by UUID, so they hold no reference to the entity.
        return !FROZEN.isEmpty() && FROZEN.contains(entity.m_20148_());
    }

    /** True while a boss should not drop loot/XP. */
    public static boolean shouldSuppressLoot(LivingEntity entity) {
        return !NO_LOOT.isEmpty() && NO_LOOT.contains(entity.m_20148_());
    }

    /** Releases all frozen and loot-suppression markers. */
    public static void clear() {
        FROZEN.clear();
        NO_LOOT.clear();
    }

    /**
     * Tries to capture a dying boss with a nearby armed capture trap.
     */
    public static void onDeath(LivingEntity boss) {
        // A throw here must never reach the death path and must never leave the
        // FROZEN/NO_LOOT markers orphaned.
        try {
            tryCapture(boss);
        } catch (Throwable t) {
            // Undoes the markers in case the throw came after startCapture had already added them.
            FROZEN.remove(boss.m_20148_());
            NO_LOOT.remove(boss.m_20148_());
            GottaCatchemall.LOG.error("[{}] Fall\u00f3 la captura de jefe con trampa", GottaCatchemall.MOD_NAME, t);
        }
    }

    private static void tryCapture(LivingEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Only for wild bosses, not for players or owned mobs.
        if (boss instanceof Player || OwnerSystem.isOwnedPokemob(boss)) {
            return;
        }
        // Cobblemon Pokémon are left to Cobblemon.
        if (CobblemonCompat.isPokemon(boss)) {
            return;
        }
        if (boss instanceof EnderDragon) {
            return;
        }
        CaptureConfig cfg = CaptureConfig.get();
        String entityId = BuiltInRegistries.f_256780_.m_7981_(boss.m_6095_()).toString();
        if (!cfg.isBoss(entityId, boss.m_21233_())) {
            return;
        }
        // Honour the blacklist also for trap captures.
        if (cfg.isBlacklisted(entityId)) {
            return;
        }

        CaptureTrapEntity trap = findTrap(level, boss, cfg.bossTrapRadius);
        if (trap == null) {
            // Log why nearby traps did not qualify.
            for (CaptureTrapEntity near : level.m_45976_(CaptureTrapEntity.class,
                    boss.m_20191_().m_82400_(Math.max(1.0, cfg.bossTrapRadius) * 3.0))) {
                GottaCatchemall.LOG.info(
                        "[{}] Trampa de jefe NO v\u00e1lida para {}: armada={} capturando={} distancia={} (radio {})",
                        GottaCatchemall.MOD_NAME, entityId, near.isArmed(), near.isCapturing(),
                        String.format("%.1f", Math.sqrt(near.m_20280_(boss))), cfg.bossTrapRadius);
            }
            return;
        }

        // A Master Ball always captures. Other tiers roll the configured non-master chance.
        boolean master = cfg.isMasterBall(trap.ballId());
        // A Master Ball skips the roll entirely.
        boolean success = master || level.f_46441_.m_188500_() < cfg.bossTrapNonMasterChance;
        GottaCatchemall.LOG.info("[{}] Trampa de jefe: mob={} ball={} -> {}",
                GottaCatchemall.MOD_NAME, entityId, trap.ballId(), success ? "CAPTURA" : "ROTA");

        if (!success) {
            // Ball breaks: the boss dies as normal.
            breakTrap(level, trap, boss);
            return;
        }

        startCapture(level, boss, trap, entityId);
    }

    /** Choose the trap that may capture this boss. */
    @Nullable
    private static CaptureTrapEntity findTrap(ServerLevel level, LivingEntity boss, double radius) {
        // Only traps passing isReady are considered. The radius is floored at 1 block.
        AABB box = boss.m_20191_().m_82400_(Math.max(1.0, radius));
        List<CaptureTrapEntity> traps = level.m_6443_(CaptureTrapEntity.class, box,
                CaptureTrapEntity::isReady);
        // Prefer Master Balls, then higher tiers, then the closest trap.
        return traps.stream()
                .min(Comparator
                        .comparingInt(
                                (CaptureTrapEntity t) -> CaptureConfig.get().isMasterBall(t.ballId()) ? 0 : 1)
                        .thenComparingInt(t -> -t.tier().ordinal())
                        .thenComparingDouble(t -> t.m_20280_(boss)))
                .orElse(null);
    }

    private static void breakTrap(ServerLevel level, CaptureTrapEntity trap, LivingEntity boss) {
        CaptureFx.shatter(level, trap, trap.ballId());
        Sounds.play(level, trap, ModSounds.BALL_BREAK, 1.0f, 0.9f);
        Component msg = Component.m_237110_("message.renterix.boss_trap_broke", boss.m_7755_())
                .m_130940_(ChatFormatting.RED);
        for (ServerPlayer p : level.m_6907_()) {
            // Compared as squared distance, so the message reaches players within 64 blocks.
            if (p.m_20280_(trap) < 64 * 64) {
                p.m_5661_(msg, false);
            }
        }
        trap.m_146870_();
    }

    private static void startCapture(ServerLevel level, LivingEntity boss, CaptureTrapEntity trap,
            String entityId) {
        CaptureConfig cfg = CaptureConfig.get();
        UUID id = boss.m_20148_();
        FROZEN.add(id);
        NO_LOOT.add(id);
        trap.setCapturing(true);

        // Snapshot of the boss that is stored in the capture item.
        CompoundTag snapshot = new CompoundTag();
        boss.m_20240_(snapshot);
        // The snapshot is taken once, at death. Changes to the boss during the window are not
        // stored.
        snapshot.m_128359_("id", entityId);
        // Removes the death and hurt timers so the stored mob does not carry them into its next
        // spawn.
        snapshot.m_128473_("DeathTime");
        snapshot.m_128473_("HurtTime");
        snapshot.m_128473_("HurtByTimestamp");
        // Clear any burning state carried by the snapshot.
        PokemobHealth.extinguish(snapshot);
        float max = PokemobHealth.maxHealth(snapshot);
        // Falls back to the live entity's max health when the snapshot has no usable value.
        if (max <= 0f) {
            max = boss.m_21233_();
        }
        PokemobHealth.setHealth(snapshot,
                Math.max(1f, (float) (max * Mth.m_14008_(cfg.bossReviveHpFraction, 0.01, 1.0))));

        String transKey = boss.m_6095_().m_20675_();
        String mobName = boss.m_7755_().getString();
        boolean hostile = boss instanceof Mob mob && PokemobBehavior.isHostile(mob);
        String ballId = trap.ballId();
        // The capture window is limited to 40..200 ticks.
        int total = Mth.m_14045_(cfg.bossFreezeWindowTicks, 40, 200);

        // Continuous energy beam from the capture ball to the boss.
        RetrievalBeamEntity beam = new RetrievalBeamEntity(level, trap, boss, COLOR_START, COLOR_END, total, true);
        level.m_7967_(beam);
        // Charge pitch scales with the length of the capture window.
        float chargePitch = Mth.m_14036_(2.0f / (total / 20.0f), 0.5f, 2.0f) * 0.85f;
        Sounds.play(level, boss, ModSounds.RECALL_CHARGE, 1.4f, chargePitch);
        announce(level, trap, Component.m_237110_("message.renterix.boss_trap_absorbing",
                boss.m_7755_()).m_130940_(ChatFormatting.LIGHT_PURPLE));

        ServerTickTasks.submit(new ServerTickTasks.Task() {
            int tick = 0;
            int lastPulse = -1;

            @Override
            public boolean step() {
                // Any of these three conditions ends the sequence early but still runs finish. The
                // capture item is still made, at the trap or, if the trap is gone, at the boss.
                if (boss.m_213877_() || !trap.m_6084_() || boss.m_9236_() != level) {
                    finish();
                    return true;
                }
                tick++;
                // Progress runs from 1/total up to exactly 1.0 on the last tick.
                float p = tick / (float) total;

                if (tick % 2 == 0) {
                    CaptureFx.bossAbsorbStep(level, boss, trap, BOSS_PALETTE, p);
                }
                // Pulse whenever the pulse index advances.
                int idx = BossAbsorb.pulseIndex(p);
                // lastPulse starts at -1 so index 0 fires on the first tick. An index at or below
                // one already played never replays. Shake pitch runs 0.7 for index 0 and 1.3 for
                // index 3.
                if (idx > lastPulse) {
                    lastPulse = idx;
                    CaptureFx.bossPulse(level, boss, trap, BOSS_PALETTE, idx, p);
                    Sounds.play(level, trap, ModSounds.BALL_SHAKE, 1.3f, 0.7f + idx * 0.2f);
                }

                if (tick >= total) {
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void cancel() {
                cleanup();
                beam.m_146870_();
            }

            void cleanup() {
                FROZEN.remove(id);
                NO_LOOT.remove(id);
            }

            void finish() {
                Vec3 at = trap.m_6084_() ? trap.m_20182_() : boss.m_20182_();
                Item ballItem = hostile ? ModItems.CAPTURED_MOB_HOSTILE.get() : ModItems.CAPTURED_MOB.get();
                // Resolves only an online placer. Offline placers get ownership by UUID and name,
                // and their dex entry is recorded through the server.
                ServerPlayer placer = trap.placer() == null
                        ? null
                        : level.m_7654_().m_6846_().m_11259_(trap.placer());
                ItemStack stack = CapturedMobItem.createFilled(ballItem, snapshot, entityId, transKey, mobName,
                        ballId, placer);
                if (placer == null && trap.placer() != null) {
                    CapturedMobItem.setOwner(stack, trap.placer(), trap.placerName());
                }
                if (placer != null) {
                    DexService.record(placer, boss, true);
                } else if (trap.placer() != null) {
                    DexService.record(level.m_7654_(), trap.placer(), entityId, MobKind.of(boss).name(), true);
                }
                beam.m_146870_();
                // Markers are released before the boss is removed.
                cleanup();
                boss.m_146870_();
                trap.m_146870_();

                ItemEntity item = new ItemEntity(level, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, stack);
                item.m_32010_(20);
                item.m_20242_(true);
                item.m_20334_(0.0, 0.02, 0.0);
                item.m_146915_(true);
                level.m_7967_(item);

                // Scale the capture celebration to the size of the boss.
                double size = Math.max(1.0, Math.max(boss.m_20205_(), boss.m_20206_() * 0.5));
                CaptureFx.greatPower(level, at.m_82520_(0.0, 0.5, 0.0), BOSS_PALETTE, size);
                Sounds.play(level, item, ModSounds.BOSS_CAPTURE, 1.6f, 1.0f);
                announce(level, trap,
                        Component.m_237110_(
                                "message.renterix.boss_trap_captured", Component.m_237113_(mobName),
                                trap.placerName())
                                .m_130940_(ChatFormatting.GOLD));

                // The advancement and backup are only granted when the placer is online at finish.
                if (placer != null) {
                    ModCriteria.captureBoss(placer);
                    // Back up the stored capture.
                    PokemobBackups.record(placer, stack, null, "capture");
                }
            }
        });
    }

    private static void announce(ServerLevel level, CaptureTrapEntity trap, Component msg) {
        for (ServerPlayer p : level.m_6907_()) {
            // Squared distance, so 96 blocks.
            if (p.m_20280_(trap) < 96 * 96) {
                p.m_5661_(msg, false);
            }
        }
    }
}
