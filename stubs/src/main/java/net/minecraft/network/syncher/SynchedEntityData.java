// Stand-in for Minecraft 1.20.1's SynchedEntityData, written from this project's call sites (not the real game).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** Per-entity value store keyed by accessors; ids count up per class from the ids its superclasses took. */
public class SynchedEntityData {
    private static final Map<Class<? extends Entity>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> items = new HashMap<>();
    private final Map<Integer, EntityDataSerializer<?>> serializers = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (ID_COUNTS) {
            int id = nextId(owner);
            // No upper bound is checked here, unlike the game, which throws once an id passes 254.
            ID_COUNTS.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int nextId(Class<?> c) {
        if (ID_COUNTS.containsKey(c)) return ID_COUNTS.get(c);
        Class<?> parent = c.getSuperclass();
        return parent != null && Entity.class.isAssignableFrom(parent) ? nextId(parent) : 0;
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, key.m_135016_().copy(value));
        serializers.put(id, key.m_135016_());
    }

    /** Stand-in: takes every value {@code other} holds for the ids defined here (the host's server-to-client sync). */
    @SuppressWarnings("unchecked")
    public void copyFrom(SynchedEntityData other) {
        other.items.forEach((id, value) -> {
            EntityDataSerializer<Object> s = (EntityDataSerializer<Object>) serializers.get(id);
            if (s != null && !Objects.equals(items.get(id), value)) items.put(id, s.copy(value));
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        int id = key.m_135015_();
        if (!items.containsKey(id)) throw new IllegalArgumentException("Unknown data id " + id + " for " + entity);
        return (T) items.get(id);
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (!items.containsKey(id)) throw new IllegalArgumentException("Unknown data id " + id + " for " + entity);
        if (!Objects.equals(items.get(id), value)) {
            items.put(id, key.m_135016_().copy(value));
            // Only the store-wide flag is set; the game also marks the one entry dirty and calls
            // the entity's onSyncedDataUpdated with the accessor.
            dirty = true;
        }
    }

    public boolean m_135352_() {
        return dirty;
    }
}
