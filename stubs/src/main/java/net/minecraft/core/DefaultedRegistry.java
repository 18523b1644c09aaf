// Stand-in for Minecraft 1.20.1's DefaultedRegistry, written from this project's call sites (not the real game).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class DefaultedRegistry<T> extends Registry<T> {
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(String defaultKey, ResourceKey<? extends Registry<T>> key) {
        super(key);
        this.defaultKey = new ResourceLocation(defaultKey);
    }

    public ResourceLocation m_122315_() { return defaultKey; }

    @Override public T m_7745_(@Nullable ResourceLocation id) {
        T v = super.m_7745_(id);
        return v == null ? super.m_7745_(defaultKey) : v;
    }

    @Override public ResourceLocation m_7981_(T value) {
        ResourceLocation id = super.m_7981_(value);
        return id == null ? defaultKey : id;
    }
}
