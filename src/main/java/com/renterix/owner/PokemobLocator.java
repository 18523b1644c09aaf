package com.renterix.owner;

import com.renterix.anim.ServerTickTasks;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Remembers the last-known chunk of each linked mob, keyed by its link, so
 * a far mob can be recalled. Non-persistent.
 *
 * <p>Bringing one back force-loads the chunk it was last seen in and
 * releases it once the mob is found, the wait runs out, the player dies or
 * disconnects, or the task is cancelled.
 */
public final class PokemobLocator {

    private PokemobLocator() {}

    /**
     * Chunk coordinates come from block coordinates shifted right by 4, which rounds down: block x
     * -37 gives chunk -3, block x 37 gives chunk 2.
     */
    private record Spot(ResourceKey<Level> dim, int cx, int cz, UUID entity) {}

    /**
     * One spot per link; a newer note replaces the old one.
     */
    private static final Map<UUID, Spot> SPOTS = new ConcurrentHashMap<>();

    /** Ticks to wait for the mob to show up in its last-known chunk before we give up. */
    private static final int WAIT_TICKS = 60;

    public static void note(Mob mob) {
        UUID link = OwnerSystem.getLink(mob);
        if (link == null || !(mob.m_9236_() instanceof ServerLevel level)) return;
        SPOTS.put(link, new Spot(level.m_46472_(), mob.m_146903_() >> 4,
            mob.m_146907_() >> 4, mob.m_20148_()));
    }

    public static void forget(UUID link) { SPOTS.remove(link); }

    /** Drop every spot. */
    public static void clear() { SPOTS.clear(); }

    /**
     * Bring a far mob back: force-load its last-known chunk, wait until the
     * mob is found there, and hand it to the absorb predicate. Returns false
     * only when there's no recorded spot or its level is missing; otherwise
     * the operation runs its course with chat feedback.
     */
    public static boolean recallFar(ServerPlayer player, UUID link,
                                    Predicate<Entity> absorb) {
        Spot spot = SPOTS.get(link);
        if (spot == null) return false;
        ServerLevel level = player.f_8924_.m_129880_(spot.dim());
        if (level == null) return false;

        // The force is undone on release only when this call returned true.
        boolean forced = level.m_8602_(spot.cx(), spot.cz(), true);
        // Load the chunk now; the forced ticket keeps it loaded until release.
        level.m_6325_(spot.cx(), spot.cz());

        ServerTickTasks.submit(new ServerTickTasks.Task() {
            int waited = 0;

            @Override
            public boolean step() {
                // A dead or removed player ends the task without forgetting the spot, so a later
                // recall can try again.
                if (!player.m_6084_() || player.m_9232_()) {
                    release();
                    return true;
                }
                Entity e = level.m_8791_(spot.entity());
                // The link is checked too, so an entity that is no longer linked is not absorbed.
                if (e != null && e.m_6084_() && OwnerSystem.hasLink(e, link)) {
                    // When absorb returns false, the chunk is released but the spot is kept.
                    if (absorb.test(e)) {
                        level.m_8767_(ParticleTypes.f_123759_,
                            e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_(),
                            12, 0.2, 0.2, 0.2, 0.02);
                        Sounds.play(level, e, ModSounds.RECALL_ABSORB, 0.9f, 1.0f);
                        Sounds.play(player.m_284548_(), player,
                            ModSounds.RECALL_ABSORB, 0.6f, 1.2f);
                        player.m_5661_(
                            Component.m_237110_("message.renterix.recall_far",
                                    e.m_7755_())
                                .m_130940_(ChatFormatting.AQUA), true);
                        e.m_146870_();
                        forget(link);
                    }
                    release();
                    return true;
                }
                if (++waited < WAIT_TICKS) return false;
                // After WAIT_TICKS steps without finding the mob, the spot is dropped so the same
                // stale chunk is not tried again.
                forget(link);
                player.m_5661_(
                    Component.m_237115_("message.renterix.too_far")
                        .m_130940_(ChatFormatting.YELLOW), true);
                release();
                return true;
            }

            @Override
            public void cancel() { release(); }

            private void release() {
                if (forced) level.m_8602_(spot.cx(), spot.cz(), false);
            }
        });
        // True means the task was submitted, not that the mob came back.
        return true;
    }
}
