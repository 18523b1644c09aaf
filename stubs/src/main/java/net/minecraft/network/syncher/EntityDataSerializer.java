// Stand-in for Minecraft 1.20.1's EntityDataSerializer, written from this project's call sites (not the real game).
package net.minecraft.network.syncher;

/** How a synched value is copied when it is stored (there is no network here). */
@FunctionalInterface
public interface EntityDataSerializer<T> {
    T copy(T value);
}
