package com.renterix.util;

import com.renterix.config.CaptureConfig;
import com.renterix.owner.PokemobBehavior;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Classifies a living entity into one of three kinds, each with its own color.
 */
public enum MobKind {
    BOSS    (0xFFC83B),  // gold: boss by config
    MONSTER (0xE8483B),  // red: hostile mob
    PASSIVE (0x4FC3F7);  // light blue: everything else

    private final int color;

    MobKind(int color) { this.color = color; }

    /** The RGB hue for this kind. */
    public int color() { return color; }

    /** Classify an entity. Boss takes precedence over monster. */
    public static MobKind of(LivingEntity entity) {
        if (entity instanceof Mob mob) {
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
            // An entity type without a registry key is checked for boss status under an empty id.
            String id = key != null ? key.toString() : "";
            // The boss check runs before hostility, so a hostile boss is BOSS; entities that are
            // not Mob are always PASSIVE.
            if (CaptureConfig.get().isBoss(id, mob.m_21233_())) return BOSS;
            if (PokemobBehavior.isHostile(mob)) return MONSTER;
        }
        return PASSIVE;
    }
}
