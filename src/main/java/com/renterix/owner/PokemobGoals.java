package com.renterix.owner;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;
import com.renterix.mixin.MobAccessor;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.level.pathfinder.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Installs owner-aware AI on captured mobs. The goals are added at runtime
 * next to whatever goals the entity already has.
 *
 * Behavior by goal:
 *  - FollowOwnerGoal: if MODE = FOLLOW and the owner is far enough away,
 *    pathfind toward them.
 *  - StayGoal: if MODE = STAY and there is no target, stops any pathing.
 *  - OrderedTargetGoal: chases the target ordered by the owner.
 *  - DefendOwnerGoal: targets whatever hurt the owner or was hurt by them.
 *  - HuntHostilesGoal: on HUNT, targets the nearest visible wild hostile.
 */
public final class PokemobGoals {

    private PokemobGoals() {}

    /** Goals installed by us. Used to detect double-install. */
    interface PetGoal {}

    /** Native target goals we keep, with their priorities to restore. */
    private record NativeGoal(int priority, Goal goal) {}

    /**
     * Only the target selector is searched; every install puts NativeKeeper and OrderedTargetGoal
     * there, so one PetGoal found means the full set is in place.
     */
    public static boolean isInstalled(Mob mob) {
        return ((MobAccessor) mob).renterix$targetSelector().m_148105_().stream()
            .anyMatch(w -> w.m_26015_() instanceof PetGoal);
    }

    public static void ensureInstalled(Mob mob) {
        // Same level-flag guard as applyStance, so installing and stance changes run under the
        // same condition.
        if (mob.m_9236_().f_46443_) return;
        // A second install would snapshot our own target goals as natives, and applyStance would
        // then strip them on every stance but INSTINCT.
        if (isInstalled(mob)) return;
        GoalSelector gs = ((MobAccessor) mob).renterix$goalSelector();
        GoalSelector ts = ((MobAccessor) mob).renterix$targetSelector();

        // Remember the native target goals (except hurt-by retaliation) so
        // applyStance can strip or restore them depending on the stance.
        List<NativeGoal> natives = new ArrayList<>();
        // The snapshot must come before our goals are added, or they would be captured as natives
        // too.
        for (WrappedGoal w : ts.m_148105_()) {
            // Retaliation is never kept, so applyStance never removes it and it stays active on
            // every stance.
            if (!(w.m_26015_() instanceof HurtByTargetGoal)) {
                natives.add(new NativeGoal(w.m_26012_(), w.m_26015_()));
            }
        }
        // The priority does not matter because this goal never runs; it sits in the target
        // selector only so applyStance and isInstalled can find it.
        ts.m_25352_(99, new NativeKeeper(natives));
        // Ordered chase outranks defense, defense outranks the hunt.
        ts.m_25352_(0, new OrderedTargetGoal(mob));
        ts.m_25352_(1, new DefendOwnerGoal(mob));
        // Decided once at install; a mob that fails canFight never gets a hunt goal, whatever its
        // stance is later.
        if (canFight(mob)) ts.m_25352_(3, new HuntHostilesGoal(mob));
        // Follow and Stay share priority 1 but check different modes, so at most one of them can
        // start.
        gs.m_25352_(1, new FollowOwnerGoal(mob));
        gs.m_25352_(1, new StayGoal(mob));
        // Applied right away so a mob whose stance is not INSTINCT loses its natives in the same
        // call.
        applyStance(mob);
    }

    /**
     * Enforces the native-instinct policy: native target goals only run on
     * INSTINCT. On every other stance the kept natives are removed from the
     * target selector, and on INSTINCT they are added back from the kept
     * copies. Idempotent; cheap enough to call whenever a stance is set.
     */
    public static void applyStance(Mob mob) {
        if (mob.m_9236_().f_46443_) return;
        GoalSelector ts = ((MobAccessor) mob).renterix$targetSelector();
        NativeKeeper keeper = null;
        for (WrappedGoal w : ts.m_148105_()) {
            if (w.m_26015_() instanceof NativeKeeper p) { keeper = p; break; }
        }
        // No keeper means nothing was installed, so there is nothing to strip or restore.
        if (keeper == null) return;
        if (PokemobStance.get(mob) == PokemobStance.Stance.INSTINCT) {
            // Re-install the kept natives that went missing.
            for (NativeGoal n : keeper.natives) {
                // Compared by identity so a native still present is not added a second time.
                boolean present = false;
                for (WrappedGoal w : ts.m_148105_()) {
                    if (w.m_26015_() == n.goal()) { present = true; break; }
                }
                // Restored at the priority recorded at install.
                if (!present) ts.m_25352_(n.priority(), n.goal());
            }
        } else {
            Set<Goal> nativeGoals = new HashSet<>();
            for (NativeGoal n : keeper.natives) nativeGoals.add(n.goal());
            // Removal matches the kept instances only; our goals and hurt-by retaliation stay. The
            // keeper still holds the list, so INSTINCT can restore it later.
            ts.m_262460_(nativeGoals::contains);
        }
    }

