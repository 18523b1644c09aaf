package com.renterix.heal;

import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the health stored in a filled ball's captured entity NBT.
 *
 * <p>{@link #healStored} heals the <em>at-rest</em> mob from a percent-of-max-HP rate;
 * {@link #revive} brings a fainted one back to life.</p>
 */
public final class PokemobHealth {
    /**
     * Static helpers only; never instantiated.
     */
    private PokemobHealth() {}

    /** The registry key of the generic max-health attribute, as stored in entity NBT. */
    private static final String MAX_HEALTH_KEY = BuiltInRegistries.f_256951_.m_7981_(Attributes.f_22276_).toString();
    private static final String NBT_HEALTH = "Health";

    // Keys of the saved entity's NBT that are read or written here.
    private static final String NBT_ATTRIBUTES = "Attributes";
    private static final String NBT_ATTR_NAME = "Name";
    private static final String NBT_ATTR_BASE = "Base";
    private static final String NBT_FIRE = "Fire";

    /** Server ticks between two passes of {@link #tick}. */
    private static final int HEAL_INTERVAL = 20;
    /**
     * Floor for every revive, so a tiny fraction or a small max health still leaves the mob alive.
     */
    private static final float MIN_REVIVE_HEALTH = 1f;

    public static float health(CompoundTag entityData) {
        return entityData.m_128457_(NBT_HEALTH);
    }

    public static void setHealth(CompoundTag entityData, float health) {
        entityData.m_128350_(NBT_HEALTH, health);
    }

    /** The captured mob's max health, from its saved attributes or its type's defaults; -1 when unknown. */
    public static float maxHealth(CompoundTag entityData) {
        // 9 = list tag, 10 = compound tag
        if (!entityData.m_128425_(NBT_ATTRIBUTES, 9)) return defaultMaxHealth(entityData);
        // Saved attributes win over the type's defaults; the type default is used only when no
        // max-health entry is found.
        ListTag attributes = entityData.m_128437_(NBT_ATTRIBUTES, 10);
        for (int i = 0; i < attributes.size(); i++) {
            CompoundTag t = attributes.m_128728_(i);
            if (MAX_HEALTH_KEY.equals(t.m_128461_(NBT_ATTR_NAME))) return (float)t.m_128459_(NBT_ATTR_BASE);
        }
        return defaultMaxHealth(entityData);
    }

    private static float defaultMaxHealth(CompoundTag entityData) {
        ResourceLocation id =
                ResourceLocation.m_135820_(entityData.m_128461_("id"));
        // Unparseable ids, unknown types and types without default attributes all give -1, which
        // every caller treats as "skip".
        if (id == null) return -1f;
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(id).orElse(null);
        if (type == null || !DefaultAttributes.m_22301_(type)) return -1f;
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        return supplier.m_22258_(Attributes.f_22276_) ? (float)supplier.m_22253_(Attributes.f_22276_) : -1f;
    }

    /** Resets the stored fire ticks so the mob is no longer burning. */
    public static void extinguish(CompoundTag entityData) {
        entityData.m_128376_(NBT_FIRE, (short) -20);
    }

    /**
     * Heals the <em>at-rest</em> mob inside a filled, un-fainted ball by the configured
     * {@code storedHealPercentPerSecond} of its max HP, capped at max. Fainted balls
     * ({@link CapturedMobItem#isFainted}) are never healed here. Returns true when health changed.
     */
    public static boolean healStored(ItemStack ball) {
        // Assumes one call per second of at-rest time: tick runs every HEAL_INTERVAL = 20 ticks,
        // and each call adds one second's heal.
        if (!CapturedMobItem.isFilled(ball) || CapturedMobItem.isFainted(ball)) return false;
        CompoundTag data = CapturedMobItem.storedData(ball);
        if (data == null) return false;
        float max = maxHealth(data);
        if (max <= 0) return false;
        float current = health(data);
        // A mob at 0 HP that is not marked fainted is left alone; only revive or autoRevive lift
        // it above zero.
        if (current <= 0 || current >= max) return false;
        // With max 20 and 5 percent per second this is 1 HP per call; at 19.5 HP the result is
        // capped to 20.
        float heal = (float)(max * CaptureConfig.get().storedHealPercentPerSecond / 100.0);
        if (heal <= 0) return false;
        setHealth(data, Math.min(max, current + heal));
        return true;
    }

    /**
     * Credits the healing for {@code elapsedTicks} of at-rest time at once. A fainted mob is first
     * auto-revived if due, and then only heals for the time after its revive.
     */
    public static void catchUp(ItemStack ball, long elapsedTicks, long gameTimeNow) {
        if (elapsedTicks <= 0 || !CapturedMobItem.isFilled(ball)) return;
        long healTicks = elapsedTicks;
        if (CapturedMobItem.isFainted(ball)) {
            // Read before autoRevive, because a successful revive clears the faint marker.
            long faintedAt = CapturedMobItem.faintedAt(ball);
            if (!autoRevive(ball, gameTimeNow)) return;
            // Only heal the part of the catch-up span after auto-revive; the fainted part stays 0.
            long reviveAt = faintedAt + CaptureConfig.get().autoReviveAfterTicks;
            // With faintedAt 1000, autoReviveAfterTicks 600, now 2000 and 1500 elapsed ticks,
            // reviveAt is 1600 and healTicks is min(1500, 400) = 400, so 20 seconds of healing.
            healTicks = Math.max(0L, Math.min(elapsedTicks, gameTimeNow - reviveAt));
        }
        CompoundTag data = CapturedMobItem.storedData(ball);
        if (data == null) return;
        float max = maxHealth(data);
        float current = health(data);
        if (max <= 0 || current <= 0 || current >= max) return;
        double perSecond = max * CaptureConfig.get().storedHealPercentPerSecond / 100.0;
        if (perSecond <= 0) return;
        // healTicks / 20.0 turns ticks into seconds to match the per-second rate.
        setHealth(data, (float) Math.min(max, current + perSecond * (healTicks / 20.0)));
    }

    /**
     * Revives a fainted mob inside {@code ball} to {@code fraction} of its max health (at least
     * {@link #MIN_REVIVE_HEALTH}). Returns true when the mob was revived; clears the fainted marker.
     */
    public static boolean revive(ItemStack ball, double fraction) {
        CompoundTag data = reviveTarget(ball);
        if (data == null) return false;
        float max = maxHealth(data);
        if (max <= 0) return false;
        // With max 20, fraction 0.25 gives 5 HP, while fraction 0.01 gives 0.2, which is raised to
        // 1.
        return applyRevive(ball, data, Math.max(MIN_REVIVE_HEALTH, (float)(max * fraction)));
    }

    /**
     * Auto-revives a fainted mob to 1 HP once {@code autoReviveAfterTicks} have elapsed since it
     * fainted. Returns true when it revived. A missing or future faint time is re-stamped to now,
     * so the wait starts from that observation. Disabled (returns false) when
     * {@code autoReviveAfterTicks} is not positive.
     */
    public static boolean autoRevive(ItemStack ball, long gameTime) {
        long after = CaptureConfig.get().autoReviveAfterTicks;
        if (after <= 0) return false;
        CompoundTag data = reviveTarget(ball);
        if (data == null) return false;
        long faintedAt = CapturedMobItem.faintedAt(ball);
        // missing or future timestamp: start the timer now
        if (faintedAt < 0 || faintedAt > gameTime) {
            CapturedMobItem.setFaintedAt(ball, gameTime);
            // Re-stamping does not revive, so the full wait always follows the stamp.
            return false;
        }
        if (gameTime - faintedAt < after) return false;
        return applyRevive(ball, data, MIN_REVIVE_HEALTH);
    }

    /** The captured entity NBT to mutate when the ball holds a fainted mob, else null. */
    @Nullable
    private static CompoundTag reviveTarget(ItemStack ball) {
        return CapturedMobItem.isFainted(ball) ? CapturedMobItem.storedData(ball) : null;
    }

    private static boolean applyRevive(ItemStack ball, CompoundTag data, float health) {
        // Order: health is set before the marker is cleared, so the ball is never unfainted while
        // still at 0 HP.
        setHealth(data, health);
        extinguish(data);
        CapturedMobItem.clearFainted(ball);
        return true;
    }

    /**
     * The fraction of max health the given stack revives a fainted mob to, or 0 if it isn't a
     * revive item. A max-revive item restores fully and wins over a normal one
     * ({@code revivePercent}, clamped to 0–100).
     */
    public static double reviveFractionOf(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation loc = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        if (loc == null) return 0;
        String id = loc.toString();
        CaptureConfig cfg = CaptureConfig.get();
        if (cfg.maxReviveItemIds.contains(id)) return 1.0;
        // A percent of 150 gives 1.0, and a percent of -10 gives 0, the same value a non-revive
        // item returns.
        if (cfg.reviveItemIds.contains(id)) return Math.max(0, Math.min(100.0, cfg.revivePercent)) / 100.0;
        return 0;
    }

    /**
     * Once every {@link #HEAL_INTERVAL} ticks, auto-revives and heals the balls carried by every
     * player, in the inventory and in the belt.
     */
    public static void tick(MinecraftServer server) {
        CaptureConfig cfg = CaptureConfig.get();
        // Skips the whole scan when both healing and auto-revive are turned off.
        if (cfg.storedHealPercentPerSecond <= 0 && cfg.autoReviveAfterTicks <= 0) return;

        // Only every HEAL_INTERVAL-th tick runs, which healStored's one-second heal step relies
        // on.
        if (server.m_129921_() % HEAL_INTERVAL != 0) return;

        for (ServerLevel level : server.m_129785_()) {
            // Each level's own game time is used, since faint stamps are compared against it.
            long gameTime = level.m_46467_();
            for (ServerPlayer player : level.m_6907_()) {
                tendCarried(player, gameTime);
            }
        }
    }

    private static void tendCarried(ServerPlayer player, long gameTime) {
        Inventory inventory = player.m_150109_();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            tend(player, inventory.m_8020_(slot), gameTime);
        }

        ItemStack belt = BeltNetwork.findBelt(player);
        if (belt.m_41619_()) return;

        // the belt's contents are a copy; write them back once if any ball changed
        List<ItemStack> balls = BeltInventory.contents(belt);
        boolean dirty = false;
        for (ItemStack ball : balls) {
            if (tend(player, ball, gameTime)) dirty = true;
        }
        if (dirty) BeltInventory.setContents(belt, balls);
    }

    private static boolean tend(ServerPlayer player, ItemStack ball, long gameTime) {
        // Read first so a re-stamp by autoRevive can be detected as a change below.
        long faintedAt = CapturedMobItem.faintedAt(ball);
        if (autoRevive(ball, gameTime)) {
            announceRevive(player, ball);
            return true;
        }
        // a newly stamped faint time also counts as a change
        if (CapturedMobItem.faintedAt(ball) != faintedAt) return true;
        return healStored(ball);
    }

    /** Notifies the owner with an action-bar message and a short revive sound. */
    private static void announceRevive(ServerPlayer player, ItemStack ball) {
        player.m_5661_(Component.m_237110_("message.renterix.auto_revived", ball.m_41786_())
                .m_130940_(ChatFormatting.GREEN), true);
        player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7F, 1.4F);
    }
}
