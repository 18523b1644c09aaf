package com.renterix.util;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

/** Sound helpers: id lookup with fallback, and playing a given sound at an entity. */
public final class Sounds {
    private Sounds() {}

    /**
     * Play a sound at an entity's block position. Resolution order: {@code preferredId},
     * then {@code fallbackId}; nothing plays if neither is registered.
     */
    public static void play(ServerLevel level, Entity at, String preferredId, String fallbackId,
                            float volume, float pitch) {
        SoundEvent event = lookup(preferredId);
        // The fallback is tried only when the preferred id does not resolve.
        if (event == null) event = lookup(fallbackId);
        if (event != null) {
            // A null first argument excludes no player, so everyone in range hears it.
            level.m_5594_(null, at.m_20183_(), event, SoundSource.PLAYERS, volume, pitch);
        }
    }

    /**
     * Play the supplied sound at the entity's mid-height.
     */
    public static void play(ServerLevel level, Entity at, Supplier<SoundEvent> sound,
                            float volume, float pitch) {
        // Unlike the id overload, there is no fallback; the supplier is read on every call.
        level.m_6263_(null, at.m_20185_(), at.m_20186_() + at.m_20206_() * 0.5, at.m_20189_(),
                sound.get(), SoundSource.PLAYERS, volume, pitch);
    }

    /** Resolve an id, or null when blank, malformed, or not registered. */
    public static SoundEvent lookup(String id) {
        try {
            ResourceLocation key = ResourceLocation.m_135820_(id);
            return key == null ? null : BuiltInRegistries.f_256894_.m_7745_(key);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