    /**
     * Fighting mobs only: ranged mobs always qualify, others only when
     * they have an attack damage attribute. Creepers never hunt.
     */
    static boolean canFight(Mob mob) {
        if (mob instanceof Creeper) return false;
        return mob instanceof RangedAttackMob
            || mob.m_21051_(Attributes.f_22281_) != null;
    }

    /** @return the owner if they're on the same level and not spectating. */
    @Nullable
    private static ServerPlayer ownerNearby(Mob mob) {
        if (!(mob.m_9236_() instanceof ServerLevel level)) return null;
        ServerPlayer owner = OwnerSystem.resolveOwner(level, mob);
        if (owner == null || owner.m_9236_() != level || owner.m_5833_()) return null;
        return owner;
    }

    /**
     * Distances are compared squared, so no square root is needed; a configured distance of 6
     * becomes 36.
     */
    private static double sq(double v) { return v * v; }

    /**
     * Mobs whose own AI was seen replacing our follow path on the
     * navigation again and again. For them, arbitrate() re-imposes
     * following/staying at the end of each tick.
     */
    private static final Map<Mob, Boolean> SCRIPTED = new WeakHashMap<>();
    /**
     * Replacements are counted per FollowOwnerGoal and never reset, so the third one ever seen
     * marks the mob.
     */
    private static final int SCRIPTED_AFTER_HIJACKS = 3;

    static boolean isScripted(Mob mob) { return SCRIPTED.containsKey(mob); }

    static void markScripted(Mob mob) {
        // put returns null only on the first marking, so the log line appears once per mob.
        if (SCRIPTED.put(mob, Boolean.TRUE) == null) {
            GottaCatchemall.LOG.info("[{}] IA con guion detectada en {}: pisa la navegación de los goals; se le impone seguir/quedarse al final de cada tick",
                GottaCatchemall.MOD_NAME, EntityType.m_20613_(mob.m_6095_()));
        }
    }

    /** Forget every diagnosis. */
    static void clearScripted() { SCRIPTED.clear(); }

    /**
     * Re-asserts the desired pathfinding: a running StayGoal keeps the
     * navigation stopped, a running FollowOwnerGoal reclaims its path.
     * Otherwise a scripted mob without a target has its navigation stopped.
     */
    static void arbitrate(Mob mob) {
        PathNavigation nav = mob.m_21573_();
        PokemobBehavior.Mode mode = PokemobBehavior.getMode(mob);
        // Stops at the first goal that matches the current mode.
        for (WrappedGoal w : ((MobAccessor) mob).renterix$goalSelector().m_148105_()) {
            Goal g = w.m_26015_();
            if (mode == PokemobBehavior.Mode.STAY && g instanceof StayGoal) {
                if (w.m_7620_() && !nav.m_26571_()) nav.m_26573_();
                // In STAY this returns even when StayGoal is not running, for example while the
                // mob has a target, so the halt below never runs in STAY.
                return;
            }
            if (mode == PokemobBehavior.Mode.FOLLOW && g instanceof FollowOwnerGoal f) {
                if (w.m_7620_()) {
                    f.reclaimPath();
                    return;
                }
                // A FollowOwnerGoal that is not running falls through to the halt below.
                break;
            }
        }
        // Stock mobs keep their paths; scripted ones without a target are halted.
        if (mob.m_5448_() == null && isScripted(mob) && !nav.m_26571_()) nav.m_26573_();
    }

    /**
     * Holder goal whose only job is to keep the list of native target goals
     * in the target selector (canUse() → false, so it never runs).
     */
    static final class NativeKeeper extends Goal implements PetGoal {
        /**
         * Fixed at install; applyStance only reads it.
         */
        final List<NativeGoal> natives;

        NativeKeeper(List<NativeGoal> natives) { this.natives = natives; }

        @Override
        public boolean m_8036_() { return false; }
    }

    /** FOLLOW: pathfind toward the owner when they drift too far. */
    static final class FollowOwnerGoal extends Goal implements PetGoal {
        private final Mob mob;
        private ServerPlayer owner;
        /**
         * Tick countdown until the next path request.
         */
        private int recalc;
        /** Last path pushed to the navigator by us — for reclaim detection. */
        private Path ownPath;
        /** Times our path was found replaced by another one. */
        private int hijacks;

