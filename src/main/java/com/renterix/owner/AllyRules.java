package com.renterix.owner;

import com.renterix.config.CaptureConfig;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Side helpers shared by the systems that decide whether two mobs may fight each other.
 *
 * The side key is a player UUID: players resolve to themselves, caught Pokémon to their
 * trainer and tamed pets to their owner, so a trainer and their own Pokémon share a side.
 */
public final class AllyRules {
    private AllyRules() {}

    /** The "side" a mob fights for, or null for a mob without one. */
    @Nullable
    public static UUID sideOf(Entity e) {
        if (e instanceof Player p) return p.m_20148_();
        // A caught Pokémon's trainer takes precedence over an OwnableEntity owner when a mob has
        // both.
        UUID captured = OwnerSystem.getOwner(e);
        if (captured != null) return captured;          // caught Pokémon -> its trainer
        if (e instanceof OwnableEntity ow) return ow.m_21805_();   // tamed pet -> its owner
        return null;                                    // wild mob: no side
    }

    /** Same side only when both have one. */
    public static boolean sameSide(Entity a, Entity b) {
        UUID sideA = sideOf(a);
        // A null side equals nothing, so two mobs without a side are never allies, not even with
        // each other.
        return sideA != null && sideA.equals(sideOf(b));
    }

    /**
     * True when {@code offender} must not attack {@code victim} given the ally rule:
     * blocked only for same-side pairs, never when the offender is a player.
     */
    public static boolean blocksAttack(LivingEntity offender, LivingEntity victim) {
        if (offender instanceof Player) return false; // players decide for themselves
        if (!CaptureConfig.get().alliesNeverAttack) return false;
        // The ally check runs only after both early exits, so a player offender or a disabled rule
        // never reaches the side lookups.
        return sameSide(offender, victim);
    }
}
