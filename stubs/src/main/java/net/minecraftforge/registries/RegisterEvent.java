// Stand-in for Forge's RegisterEvent, written from this project's call sites (not the real Forge).
// The host posts one per key of BuiltInRegistries.keys() on the mod bus.
package net.minecraftforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    /** The host posts one per key of BuiltInRegistries.keys(). */
    @SuppressWarnings("unchecked")
    public RegisterEvent(ResourceKey<?> registryKey) {
        this.registryKey = (ResourceKey<? extends Registry<?>>) registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public <T> void register(ResourceKey<? extends Registry<T>> key, Consumer<RegisterHelper<T>> consumer) {
        if (!key.equals(registryKey)) return;
        Registry<T> registry = BuiltInRegistries.byKey(key);
        if (registry == null) throw new IllegalStateException("no registry for " + key);
        consumer.accept((id, value) -> registry.register(id, value));
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        void register(ResourceLocation id, T value);
    }
}
