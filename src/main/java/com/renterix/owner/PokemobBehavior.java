package com.renterix.owner;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;
import com.renterix.item.VoxelballItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Make caught Pokémon mobs behave as a tamed pet: they follow / wander with their
 * trainer and, if aggressive (hostile), defend them.
 *
 * To keep the cost low in a herd it does NOT scan every entity every tick: it keeps
 * a set of *tracked* Pokémon mobs and rebuilds it only every {@link #RESCAN_INTERVAL} ticks.
 */
public final class PokemobBehavior {
    private PokemobBehavior() {}

    /** Rebuild the tracked set every this many ticks. */
    private static final int RESCAN_INTERVAL = 20;
    /**
     * Mobs younger than this are checked for being a leftover duplicate on every rescan;
     * older ones only once per {@link #DUPLICATE_PERIOD_TICKS}.
     */
    private static final int DUPLICATE_FRESH_TICKS = 100;
    private static final int DUPLICATE_PERIOD_TICKS = 200;
    /** Search radius for ownable Pokémon mobs around any online player. */
    private static final double SCAN_RADIUS = 64.0;
    private static final double FOLLOW_SPEED = 1.0;
    /** Owned Pokémon mobs currently steered; rebuilt on every rescan. */
    private static final List<Mob> TRACKED = new ArrayList<>();
    private static int sinceRescan = RESCAN_INTERVAL; // scan on the first tick

    /** Scoreboard-tag prefix encoding the current mode (read straight off the entity). */
    private static final String MODE_TAG_PREFIX = "gcatch_mode:";

    /** Fallback radius for picking the nearest owned mob when none is under the crosshair. */
    private static final double COMMAND_NEAR = 8.0;
    public enum Mode { STAY, WANDER, FOLLOW }

    /** The mob's current behaviour mode (defaults to {@link Mode#FOLLOW}). */
    public static Mode getMode(Entity mob) {
        for (String tag : mob.m_19880_()) {
            if (tag.startsWith(MODE_TAG_PREFIX)) {
                // Enum.valueOf is case-sensitive, so "gcatch_mode:stay" yields FOLLOW. Only the
                // first prefixed tag is read; later mode tags are ignored.
                try { return Mode.valueOf(tag.substring(MODE_TAG_PREFIX.length())); }
                catch (IllegalArgumentException ignored) { return Mode.FOLLOW; }
            }
        }
        return Mode.FOLLOW;
    }

    public static void setMode(Entity mob, Mode mode) {
        // Old mode tags are stripped first because getMode stops at the first prefixed tag, and a
        // leftover one could shadow the new mode.
        mob.m_19880_().removeIf(t -> t.startsWith(MODE_TAG_PREFIX));
        mob.m_20049_(MODE_TAG_PREFIX + mode.name());
    }

    /** Cycle STAY -> WANDER -> FOLLOW -> STAY. Only called for the owner. */
    private static Mode cycleMode(Entity mob) {
        // Follows the declaration order of Mode, so reordering the enum changes the cycle.
        // Example: FOLLOW has ordinal 2, and (2 + 1) % 3 = 0 gives STAY.
        Mode next = Mode.values()[(getMode(mob).ordinal() + 1) % Mode.values().length];
        setMode(mob, next);
        return next;
    }

    /**
     * The trainer changes an owned Pokémon's mode by clicking it with anything but a
     * ball; the configured mode gesture decides whether a plain click counts or the
     * trainer must be sneaking. Returns true when the click was handled, so callers
     * know to consume it; the mode itself only cycles on the server.
     */
    public static boolean handleOwnerInteract(Player player, Entity target, InteractionHand hand) {
        String gesture = CaptureConfig.get().modeGesture;
        boolean plain = "PLAIN_CLICK".equalsIgnoreCase(gesture);
        boolean sneak = "SNEAK_CLICK".equalsIgnoreCase(gesture);
        // Any other gesture value turns click cycling off entirely, and the click is left
        // unhandled for other uses.
        if (!plain && !sneak) return false;
        if (sneak && !player.m_6144_()) return false;
        if (hand != InteractionHand.MAIN_HAND) return false;   // one cycle per click, not two
        if (!(target instanceof Mob mob)) return false;
        if (!OwnerSystem.isOwner(mob, player)) return false;
        // A held ball keeps its own use.
        if (player.m_21120_(hand).m_41720_() instanceof VoxelballItem) return false;
        // Both sides return true, so both consume the click, but only this branch changes the tag
        // and sends the message.
        if (!player.m_9236_().f_46443_) {
            Mode next = cycleMode(mob);
            player.m_5661_(
                    Component.m_237115_("message.renterix.mode." + next.name().toLowerCase())
                            .m_130940_(ChatFormatting.AQUA), true);
        }
        return true;
    }

    /**
     * The owned Pokémon a trainer means to command: the closest one under (or very near)
     * their crosshair, else the closest one within {@link #COMMAND_NEAR} blocks. Shared by
     * {@link #commandMode} and {@link #commandStance} so both act on the same mob.
     */
    @Nullable
    static Mob findCommanded(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel)) return null;
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(PokemobStance.COMMAND_RANGE));

        List<Mob> owned = PokemobStance.ownedNear(player, PokemobStance.COMMAND_RANGE);

        Mob best = null;
        double bestD = Double.MAX_VALUE;
        for (Mob m : owned) {
            // The box is grown by 0.6 on every side so small mobs are easier to point at. A player
            // standing inside the grown box also counts as aiming at the mob.
            AABB bb = m.m_20191_().m_82400_(0.6);
            if (bb.m_82390_(eye) || bb.m_82371_(eye, end).isPresent()) {
                // Squared distances are compared throughout, which keeps the ordering without a
                // square root.
                double d = m.m_20280_(player);
                if (d < bestD) { bestD = d; best = m; }
            }
        }
        // This is the fallback when nothing is under the crosshair. bestD is still
        // Double.MAX_VALUE here, so only the 8-block cap limits it: sq(8) = 64 against the squared
        // distance.
        if (best == null) {
            for (Mob m : owned) {
                double d = m.m_20280_(player);
                if (d <= sq(COMMAND_NEAR) && d < bestD) { bestD = d; best = m; }
            }
        }
        return best;
    }

    /** Cycle the commanded Pokémon's free-roam mode and tell the trainer. */
    public static void commandMode(ServerPlayer player) {
        Mob best = findCommanded(player);
        if (best == null) {
            player.m_5661_(Component
                    .m_237115_("message.renterix.mode.none")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        Mode next = cycleMode(best);
        player.m_5661_(Component
                .m_237110_("message.renterix.mode.set", best.m_7755_(),
                        Component.m_237115_("message.renterix.mode." + next.name().toLowerCase()))
                .m_130940_(ChatFormatting.AQUA), true);
    }

    /** Cycle the commanded Pokémon's stance and tell the trainer. */
    public static void commandStance(ServerPlayer player) {
        Mob best = findCommanded(player);
        if (best == null) {
            player.m_5661_(Component
                    .m_237115_("message.renterix.mode.none")
                    .m_130940_(ChatFormatting.GRAY), true);
            return;
        }
        PokemobStance.Stance next = PokemobStance.cycle(best);
        player.m_5661_(Component
                .m_237110_("message.renterix.stance.set", best.m_7755_(),
                        Component.m_237115_(
                                "message.renterix.stance." + next.name().toLowerCase(Locale.ROOT)))
                .m_130940_(ChatFormatting.AQUA), true);
    }

    public static void tick(MinecraftServer server) {
        // Since sinceRescan resets to 0 after each scan, a rescan runs on every 20th call. The
        // initial value of 20 makes the first call reach 21 and scan at once.
        if (++sinceRescan >= RESCAN_INTERVAL) {
            sinceRescan = 0;
            rescan(server);
        }
        // An explicit iterator is used so dead or vanished mobs can be removed while looping.
        Iterator<Mob> it = TRACKED.iterator();
        while (it.hasNext()) {
            Mob mob = it.next();
            // A mob not in a ServerLevel is handed to the faint path as well. The pattern also
            // binds the level that steer needs.
            if (mob.m_213877_() || !mob.m_6084_() || !(mob.m_9236_() instanceof ServerLevel world)) {
                // Gone or dead: hand it to the faint system, then stop tracking it.
                PokemobFaint.handleVanished(mob);
                it.remove();
                continue;
            }
            // With the owner offline (null) or in another level, the mob stays tracked but is not
            // steered.
            ServerPlayer owner = OwnerSystem.resolveOwner(world, mob);
            // Only steer entities currently in the same level as their owner.
            if (owner != null && owner.m_9236_() == world) steer(world, mob, owner);
        }
    }

    /** Drop all state and tracked references. */
    public static void clear() {
        PokemobStance.clear();
        PokemobGoals.clearScripted();
        TRACKED.clear();
        PokemobLocator.clear();
        RELEASED_AT.clear();
        // Reset the rescan timer too, so the very next tick rebuilds TRACKED.
        sinceRescan = RESCAN_INTERVAL;
    }

    /** Rebuild {@link #TRACKED} from every ownable Pokémon mob near a player. */
    private static void rescan(MinecraftServer server) {
        // Gone or dead mobs stay, so the sweep in tick still hands them to the faint path; the
        // scan below only finds living ones, so none is listed twice.
        TRACKED.removeIf(m -> !m.m_213877_() && m.m_6084_());
        // A mob inside the scan boxes of several players is found more than once, and this set
        // keeps it to a single entry in TRACKED.
        Set<Integer> seen = new HashSet<>();
        for (ServerLevel world : server.m_129785_()) {
            for (ServerPlayer p : world.m_6907_()) {
                // Each box is the player's bounding box grown by 64 on every side. Owned mobs
                // outside every box are not tracked, so they are neither steered nor faint-handled
                // until a player comes near.
                AABB box = p.m_20191_().m_82400_(SCAN_RADIUS);
                List<Mob> found = world.m_6443_(Mob.class, box,
                        e -> e.m_6084_() && OwnerSystem.isOwnedPokemob(e));
                for (Mob e : found) {
                    if (!seen.add(e.m_19879_())) continue;   // a mob only steers once
                    if (shouldCheckDuplicate(e) && PokemobFaint.isStaleDuplicate(e, world)) {
                        // A leftover copy of a Pokémon that is already inside its ball is
                        // removed outright, without being stored or announced.
                        GottaCatchemall.LOG.info("[{}] Copia sobrante de un pokemob que ya está dentro de su ball: eliminada ({})", GottaCatchemall.MOD_NAME, e.m_20148_());
                        e.m_146870_();
                        // The discarded copy is skipped so it is neither tracked, noted nor given
                        // goals.
                        continue;
                    }
                    TRACKED.add(e);
                    PokemobLocator.note(e);
                    // Install the goal set on mobs that don't have it yet.
                    PokemobGoals.ensureInstalled(e);
                }
            }
        }
    }

    /**
     * Young mobs are checked for being a duplicate on every rescan; older ones only during
     * the first {@link #RESCAN_INTERVAL} ticks of each {@link #DUPLICATE_PERIOD_TICKS} period.
     */
    private static boolean shouldCheckDuplicate(Mob mob) {
        int tick = mob.f_19797_;
        return tick < DUPLICATE_FRESH_TICKS
            || (tick % DUPLICATE_PERIOD_TICKS) < RESCAN_INTERVAL;
    }

    private static void steer(ServerLevel world, Mob mob, ServerPlayer owner) {
        CaptureConfig cfg = CaptureConfig.get();
        boolean hostile = isHostile(mob);

        // A pet never attacks its own trainer.
        if (mob.m_5448_() == owner) mob.m_6710_(null);
        PokemobStance.scrub(mob, owner);

        // Mobs with the goal set installed are steered by their goals; only the extras run here.
        if (PokemobGoals.isInstalled(mob)) {
            steerWithGoals(world, mob, owner, cfg, hostile);
            return;
        }

        // A hostile (caught *with* aggression) always re-checks its target: even in WANDER
        // or STAY it should defend its trainer, just without following them.
        if (hostile) steerHostile(world, mob, owner, cfg);

        // The hostile target check above runs before the mode is read, so STAY and WANDER mobs
        // still defend.
        Mode mode = getMode(mob);
        if (mode == Mode.STAY) {
            // STAY cancels any path in progress every tick, which also stops walks started earlier
            // by wander or follow.
            if (!mob.m_21573_().m_26571_()) mob.m_21573_().m_26573_();
            return;
        }
        if (mode == Mode.WANDER) {
            wander(world, mob);
            return;
        }

        // All comparisons below use this squared distance against squared config values. Example:
        // a followStopDistance of 3 is compared as 9.
        double distance = mob.m_20280_(owner);

        // Close enough: stay put.
        if (distance <= sq(cfg.followStopDistance)) return;

        // Far beyond recall range: try to teleport near the owner, except during the
        // grace window right after release.
        boolean tooFar = distance > sq(cfg.followTeleportDistance);
        // If teleporting is off or all attempts fail, a non-hostile falls through and walks. A
        // hostile stops at the check below.
        if (tooFar && !isInReleaseGrace(world, mob)) {
            if (canTeleport(hostile, cfg) && tryTeleportNear(world, mob, owner)) return;
        }
        // A hostile that is too far away does not walk after its trainer.
        if (tooFar && hostile) return;

        // Closer than the start distance: wander around the owner instead of snapping to it.
        if (distance > sq(cfg.followStartDistance)) {
            // Between the start and teleport distances the mob walks to the owner; between the
            // stop and start distances it only wanders.
            follow(mob, owner);
        } else {
            wander(world, mob);
        }
    }

    /**
     * Steering for a Pokémon whose goal set is installed: the goals do the following,
     * this only adds the WANDER mode and the far-distance teleport.
     */
    private static void steerWithGoals(ServerLevel world, Mob mob, ServerPlayer owner,
                                       CaptureConfig cfg, boolean hostile) {
        PokemobGoals.arbitrate(mob);
        Mode mode = getMode(mob);
        if (mode == Mode.WANDER) {
            wander(world, mob);
            return;
        }
        // STAY gets nothing extra here; the goals decide what it does.
        if (mode != Mode.FOLLOW) return;

        // Too far away: teleport back next to the trainer.
        if (mob.m_20280_(owner) <= sq(cfg.followTeleportDistance)) return;
        // The teleport stays suppressed for the release grace even when the mob is out of range.
        if (isInReleaseGrace(world, mob)) return;
        if (!canTeleport(hostile, cfg)) return;
        tryTeleportNear(world, mob, owner);
    }

    /** Random wandering within WANDER_RADIUS blocks of the mob. */
    private static final double WANDER_SPEED = 0.7;
    private static final double WANDER_RADIUS = 6.0;
    private static final int WANDER_CHANCE = 40;

    private static void wander(ServerLevel world, Mob mob) {
        if (!mob.m_21573_().m_26571_()) return;        // already walking somewhere
        // A new walk is picked only when this draw comes up 0, so an idle wanderer moves now and
        // then instead of every tick.
        if (world.f_46441_.m_188503_(WANDER_CHANCE) != 0) return; // mostly stand still
        // The target is centred on the mob, not the owner, up to WANDER_RADIUS blocks on each
        // axis. y keeps the mob's current height.
        double x = mob.m_20185_() + (world.f_46441_.m_188500_() - 0.5) * WANDER_RADIUS * 2;
        double z = mob.m_20189_() + (world.f_46441_.m_188500_() - 0.5) * WANDER_RADIUS * 2;
        mob.m_21573_().m_26519_(x, mob.m_20186_(), z, WANDER_SPEED);
    }

    /** Ticks after release during which the scanner does not teleport a Pokémon. */
    private static final int RELEASE_GRACE_TICKS = 200;

    /** Game time at which each Pokémon was last released, keyed by entity UUID. */
    private static final Map<UUID, Long> RELEASED_AT = new HashMap<>();

    /** Starts the release grace for a just-sent-out Pokémon and installs its goals. */
    public static void markReleased(Entity mob) {
        // Stamped only on a server level. Entries are keyed by UUID and emptied by clear().
        if (mob.m_9236_() instanceof ServerLevel w) RELEASED_AT.put(mob.m_20148_(), w.m_46467_());
        if (mob instanceof Mob instance) {
            // Install the goals now instead of waiting for the next rescan.
            PokemobGoals.ensureInstalled(instance);
        }
    }

    /**
     * Still inside the post-release grace window? Stamped at the moment of release, so the
     * very first rescan that sees a freshly-sent-out Pokémon already knows its trainer is
     * allowed to be out of range.
     */
    private static boolean isInReleaseGrace(ServerLevel world, Mob mob) {
        Long releasedAt = RELEASED_AT.get(mob.m_20148_());
        if (releasedAt == null) return false;
        // Example: released at game time 1000, the grace holds through 1200 inclusive. The entry
        // is removed lazily on the first check after that, so mobs that are never checked keep
        // theirs until clear().
        if (world.m_46467_() - releasedAt <= RELEASE_GRACE_TICKS) return true;
        RELEASED_AT.remove(mob.m_20148_());
        return false;
    }

    private static void follow(Mob mob, ServerPlayer owner) {
        // A new path is set only when idle, so an existing walk is not restarted every tick.
        // Looking at the owner happens every tick.
        if (mob.m_21573_().m_26571_()) mob.m_21573_().m_5624_(owner, FOLLOW_SPEED);
        mob.m_21563_().m_24960_(owner, 10.0F, mob.m_8132_());
    }

    /**
     * Pick (or validate) a combat target — the last entity that hurt the owner or
     * that the owner hurt — and let the mob's vanilla AI attack it.
     */
    private static void steerHostile(ServerLevel world, Mob mob, ServerPlayer owner, CaptureConfig cfg) {
        if (!cfg.hostilesDefendOwner) return;

        LivingEntity current = mob.m_5448_();
        // A still-valid current target is kept, so the mob does not switch targets whenever the
        // owner is hit by someone else.
        if (current != null && current.m_6084_() && isValidTarget(world, mob, owner, current)) {
            return; // still a valid target
        }
        if (current != null) mob.m_6710_(null); // old one invalid or no longer present

        // Prefer whoever hurt the owner.
        LivingEntity attacker = owner.m_21188_();
        // Either last-hurt entity may be null; isValidTarget rejects null.
        if (isValidTarget(world, mob, owner, attacker)) {
            mob.m_6710_(attacker);
            return;
        }
        LivingEntity attacked = owner.m_21214_();
        if (isValidTarget(world, mob, owner, attacked)) {
            mob.m_6710_(attacked);
        }
    }

    /**
     * A valid target is alive, in the same level, not the mob/owner, not
     * another Pokémon mob owned by the same trainer, and not a player when PvP is off.
     */
    static boolean isValidTarget(ServerLevel world, Mob mob, ServerPlayer owner, LivingEntity candidate) {
        if (candidate == null || candidate == mob || candidate == owner) return false;
        if (candidate.m_9236_() != world) return false;
        if (!candidate.m_6084_()) return false;
        // Pokémon owned by the same trainer are never targeted, even if one of them hurt the
        // owner.
        if (owner.m_20148_().equals(OwnerSystem.getOwner(candidate))) return false; // no owned-vs-owned fights
        // Players are refused while the server's PvP switch is off.
        if (candidate instanceof Player && !world.m_7654_().m_129799_()) return false;
        return true;
    }

    private static boolean canTeleport(boolean hostile, CaptureConfig cfg) {
        // Non-hostile mobs may always teleport; only hostiles depend on the config.
        return hostile ? cfg.hostilesTeleport : true;
    }

    /** Teleport to a free, walkable-feet block somewhere in a small column near the owner. */
    private static final int TELEPORT_ATTEMPTS = 10;

    private static boolean tryTeleportNear(ServerLevel world, Mob mob, ServerPlayer owner) {
        BlockPos base = owner.m_20183_();
        for (int i = 0; i < TELEPORT_ATTEMPTS; i++) {
            int dx = randomOffset(world, 3);
            int dy = randomOffset(world, 1);
            int dz = randomOffset(world, 3);
            if (tryTeleportTo(world, mob, owner, base.m_123341_() + dx, base.m_123342_() + dy, base.m_123343_() + dz)) {
                return true;
            }
        }
        return false;
    }

    private static boolean tryTeleportTo(ServerLevel world, Mob mob, ServerPlayer owner, int x, int y, int z) {
        // Not on top of the owner.
        if (Math.abs(x - owner.m_20185_()) < 2.0 && Math.abs(z - owner.m_20189_()) < 2.0) return false;
        // The owner check compares block coordinates with the owner's exact position, and rejects
        // spots within 2 blocks on both x and z. After TELEPORT_ATTEMPTS rejected spots the
        // teleport gives up for this tick and is retried on a later one.
        if (!isTeleportFriendly(world, mob, new BlockPos(x, y, z))) return false;

        // The +0.5 places the mob at the block centre. Its rotation is kept.
        mob.m_7678_(x + 0.5, y, z + 0.5, mob.m_146908_(), mob.m_146909_());
        // The old path led from the previous spot, so it is stopped.
        mob.m_21573_().m_26573_();
        return true;
    }

    /** Walkable at the feet, and the entity's body actually fits there. */
    private static boolean isTeleportFriendly(ServerLevel world, Mob mob, BlockPos pos) {
        BlockPathTypes feetType = WalkNodeEvaluator.m_77604_(world, pos.m_122032_());
        if (feetType != BlockPathTypes.WALKABLE) return false;
        // The offset runs from the mob's current block to the target. Moving the bounding box by
        // it tests the body at the destination before any move happens.
        BlockPos offset = pos.m_121996_(mob.m_20183_());
        return world.m_45756_(mob, mob.m_20191_().m_82338_(offset));
    }

    private static int randomOffset(ServerLevel world, int range) {
        return world.f_46441_.m_188503_(range * 2 + 1) - range;
    }

    // ---- Combat guards ----

    /**
     * Decide whether a damage event should be CANCELED:
     *   - a trainer hurting their own Pokémon, unless the config allows it;
     *   - a player hurting another trainer's Pokémon while PvP is off;
     *   - a mob hurting a same-side mob when allies never attack;
     *   - an owned Pokémon hurting its own trainer, or any player while PvP is off.
     */
    public static boolean shouldCancelDamage(LivingEntity victim, Entity attacker) {
        // 1) A player attacks an owned Pokémon.
        if (attacker instanceof Player p && OwnerSystem.isOwnedPokemob(victim)) {
            if (OwnerSystem.isOwner(victim, p)) {
                // Only this config flag lets an owner hurt their own Pokémon; other trainers
                // depend on PvP.
                if (!CaptureConfig.get().ownerCanHurtPokemobs) return true;
            } else if (!isPvpAllowed(p)) {
                return true; // another trainer's Pokémon, but PvP is off
            }
        }

        // 2) A mob attacks an ally, or an owned Pokémon attacks a player.
        if (attacker instanceof Mob mob) {
            // The ally rule runs before the owner checks and needs a side on both mobs, so a wild
            // attacker is never blocked by it.
            if (CaptureConfig.get().alliesNeverAttack && AllyRules.sameSide(mob, victim)) {
                return true; // ally rule: same side never fights
            }
            UUID ownerId = OwnerSystem.getOwner(mob);
            // A Player attacker is not a Mob, so if the first block did not cancel, the result is
            // false.
            if (ownerId == null) return false; // a plain wild mob
            if (victim.m_20148_().equals(ownerId)) return true; // its own trainer
            if (victim instanceof Player && !isPvpAllowed(victim)) return true; // a player, PvP off
        }
        return false;
    }

    /** PvP follows the server's switch; without a server it counts as allowed. */
    private static boolean isPvpAllowed(LivingEntity entity) {
        MinecraftServer server = entity.m_9236_().m_7654_();
        // A null server counts as allowed.
        return server == null || server.m_129799_();
    }

    /** A mob "counts" as combat-hostile if it's an {@link Enemy} or its spawn category is MONSTER. */
    public static boolean isHostile(Mob mob) {
        return mob instanceof Enemy || mob.m_6095_().m_20674_() == MobCategory.MONSTER;
    }

    private static double sq(double v) { return v * v; }
}
