// Stand-in for Minecraft 1.20.1's GoalSelector, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

/** Prioritised goals: each tick stops goals that cannot go on, starts usable ones whose flags are free, ticks the running ones. */
public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() {
        @Override
        public boolean m_8036_() {
            return false;
        }
    });
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public GoalSelector() {
    }

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.removeIf(w -> {
            if (!filter.test(w.m_26015_())) return false;
            if (w.m_7620_()) w.m_8041_();
            return true;
        });
        lockedFlags.values().removeIf(w -> !w.m_7620_());
    }

    public void m_25363_(Goal goal) {
        m_262460_(g -> g == goal);
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    public Stream<WrappedGoal> m_25386_() {
        return availableGoals.stream().filter(WrappedGoal::m_7620_);
    }

    /**
     * There are no disabled flags here, so unlike the game no running goal is stopped and no goal
     * is held back because one of the mob's flags is switched off.
     */
    public void m_25373_() {
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() && !w.m_8045_()) w.m_8041_();
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_() || !flagsFree(w) || !w.m_8036_()) continue;
            for (Goal.Flag f : w.m_7684_()) {
                WrappedGoal old = lockedFlags.getOrDefault(f, NO_GOAL);
                if (old != NO_GOAL) old.m_8041_();
                lockedFlags.put(f, w);
            }
            w.m_8056_();
        }
        lockedFlags.values().removeIf(w -> !w.m_7620_());
        for (WrappedGoal w : new ArrayList<>(availableGoals)) {
            if (w.m_7620_()) w.m_8037_();
        }
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag f : w.m_7684_()) {
            WrappedGoal holder = lockedFlags.getOrDefault(f, NO_GOAL);
            if (holder != NO_GOAL && holder != w && !holder.m_26002_(w)) return false;
        }
        return true;
    }
}
