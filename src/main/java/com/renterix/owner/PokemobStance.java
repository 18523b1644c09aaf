package com.renterix.owner;

import com.renterix.config.CaptureConfig;

import java.util.Optional;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Per-pokemob engagement stance + the "move-order" attack target.
 *
 * <p>Stance is stored on the entity as a tag.
 *
 * <pre>
 *   PASSIVE  — only fights back when hit, or on an explicit attack order.
 *   GUARD    — also takes whoever recently hit its owner or was recently hit
 *              by its owner.
 *   HUNT     — like GUARD, plus wild hostile mobs within
 *              {@code followLeashDistance} of its owner.
 *   INSTINCT — may target anything. Only used when the operator sets
 *              {@code allowInstinctStance} (otherwise coerced to HUNT).
 * </pre>
 *
 * <p>Manual command is the separate "move-order" layer: {@link #orderAttack}
 * stores a timed attack target on nearby owned pokemobs, read back via
 * {@link #orderedTarget}.
 */
public final class PokemobStance {

    /**
     * Declaration order is the cycle order, because cycle() steps by ordinal; reordering the
     * constants changes the sequence players see.
     */
    public enum Stance { PASSIVE, GUARD, HUNT, INSTINCT }

    /**
     * Changing this prefix orphans stamps already stored on entities, and those entities then read
     * as the configured default.
     */
    private static final String TAG_PREFIX = "gcatch_stance:";
    /** How long an "I was just hit" memory keeps the attacker eligible. */
    private static final int RECENT_TICKS = 200; // ~10 s

    private PokemobStance() {}

    /** Current stance of {@code mob}. Defaults to {@code config.defaultStance}. */
    public static Stance get(Entity mob) {
        // The first tag with this prefix that parses wins; a tag that fails to parse is skipped,
        // not treated as an error.
        Set<String> tags = mob.m_19880_();
        if (!tags.isEmpty()) {
            for (String t : tags) {
                if (t.startsWith(TAG_PREFIX)) {
                    Stance s = parse(t.substring(TAG_PREFIX.length()));
                    // Coercion happens on read, so a stored INSTINCT stamp takes effect again if
                    // the operator re-enables the option.
                    if (s != null) return usable(s);
                }
            }
        }
        return usable(configuredDefault());
    }

    /** Stamp an explicit stance onto the entity (replaces any previous stamp). */
    public static void set(Entity mob, Stance stance) {
        // Removing first keeps at most one stamp per entity, so get() never has to choose between
        // conflicting tags.
        mob.m_19880_().removeIf(t -> t.startsWith(TAG_PREFIX));
        mob.m_20049_(TAG_PREFIX + stance.name());
    }

    /**
     * Cycle a deployed pokemob to its next stance in passive → guard → hunt →
     * instinct → passive, immediately re-applying the AI gate and scrubbing any
     * current aggro that the new stance would forbid.
     *
     * @return the new stance
     */
    public static Stance cycle(Mob mob) {
        Stance[] all = Stance.values();
        Stance current = get(mob);
        Stance next = current;
        // Tries up to all four successors. With INSTINCT disallowed, from HUNT (ordinal 2): i=1
        // gives INSTINCT, which is skipped; i=2 gives (2+2)%4=0, PASSIVE.
        for (int i = 1; i <= all.length; i++) {
            Stance candidate = all[(current.ordinal() + i) % all.length];
            // INSTINCT is opt-in — skip it when not allowed.
            if (candidate == Stance.INSTINCT && !CaptureConfig.get().allowInstinctStance) continue;
            next = candidate;
            break;
        }
        set(mob, next);
        // The goals are refreshed before the scrub, and the scrub re-checks the current target
        // against the stance just stored.
        PokemobGoals.applyStance(mob);
        // Owner resolution needs a ServerLevel; on the client the stance is stored but no target
        // is scrubbed.
        if (mob.m_9236_() instanceof ServerLevel level) {
            scrub(mob, OwnerSystem.resolveOwner(level, mob));
        }
        return next;
    }

    /** Tolerant parse: accepts the tag form ("GUARD") or a config value's any-case name. */
    @Nullable
    private static Stance parse(@Nullable String name) {
        if (name == null) return null;
        // Exact tag spellings match without allocating; anything else gets trimmed and
        // upper-cased, so " guard " from config still parses.
        return switch (name) {
            case "PASSIVE" -> Stance.PASSIVE;
            case "GUARD" -> Stance.GUARD;
            case "HUNT" -> Stance.HUNT;
            case "INSTINCT" -> Stance.INSTINCT;
            default -> {
                try { yield Stance.valueOf(name.trim().toUpperCase(java.util.Locale.ROOT)); }
                catch (IllegalArgumentException e) { yield null; }
            }
        };
    }

    /** The value is re-read whenever the config changes, so parse-once-and-cache keyed on it. */
    private record ParsedDefault(String source, Stance stance) {}
    /**
     * Starts with a null source, so a null config value matches immediately and yields HUNT, as
     * parse(null) would. The record is immutable, so a racing reader sees a consistent pair.
     */
    private static volatile ParsedDefault parsedDefault = new ParsedDefault(null, Stance.HUNT);

    private static Stance configuredDefault() {
        String source = CaptureConfig.get().defaultStance;
        ParsedDefault cached = parsedDefault;
        // Reference comparison keeps the check cheap; a new String with equal text just costs one
        // more parse.
        if (cached.source() != source) {
            Stance parsed = parse(source);
            cached = new ParsedDefault(source, parsed != null ? parsed : Stance.HUNT);
            parsedDefault = cached;
        }
        return cached.stance();
    }

    /** INSTINCT falls back to HUNT unless the operator opted in. */
    private static Stance usable(Stance s) {
        if (s == Stance.INSTINCT && !CaptureConfig.get().allowInstinctStance) return Stance.HUNT;
        return s;
    }

    // ----- the gate ------------------------------------------------------

    /**
     * The single engagement gate: may {@code mob} (whose effective owner is
     * {@code owner}, possibly null when unowned) hold {@code cand} as its target?
     *
     * <p>Allies, creative/spectator players, and any player while PvP is off
     * are never allowed. Otherwise, in order:
     * <ol>
     *   <li>An explicit move-order target is always allowed.</li>
     *   <li>An entity that <i>just</i> struck the mob is allowed — the pokémon
     *       fights back.</li>
     *   <li>INSTINCT may take anything; PASSIVE and unowned pokémon refuse
     *       everything else.</li>
     *   <li>An owned GUARD or HUNT may take whoever recently hit its owner, or
     *       whoever its owner recently hit.</li>
     *   <li>HUNT may also take wild hostile mobs within
     *       {@code followLeashDistance} of its owner.</li>
     * </ol>
     */
    public static boolean mayTarget(Mob mob, @Nullable ServerPlayer owner, @Nullable LivingEntity cand) {
        if (cand == null || cand == mob || !cand.m_6084_()) return false;
        // Allies are off limits across ALL engagement paths — even an explicit
        // move order must not point a pokemob at a teammate.
        if (AllyRules.sameSide(mob, cand)) return false;
        if (cand instanceof Player p) {
            if (p.m_7500_() || p.m_5833_()) return false;
            // Players are only fair game while the server allows PvP.
            if (mob.m_9236_().m_7654_() != null
                    && !mob.m_9236_().m_7654_().m_129799_()) return false;
        }

        // 1. Explicit move-order target — always permitted.
        if (mob.m_9236_() instanceof ServerLevel level && orderedTarget(level, mob) == cand) return true;

        // 2. Fight back: it just hurt us.
        if (cand == mob.m_21188_() && recent(mob.f_19797_, mob.m_21213_())) return true;

        Stance s = get(mob);
        // 3. INSTINCT takes anything; PASSIVE nothing more.
        if (s == Stance.INSTINCT) return true;
        if (s == Stance.PASSIVE) {
            return false;
        }
        if (owner == null) return false; // an unowned pokémon still fights back, handled above

        // 4. Back the trainer: its recent assailant, or what it recently hit.
        if (cand == owner.m_21188_() && recent(owner.f_19797_, owner.m_21213_())) return true;
        if (cand == owner.m_21214_() && recent(owner.f_19797_, owner.m_21215_())) return true;
        if (s == Stance.HUNT && cand instanceof Mob aggressor && isWildHostile(aggressor)) {
            // 5. Only wild hostiles within the follow leash of the owner.
            double leash = CaptureConfig.get().followLeashDistance;
            // Squared distances avoid a square root; for example, a leash of 16 compares against
            // 256.
            return aggressor.m_20280_(owner) <= leash * leash;
        }
        return false;
    }

    /**
     * A living hostile mob (an {@link Enemy} or in the MONSTER category) that
     * belongs to no side. Neutral mobs only count while angry.
     */
    static boolean isWildHostile(Mob e) {
        if (!e.m_6084_()) return false;
        boolean monster = e instanceof Enemy
            || e.m_6095_().m_20674_() == net.minecraft.world.entity.MobCategory.MONSTER;
        if (!monster) return false;
        if (AllyRules.sideOf(e) != null) return false;       // a mob on a side is not wild
        return !(e instanceof NeutralMob n) || n.m_21660_(); // bystanders stay out until provoked
    }

    private static boolean recent(int now, int then) {
        // then > 0 excludes timestamps that were never set. A negative gap excludes stale values
        // after a tick-counter reset. The window is inclusive: a hit at tick 100 stays eligible
        // through tick 300.
        return then > 0 && (now - then) >= 0 && (now - then) <= RECENT_TICKS;
    }

    /**
     * Veto a target acquisition. Resolves the mob's owner itself and defers to
     * {@link #mayTarget}. With no owner, only the side blacklist applies (see
     * {@link AllyRules}).
     *
     * @return {@code true} to cancel the acquisition (the target must be rejected).
     */
    public static boolean vetoTarget(Mob mob, @Nullable LivingEntity target) {
        // A null target is never vetoed.
        if (target == null) return false;
        if (!(mob.m_9236_() instanceof ServerLevel level)) return false;
        java.util.UUID ownerId = OwnerSystem.getOwner(mob);
        // Unowned mobs skip the stance gate entirely.
        if (ownerId == null) return AllyRules.blocksAttack(mob, target);
        // An offline owner resolves to null, so only orders, fight-back and INSTINCT remain allowed.
        ServerPlayer owner = level.m_7654_().m_6846_().m_11259_(ownerId);
        return !mayTarget(mob, owner, target);
    }

    /**
     * Release a mob from an aggression target the stance no longer permits: clear
     * its brain ATTACK_TARGET + melee target when the required stance mode is
     * violated. Does NOT clear an explicit move-order target. Safe to call every tick.
     */
    public static void scrub(Mob mob, @Nullable ServerPlayer owner) {
        // Melee target lives outside the Brain — clear it directly.
        LivingEntity melee = mob.m_5448_();
        // Clearing runs only when the gate refuses, so a permitted target is left untouched on
        // repeated calls.
        if (melee != null && !mayTarget(mob, owner, melee)) mob.m_6710_(null);

        Brain<?> brain = mob.m_6274_();
        // Not every brain registers ATTACK_TARGET. A Warden also drops its anger
        // at the released target.
        if (!brain.m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) return;
        Optional<LivingEntity> brainTarget = brain.m_21952_(MemoryModuleType.f_26372_);
        if (brainTarget.isPresent() && !mayTarget(mob, owner, brainTarget.get())) {
            brain.m_21936_(MemoryModuleType.f_26372_);
            if (mob instanceof Warden warden) warden.m_219449_().m_219266_(brainTarget.get());
        }
    }

    // =====================================================================
    //  Move-order (explicit attack command)
    // =====================================================================

    /** An explicit order: attack {@code target} until {@code expiresAt} (server game time). */
    private record Order(java.util.UUID target, long expiresAt) {}
    /**
     * One order per mob UUID, and a new order replaces the old one. Entries are dropped only on
     * expiry or death seen by orderedTarget, on cancel, or by clear().
     */
    private static final java.util.Map<java.util.UUID, Order> ORDERS = new java.util.HashMap<>();

    /** How far a move-order ray-traces to pick its target. */
    static final double COMMAND_RANGE = 40.0;

    /** The explicit attack target for {@code mob}, or null once expired/dead/gone. */
    @Nullable
    public static LivingEntity orderedTarget(ServerLevel level, Mob mob) {
        Order order = ORDERS.get(mob.m_20148_());
        if (order == null) return null;
        // Uses a strict comparison, so the order is still valid on the expiresAt tick itself.
        if (level.m_46467_() > order.expiresAt()) { ORDERS.remove(mob.m_20148_()); return null; }
        // Looked up only in this level, so a target in another dimension ends the order.
        Entity e = level.m_8791_(order.target());
        if (e instanceof LivingEntity living && living.m_6084_()) return living;
        ORDERS.remove(mob.m_20148_());
        return null;
    }

    /** All order state, for a world-scoped unload. */
    public static void clear() {
        ORDERS.clear();
    }

    /** {@code player}'s owned pokemobs within {@code range} blocks. */
    public static java.util.List<Mob> ownedNear(ServerPlayer player, double range) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return java.util.List.of();
        // The inflated box is a cube, so its corners reach farther than range blocks.
        return level.m_6443_(Mob.class, player.m_20191_().m_82400_(range),
            m -> m.m_6084_() && OwnerSystem.isOwner(m, player));
    }

    /**
     * Order every owned pokemob near {@code player} (within {@link #COMMAND_RANGE})
     * that can fight to attack the entity the player is looking at — or, when
     * they look at nothing, cancel the existing attack orders.
     */
    public static void orderAttack(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        java.util.List<Mob> squad = ownedNear(player, COMMAND_RANGE);
        if (squad.isEmpty()) {
            player.m_5661_(net.minecraft.network.chat.Component
                .m_237115_("message.renterix.attack.none")
                .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }
        LivingEntity target = lookedAtTarget(player, level);
        if (target == null) {
            for (Mob m : squad) {
                // The order is removed before scrubbing, so mayTarget no longer treats the old
                // target as ordered. Mobs without an order are left alone.
                if (ORDERS.remove(m.m_20148_()) != null) scrub(m, player);
            }
            player.m_5661_(net.minecraft.network.chat.Component
                .m_237115_("message.renterix.attack.cancel")
                .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }
        // Enforces a floor of one second: a configured 0 still gives 20 ticks.
        long expiresAt = level.m_46467_() + Math.max(20, CaptureConfig.get().orderDurationTicks);
        int ordered = 0;
        for (Mob m : squad) {
            if (!PokemobGoals.canFight(m)) continue; // skip pokemobs that can't fight
            // The order is stored before the targets are set, so mayTarget already permits this
            // target when it is checked.
            ORDERS.put(m.m_20148_(), new Order(target.m_20148_(), expiresAt));
            m.m_6710_(target);
            Brain<?> brain = m.m_6274_();
            if (brain.m_21876_(MemoryModuleType.f_26372_, MemoryStatus.REGISTERED)) {
                brain.m_21879_(MemoryModuleType.f_26372_, target);
            }
            ordered++;
        }
        if (ordered == 0) {
            // No pokemob in range could fight.
            player.m_5661_(net.minecraft.network.chat.Component
                .m_237115_("message.renterix.attack.cannot")
                .m_130940_(net.minecraft.ChatFormatting.GRAY), true);
            return;
        }
        player.m_5661_(net.minecraft.network.chat.Component
            .m_237110_("message.renterix.attack.ordered", ordered,
                target.m_7755_())
            .m_130940_(net.minecraft.ChatFormatting.RED), true);
    }

    /**
     * The living entity {@code player} is looking at within {@link #COMMAND_RANGE},
     * not hidden behind terrain and not on the player's side. Null when there is
     * none, or when it is a player while PvP is disabled.
     */
    @Nullable
    private static LivingEntity lookedAtTarget(ServerPlayer player, ServerLevel level) {
        net.minecraft.world.phys.Vec3 eye = player.m_146892_();
        net.minecraft.world.phys.Vec3 end = eye.m_82549_(
            player.m_20154_().m_82490_(COMMAND_RANGE));

        // Terrain wall: blocks only, fluids are ignored. No hit → search to full range.
        net.minecraft.world.phys.BlockHitResult blockHit = level.m_45547_(
            new net.minecraft.world.level.ClipContext(
                eye, end,
                net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, player));
        // Compared as squared distances; with no wall hit, the limit is 40² = 1600.
        double bestD = blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS
            ? COMMAND_RANGE * COMMAND_RANGE
            : blockHit.m_82450_().m_82557_(eye);

        LivingEntity best = null;
        java.util.List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
            player.m_20191_().m_82400_(COMMAND_RANGE),
            c -> c.m_6084_() && !c.m_5833_() && !AllyRules.sameSide(player, c));
        for (LivingEntity c : candidates) {
            java.util.Optional<net.minecraft.world.phys.Vec3> hit =
                c.m_20191_().m_82400_(0.3).m_82371_(eye, end);
            if (hit.isEmpty()) continue;
            double d = hit.get().m_82557_(eye);
            // Strictly less, so entities beyond the wall, or farther along the ray, lose.
            if (d < bestD) { bestD = d; best = c; }
        }
        // Checked after choosing the nearest hit, so a player in front hides a mob behind it, and
        // orderAttack then cancels orders.
        if (best instanceof Player && !level.m_7654_().m_129799_()) return null;
        return best;
    }
}