        FollowOwnerGoal(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            if (PokemobBehavior.getMode(mob) != PokemobBehavior.Mode.FOLLOW) return false;
            // Not while riding or leashed.
            if (mob.m_20159_() || mob.m_21523_()) return false;
            ServerPlayer o = ownerNearby(mob);
            if (o == null) return false;
            CaptureConfig cfg = CaptureConfig.get();
            double d = mob.m_20280_(o);
            if (d <= sq(cfg.followStartDistance)) return false;
            // While fighting, only follow once past the leash distance.
            if (mob.m_5448_() != null && d <= sq(cfg.followLeashDistance)) return false;
            owner = o;
            return true;
        }

        @Override
        public boolean m_8045_() {
            // The owner is cached by the start check, so each tick re-checks that the owner is
            // alive and still on the mob's level.
            if (owner == null || !owner.m_6084_() || owner.m_9236_() != mob.m_9236_()) return false;
            if (PokemobBehavior.getMode(mob) != PokemobBehavior.Mode.FOLLOW) return false;
            CaptureConfig cfg = CaptureConfig.get();
            double d = mob.m_20280_(owner);
            // Stopping uses its own threshold, separate from the start threshold.
            if (d <= sq(cfg.followStopDistance)) return false;
            if (mob.m_5448_() != null && d <= sq(cfg.followLeashDistance)) return false;
            return true;
        }

        @Override
        public void m_8056_() {
            // Zero makes the first tick request a path at once: the countdown reaches -1, which is
            // not above zero.
            recalc = 0;
            ownPath = null;
            // Drop a lingering target once on start, unless it was ordered.
            if (mob.m_5448_() != null
                    && mob.m_9236_() instanceof ServerLevel sl
                    && PokemobStance.orderedTarget(sl, mob) == null) {
                // Only targets that were not ordered are dropped; an ordered target stays even
                // while following.
                mob.m_6710_(null);
            }
        }

        @Override
        public void m_8041_() {
            owner = null;
            ownPath = null;
            // Clears the follow path so the mob stops walking it once the goal ends.
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // Looking is updated every tick; pathing only when the countdown runs out.
            mob.m_21563_().m_24960_(owner, 10f, mob.m_8132_());
            if (--recalc > 0) return;
            recalc = m_183277_(10);
            PathNavigation nav = mob.m_21573_();
            // Null when no path could be made, which makes reclaimPath do nothing until the next
            // request succeeds.
            ownPath = nav.m_5624_(owner, FOLLOW_SPEED) ? nav.m_26570_() : null;
        }

        /**
         * Called from PokemobGoals.arbitrate() every tick while we hold the
         * movement. Re-pushes our planned path if another path replaced it
         * and points far from our destination; marks the mob as scripted
         * after repeated replacements.
         */
        void reclaimPath() {
            Path mine = ownPath;
            if (mine == null || mine.m_77392_()) return;
            PathNavigation nav = mob.m_21573_();
            Path now = nav.m_26570_();
            // Same path or no path means no replacement happened.
            if (now == null || now == mine) return;
            // A path ending close to ours is left alone.
            if (now.m_77406_().m_123331_(mine.m_77406_()) <= 9) return;
            // Puts our own path back at the follow speed.
            nav.m_26536_(mine, FOLLOW_SPEED);
            if (++hijacks >= SCRIPTED_AFTER_HIJACKS) markScripted(mob);
        }
    }

    /** STAY: clamp the mob; cancel any pathing the moment we take over. */
    static final class StayGoal extends Goal implements PetGoal {
        private final Mob mob;

        StayGoal(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
        }

        @Override
        public boolean m_8036_() {
            // A target makes STAY give way, so a staying mob can still fight.
            return PokemobBehavior.getMode(mob) == PokemobBehavior.Mode.STAY
                && mob.m_5448_() == null;
        }

        @Override
        public void m_8056_() {
            mob.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            // Keep refusing pathfinding while we hold the lock; other AI may
            // start a new path after the stop on start.
            if (!mob.m_21573_().m_26571_()) mob.m_21573_().m_26573_();
        }
    }

    /**
     * Chase the target ordered by the owner. The one combat goal that
     * ignores the ownerNearby gate. Sits at priority 0 in the target
     * selector.
     */
    static final class OrderedTargetGoal extends Goal implements PetGoal {
        private final Mob mob;
        private LivingEntity target;

        OrderedTargetGoal(Mob mob) {
            this.mob = mob;
            m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            return refresh();
        }

        @Override
        public boolean m_8045_() {
            return refresh();
        }

        private boolean refresh() {
            if (!(mob.m_9236_() instanceof ServerLevel sl)) return false;
            // Re-read on every check, so a changed or cancelled order takes effect at the next
            // evaluation.
            target = PokemobStance.orderedTarget(sl, mob);
            return target != null;
        }

