// Stand-in for Minecraft 1.20.1's Brain, written from this project's call sites (not the real game).
package net.minecraft.world.entity.ai;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

/** Memory store of a brain-driven mob; only registered memory types hold values. */
public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();

    public Brain(Collection<? extends MemoryModuleType<?>> memoryTypes) {
        for (MemoryModuleType<?> t : memoryTypes) memories.put(t, Optional.empty());
    }

    public boolean m_21876_(MemoryModuleType<?> type, MemoryStatus status) {
        Optional<?> v = memories.get(type);
        if (v == null) return false;
        return status == MemoryStatus.REGISTERED
                || (status == MemoryStatus.VALUE_PRESENT ? v.isPresent() : v.isEmpty());
    }

    public <U> void m_21879_(MemoryModuleType<U> type, U value) {
        if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value));
    }

    public void m_21936_(MemoryModuleType<?> type) {
        if (memories.containsKey(type)) memories.put(type, Optional.empty());
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) {
        // An unregistered type gives empty here, where the game throws; values also never expire,
        // unlike the game's.
        Optional<?> v = memories.get(type);
        return v == null ? Optional.empty() : (Optional<U>) v;
    }
}
