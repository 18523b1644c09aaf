// Stand-in for Minecraft 1.20.1's Registry, written from this project's call sites (not the real game).
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Stand-in: adds the entry (replacing an entry of the same id) and returns the value. */
    public synchronized <V extends T> V register(ResourceLocation id, V value) {
        Objects.requireNonNull(id);
        Objects.requireNonNull(value);
        // Nothing here freezes the registry or rejects a repeated id: registering an id again
        // swaps the new value in at the old value's index, so its numeric id stays the same. The
        // game's built-in registries are frozen after bootstrap and then refuse new entries.
        T old = byId.put(id, value);
        if (old != null) {
            byValue.remove(old);
            byIndex.set(byIndex.indexOf(old), value);
        } else {
            byIndex.add(value);
        }
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    public Optional<T> m_6612_(@Nullable ResourceLocation id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }

    @Nullable public T m_7745_(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }

    @Nullable public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    @Nullable ResourceLocation rawKey(T value) { return byValue.get(value); }

    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> m_6566_() { return Collections.unmodifiableSet(byId.keySet()); }

    public int m_7447_(@Nullable T value) { return value == null ? -1 : byIndex.indexOf(value); }

    @Nullable public T m_7942_(int index) { return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null; }

    public int size() { return byIndex.size(); }

    /** Stand-in: the intrusive holder of a value (its key is looked up when asked). */
    public synchronized Holder.Reference<T> holder(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(new ArrayList<>(byIndex)).iterator(); }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