        @Override
        public void m_8056_() {
            mob.m_6710_(target);
        }

        @Override
        public void m_8037_() {
            // Put the ordered target back if other AI replaced it.
            if (target != null && mob.m_5448_() != target) mob.m_6710_(target);
        }

        @Override
        public void m_8041_() {
            target = null;
        }
    }

    /** If the owner just got hurt or hurt something, target that entity. */
    static final class DefendOwnerGoal extends TargetGoal implements PetGoal {
        /**
         * Owner hurt timestamps already answered, so the same event is not picked again after the
         * target is cleared.
         */
        private int seenHurtBy;
        private int seenHurt;
        private LivingEntity pick;

        DefendOwnerGoal(Mob mob) {
            super(mob, false);
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (!CaptureConfig.get().hostilesDefendOwner) return false;
            // PASSIVE never defends.
            if (PokemobStance.get(this.f_26135_) == PokemobStance.Stance.PASSIVE) return false;
            ServerPlayer owner = ownerNearby(this.f_26135_);
            if (owner == null) return false;
            ServerLevel level = (ServerLevel) this.f_26135_.m_9236_();

            LivingEntity attacker = owner.m_21188_();
            // The attacker is checked first, so defending the owner wins over joining the owner's
            // own attack.
            if (owner.m_21213_() != this.seenHurtBy
                && PokemobBehavior.isValidTarget(level, this.f_26135_, owner, attacker)
                && PokemobStance.mayTarget(this.f_26135_, owner, attacker)) {
                pick = attacker;
                return true;
            }
            LivingEntity attacked = owner.m_21214_();
            if (owner.m_21215_() != this.seenHurt
                && PokemobBehavior.isValidTarget(level, this.f_26135_, owner, attacked)
                && PokemobStance.mayTarget(this.f_26135_, owner, attacked)) {
                pick = attacked;
                return true;
            }
            return false;
        }

        @Override
        public void m_8056_() {
            // The owner is resolved again; if that fails, the timestamps are not recorded and the
            // same event can trigger again.
            ServerPlayer owner = ownerNearby(this.f_26135_);
            if (owner != null) {
                this.seenHurtBy = owner.m_21213_();
                this.seenHurt = owner.m_21215_();
            }
            // The target is set before the parent start runs.
            this.f_26135_.m_6710_(pick);
            super.m_8056_();
        }
    }

    /**
     * HUNT: attack the nearest visible wild hostile within the hunt range
     * that the stance allows as a target.
     */
    static final class HuntHostilesGoal extends TargetGoal implements PetGoal {
        private LivingEntity pick;

        HuntHostilesGoal(Mob mob) {
            super(mob, true);
            this.m_7021_(EnumSet.of(Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            CaptureConfig cfg = CaptureConfig.get();
            if (!cfg.pokemobsHuntHostiles) return false;
            // Never replaces an existing target, whatever its source.
            if (this.f_26135_.m_5448_() != null) return false;
            // Scripted mobs never hunt.
            if (PokemobGoals.isScripted(this.f_26135_)) return false;
            // Only hunt while the stance asks for it.
            if (PokemobStance.get(this.f_26135_) != PokemobStance.Stance.HUNT) return false;
            // Random throttle, so the area search below runs on only a fraction of checks.
            if (this.f_26135_.m_217043_().m_188503_(m_186073_(10)) != 0) return false;
            ServerPlayer owner = ownerNearby(this.f_26135_);
            if (owner == null) return false;
            // Clamped to at least 2, so a zero or negative configured range still searches; the
            // vertical reach is fixed at 4.
            double r = Math.max(2.0, cfg.huntRange);
            List<Mob> hits = this.f_26135_.m_9236_().m_6443_(
                Mob.class,
                this.f_26135_.m_20191_().m_82377_(r, 4.0, r),
                e -> PokemobStance.isWildHostile(e)
                    && PokemobStance.mayTarget(this.f_26135_, owner, e));
            pick = null;
            double best = Double.MAX_VALUE;
            for (Mob m : hits) {
                // Candidates that fail the sight check are skipped.
                if (!this.f_26135_.m_21574_().m_148306_(m)) continue;
                double d = this.f_26135_.m_20280_(m);
                if (d < best) { best = d; pick = m; }
            }
            return pick != null;
        }

        @Override
        public void m_8056_() {
            this.f_26135_.m_6710_(pick);
            super.m_8056_();
        }
    }

    /**
     * Used both for path requests and when reclaiming a path.
     */
    private static final double FOLLOW_SPEED = 1.15;
}
