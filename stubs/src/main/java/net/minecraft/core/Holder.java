// Stand-in for Minecraft 1.20.1's Holder, written from this project's call sites (not the real game).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203656_(TagKey<T> tag);

    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        public Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override public T m_203334_() { return value; }

        /** Stand-in: the value's registry id, or null before it is registered. */
        public ResourceLocation id() {
            return registry.rawKey(value);
        }

        public ResourceKey<T> m_205785_() {
            ResourceLocation id = id();
            return id == null ? null : ResourceKey.m_135785_(registry.m_123023_(), id);
        }

        @Override public boolean m_203656_(TagKey<T> tag) {
            ResourceLocation id = id();
            return id != null && tag.f_203867_().m_135782_().equals(registry.m_123023_().m_135782_()) && tag.contains(id);
        }

        @Override public String toString() { return "Reference{" + id() + "=" + value + "}"; }
    }
}
