package com.renterix.owner;

import com.renterix.anim.CaptureFx;
import com.renterix.backup.PokemobBackups;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.renterix.item.LinkedBalls;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.jetbrains.annotations.Nullable;

/**
 * Pokémon faint protection (see pokemobFaints in CaptureConfig): a deployed Pokémon
 * that dies or is destroyed is not lost — it is stored back into its linked ball
 * as fainted.
 *
 * One store path for all causes.
 */
public final class PokemobFaint {
    private PokemobFaint() {}

    /**
     * Store a deployed, linked Pokémon mob as fainted. Returns true when the store
     * landed and the mob was removed. False = rule off, not a linked caught mob,
     * owner offline, no backing ball, or the store failed — caller falls through
     * to the normal death.
     */
    public static boolean handleDeath(LivingEntity mob) {
        if (mob.m_9236_() instanceof ServerLevel world) {
            ServerPlayer player = tryStore(mob, world);
            if (player == null) return false;
            announce(player, mob, world, "message.renterix.fainted", ChatFormatting.RED);
            // The mob is removed only after the store and announce, because announce still reads
            // its name and position.
            mob.m_146870_(); // removed right away instead of dying normally
            return true;
        }
        return false;
    }

    /**
     * A tracked mob left the world. If it was only unloaded, the locator just notes
     * it; if it was destroyed, the locator forgets it and it is stored back into its
     * ball like a faint.
     */
    public static void handleVanished(Mob mob) {
        if (mob.m_9236_() instanceof ServerLevel w) {
            Entity.RemovalReason reason = mob.m_146911_();
            // A null removal reason falls through to the store path, like a destroyed mob.
            if (reason != null && !reason.m_146965_()) {
                // Unloaded, not destroyed: only remember it.
                PokemobLocator.note(mob);
                return;
            }
            UUID link = OwnerSystem.getLink(mob);
            // The locator forgets the link even if the store below fails.
            if (link != null) PokemobLocator.forget(link);
            ServerPlayer player = tryStore(mob, w);
            if (player != null) announce(player, mob, w, "message.renterix.fainted", ChatFormatting.RED);
        }
    }

    /** The trainer died: recall every Pokémon of theirs deployed in the same level. */
    public static void handleOwnerDeath(ServerPlayer player) {
        if (player.m_9236_() instanceof ServerLevel world) {
            safetyStoreAll(player, world);
        }
    }

    /**
     * Whether this mob is a leftover copy: its link is in none of the online owner's
     * balls, while one of those balls still holds this very entity.
     */
    public static boolean isStaleDuplicate(Mob mob, ServerLevel world) {
        UUID link = OwnerSystem.getLink(mob);
        if (link == null) return false;
        ServerPlayer owner = OwnerSystem.resolveOwner(world, mob);
        if (owner == null) return false;
        // If a ball still carries this link, the mob is the live deployed copy, not a leftover.
        if (LinkedBalls.find(owner, link) != null) return false;
        return LinkedBalls.holdsEntity(owner, mob.m_20148_());
    }

    /** Store every living Pokémon of this trainer in the level back into its ball. */
    public static void safetyStoreAll(ServerPlayer player, ServerLevel world) {
        if (!CaptureConfig.get().pokemobFaints) return;
        List<? extends Mob> mine = world.m_143280_(EntityTypeTest.m_156916_(Mob.class),
            e -> e.m_6084_() && OwnerSystem.isOwner(e, player));
        if (mine.isEmpty()) return;
        for (Mob mob : mine) {
            UUID link = OwnerSystem.getLink(mob);
            // A mob without a link, or whose ball is not found, stays in the world.
            if (link != null && storeFainted(player, link, mob)) {
                announce(player, mob, world, "message.renterix.safety_recalled", ChatFormatting.YELLOW);
                mob.m_146870_();
            }
        }
    }

    /** The owner whose ball now holds the fainted mob, or null when nothing was stored. */
    @Nullable
    private static ServerPlayer tryStore(LivingEntity mob, ServerLevel world) {
        // The order of checks is config, owner, link, online player. Any miss returns null, so the
        // caller lets the mob die normally.
        if (!CaptureConfig.get().pokemobFaints) return null;
        UUID owner = OwnerSystem.getOwner(mob);
        if (owner == null) return null; // a wild mob faints on its own terms
        UUID link = OwnerSystem.getLink(mob);
        if (link == null) return null;
        ServerPlayer player = OwnerSystem.resolveOwner(world, mob);
        if (player == null) return null;   // owner offline
        return storeFainted(player, link, mob) ? player : null;
    }

    private static void announce(ServerPlayer player, LivingEntity mob, ServerLevel world,
                                 String key, ChatFormatting color) {
        player.m_5661_(Component.m_237110_(key, mob.m_7755_()).m_130940_(color), true);
        CaptureFx.faint(world, mob);
        Sounds.play(world, mob, ModSounds.FAINT, 0.9f, 1.0f);
    }

    /**
     * Store the mob as fainted into its linked ball, commit the ball and record a
     * backup. Returning true means the mob may be discarded.
     */
    private static boolean storeFainted(ServerPlayer player, UUID link, LivingEntity mob) {
        LinkedBalls.Found ball = LinkedBalls.find(player, link);
        if (ball == null) return false;
        if (!CapturedMobItem.storeFainted(ball.stack(), mob)) return false;
        // The ball is committed only after the stack accepted the mob. The backup is recorded
        // after the commit, from the same stack.
        ball.commit().run();
        PokemobBackups.record(player, ball.stack(), link, "faint");
        return true;
    }
}
