// Stand-in for Minecraft 1.20.1's WrappedGoal, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority and running state inside a GoalSelector. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public boolean m_26002_(WrappedGoal other) {
        return m_6767_() && other.m_26012_() < m_26012_();
    }

    @Override public boolean m_8036_() { return goal.m_8036_(); }
    @Override public boolean m_8045_() { return goal.m_8045_(); }
    @Override public boolean m_6767_() { return goal.m_6767_(); }
    @Override public boolean m_183429_() { return goal.m_183429_(); }
    @Override public void m_8037_() { goal.m_8037_(); }
    @Override public void m_7021_(EnumSet<Flag> flags) { goal.m_7021_(flags); }
    @Override public EnumSet<Flag> m_7684_() { return goal.m_7684_(); }

    @Override
    public void m_8056_() {
        if (!running) {
            running = true;
            goal.m_8056_();
        }
    }

    @Override
    public void m_8041_() {
        if (running) {
            running = false;
            goal.m_8041_();
        }
    }

    public boolean m_7620_() { return running; }
    public int m_26012_() { return priority; }
    public Goal m_26015_() { return goal; }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof WrappedGoal w && w.goal.equals(goal);
    }

    @Override
    public int hashCode() {
        return goal.hashCode();
    }
}
