package com.renterix.item;

import com.renterix.anim.RetrievalBeam;
import com.renterix.backup.PokemobBackups;
import com.renterix.config.CaptureConfig;
import com.renterix.entity.PlacedBallEntity;
import com.renterix.entity.VoxelballEntity;
import com.renterix.heal.PokemobHealth;
import com.renterix.owner.OwnerSystem;
import com.renterix.owner.PokemobLocator;
import com.renterix.reg.ModSounds;
import com.renterix.util.Sounds;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A ball item that carries a captured mob. All state lives in the {@code RenteRix} compound of the
 * stack's NBT.
 *
 * <p><b>Two states</b> ({@code RenteRix/Filled}):
 * <ul>
 *   <li><b>Filled</b> — the mob's snapshot is stored in {@code RenteRix/EntityData}; right-click in the
 *       air throws a {@link VoxelballEntity} that releases it. A fainted mob stays filled with
 *       {@code Fainted} set and cannot be released until revived.</li>
 *   <li><b>Empty-with-link</b> — the mob is out in the world; {@code RenteRix/Link} ties it to this ball
 *       and right-click in the air recalls it.</li>
 * </ul>
 *
 * <p>Sneak + use on a block sets the ball down as a {@link PlacedBallEntity}. Stacking a revive item onto a
 * fainted ball revives it ({@link #m_142305_}). {@link #m_7626_} shows the mob's name, suffixed when the
 * ball is empty or the mob fainted.
 */
public class CapturedMobItem extends Item {

    private static final String ROOT = "RenteRix";
    private static final String FILLED = "Filled";
    private static final String ENTITY_DATA = "EntityData";
    private static final String ENTITY_ID = "EntityId";
    private static final String TRANS_KEY = "TransKey";
    private static final String MOB_NAME = "MobName";
    private static final String LINK = "Link";
    private static final String BALL_ID = "BallId";
    private static final String FAINTED = "Fainted";

    /** NBT (long) — world game-time the mob fainted. */
    private static final String FAINTED_AT = "FaintedAt";

    /** The released mob's UUID, kept on an empty-with-link ball. */
    private static final String MOB_UUID = "MobUUID";

    /** The catch's stable identity, stamped at capture and kept for the life of the ball. */
    public static final String POKEMOB_ID = "PokemobId";

    /** Radius (blocks) searched around the player for the linked mob before falling back to a far recall. */
    private static final double RECALL_RANGE = 24.0;

    public CapturedMobItem(Properties properties) {
        super(properties);
    }

    /**
     * Build a filled ball. A fresh identity UUID is minted for every capture. {@code capturer} (nullable)
     * is stamped as the ball's {@link OwnerSystem owner}.
     */
    public static ItemStack createFilled(Item itemType, CompoundTag entityData,
            String entityId, String transKey, String mobName, String ballFullId,
            @Nullable Player capturer) {
        ItemStack stack = new ItemStack(itemType);
        CompoundTag root = new CompoundTag();
        root.m_128379_(FILLED, true);
        root.m_128365_(ENTITY_DATA, entityData);
        root.m_128359_(ENTITY_ID, entityId);
        root.m_128359_(TRANS_KEY, transKey);
        root.m_128359_(MOB_NAME, mobName);
        root.m_128359_(BALL_ID, ballFullId);
        // A fresh random id on every capture, so catching the same mob twice gives two balls with
        // different ids. Only older balls without one go through legacySeed.
        root.m_128362_(POKEMOB_ID, UUID.randomUUID());
        if (capturer != null) {
            OwnerSystem.writeOwner(root, capturer);
        }
        stack.m_41784_().m_128365_(ROOT, root);
        return stack;
    }

    /** The ROOT compound (live, not a copy), or null if absent. */
    @Nullable
    private static CompoundTag root(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The compound returned is the one inside the stack, so writes through it change the stack
        // directly.
        return tag == null || !tag.m_128441_(ROOT) ? null : tag.m_128469_(ROOT);
    }

    public static boolean isFilled(ItemStack stack) {
        CompoundTag r = root(stack);
        return r != null && r.m_128471_(FILLED);
    }

    /** True if the stack is a ball carrying a captured mob. */
    public static boolean isFilledBall(ItemStack stack) {
        // isFilled only reads the tag. This also checks the item type, so another item carrying a
        // RenteRix compound is not counted.
        return stack.m_41720_() instanceof CapturedMobItem && isFilled(stack);
    }
    public static String ballIdOf(ItemStack stack) {
        CompoundTag r = root(stack);
        return r == null ? "" : r.m_128461_(BALL_ID);
    }

    /** The stable {@link #POKEMOB_ID}, or null for a non-ball or a ball without one. */
    @Nullable
    public static UUID pokemobId(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) return null;
        CompoundTag r = root(stack);
        return r != null && r.m_128403_(POKEMOB_ID) ? r.m_128342_(POKEMOB_ID) : null;
    }

    /**
     * Get-or-create the {@link #POKEMOB_ID}, writing it into the stack in place. Returns null for a non-ball,
     * a ball without a ROOT compound, or one with nothing to derive an id from.
     */
    @Nullable
    public static UUID ensurePokemobId(ItemStack stack) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) return null;
        CompoundTag r = root(stack);
        if (r == null) return null;
        ensureIdIn(r);
        return r.m_128403_(POKEMOB_ID) ? r.m_128342_(POKEMOB_ID) : null;
    }

    /** Assign {@link #POKEMOB_ID} in an already-open ROOT compound if it lacks one. */
    private static void ensureIdIn(CompoundTag r) {
        // Never replaces an existing id, so repeated calls keep it stable.
        if (r.m_128403_(POKEMOB_ID)) return;
        // Balls made before the id existed derive it from what they already carry.
        UUID id = legacySeed(r);
        if (id != null) r.m_128362_(POKEMOB_ID, id);
    }

    /**
     * The id a ball without {@link #POKEMOB_ID} should adopt: a filled ball uses its stored entity's
     * {@code UUID} (or a fresh one), an empty ball its {@link #MOB_UUID}, a linked ball without one a fresh
     * id. Null when the ball has none of these.
     */
    @Nullable
    private static UUID legacySeed(CompoundTag r) {
        if (r.m_128471_(FILLED) && r.m_128441_(ENTITY_DATA)) {
            CompoundTag data = r.m_128469_(ENTITY_DATA);
            // A snapshot without a UUID gets a random id. It is written once by ensureIdIn, so it
            // stays fixed afterwards.
            return data.m_128403_("UUID") ? data.m_128342_("UUID") : UUID.randomUUID();
        }
        // An empty ball adopts the released mob's UUID, so the id matches the mob out in the
        // world.
        if (r.m_128403_(MOB_UUID)) return r.m_128342_(MOB_UUID);
        if (r.m_128403_(LINK)) return UUID.randomUUID();
        // Nothing to seed from: the ball stays without an id and ensurePokemobId returns null.
        return null;
    }

    /** The stored {@link #MOB_NAME}, or an empty string if absent. */
    public static String mobNameOf(ItemStack stack) {
        CompoundTag r = root(stack);
        return r == null ? "" : r.m_128461_(MOB_NAME);
    }

    public static String entityIdOf(ItemStack stack) {
        CompoundTag r = root(stack);
        return r == null ? "" : r.m_128461_(ENTITY_ID);
    }

    /** True when the ball holds a fainted mob, which must be revived before it can be released. */
    public static boolean isFainted(ItemStack stack) {
        CompoundTag r = root(stack);
        return r != null && r.m_128471_(FAINTED);
    }
    public static void clearFainted(ItemStack stack) {
        CompoundTag r = root(stack);
        if (r == null) return;
        r.m_128473_(FAINTED);
        r.m_128473_(FAINTED_AT);
    }

    /** World game-time the mob fainted, or {@code -1} if not recorded. */
    public static long faintedAt(ItemStack stack) {
        CompoundTag r = root(stack);
        // -1 marks "not recorded", which keeps it distinct from a faint at game time 0.
        return r != null && r.m_128441_(FAINTED_AT) ? r.m_128454_(FAINTED_AT) : -1L;
    }
    public static void setFaintedAt(ItemStack stack, long gameTime) {
        CompoundTag r = root(stack);
        if (r != null) r.m_128356_(FAINTED_AT, gameTime);
    }

    /** The stored entity snapshot, or null when there is none. */
    @Nullable
    public static CompoundTag storedData(ItemStack stack) {
        CompoundTag r = root(stack);
        return r == null || !r.m_128441_(ENTITY_DATA) ? null : r.m_128469_(ENTITY_DATA);
    }

    /** Replace the stored entity snapshot. No-op when there's no ROOT compound. */
    public static void setStoredData(ItemStack stack, CompoundTag data) {
        CompoundTag r = root(stack);
        if (r != null) r.m_128365_(ENTITY_DATA, data);
    }

    /** The registry id of the mob's entity type, or {@code fallback} if it has none. */
    private static String typeIdOf(Entity mob, String fallback) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        return key != null ? key.toString() : fallback;
    }

    public static void setOwner(ItemStack stack, UUID owner, String ownerName) {
        CompoundTag r = root(stack);
        if (r == null) return;
        r.m_128362_("OwnerUUID", owner);
        r.m_128359_("OwnerName", ownerName);
    }

    /** The UUID of the mob released from this empty-with-link ball, or null. */
    @Nullable
    public static UUID releasedMobUuid(ItemStack stack) {
        CompoundTag r = root(stack);
        // All three must hold. A filled ball, or an empty one without a link or mob UUID, gives
        // null.
        if (r != null && !r.m_128471_(FILLED) && r.m_128403_(MOB_UUID) && r.m_128403_(LINK)) {
            return r.m_128342_(MOB_UUID);
        }
        return null;
    }

    public static boolean hasLink(ItemStack stack, UUID link) {
        if (!(stack.m_41720_() instanceof CapturedMobItem)) return false;
        CompoundTag r = root(stack);
        // The item type is checked first, so a foreign stack with a matching Link value never
        // matches.
        return r != null && r.m_128403_(LINK) && r.m_128342_(LINK).equals(link);
    }

    /**
     * Store {@code mob} into the ball as a fainted, filled mob and drop its link. Returns false when the
     * ball has no ROOT compound or the mob's type id can't be resolved.
     */
    public static boolean storeFainted(ItemStack stack, Entity mob) {
        CompoundTag r = root(stack);
        if (r == null) return false;
        // Must run before MOB_UUID is removed below. legacySeed reads it for an empty ball, and
        // afterwards it would find only the snapshot.
        ensureIdIn(r);
        CompoundTag data = new CompoundTag();
        mob.m_20240_(data);
        // Prefer the live registry id and fall back to the ball's stored ENTITY_ID.
        data.m_128359_("id", typeIdOf(mob, r.m_128461_(ENTITY_ID)));
        // Without a type id the snapshot could not be recreated, so the ball is left untouched.
        if (data.m_128461_("id").isEmpty()) return false;
        r.m_128379_(FILLED, true);
        r.m_128379_(FAINTED, true);
        r.m_128356_(FAINTED_AT, mob.m_9236_().m_46467_());
        r.m_128365_(ENTITY_DATA, data);
        // Dropping the link means recall and LinkedBalls.find no longer match this ball.
        r.m_128473_(LINK);
        r.m_128473_(MOB_UUID);
        return true;
    }

    /** Right-click: release a filled ball, otherwise recall its linked mob. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // State changes happen only on the server. Elsewhere the result merely reflects the side.
        if (!level.f_46443_ && user instanceof ServerPlayer player && level instanceof ServerLevel serverLevel) {
            boolean ok = isFilled(stack) ? release(serverLevel, player, stack) : recall(serverLevel, player, stack);
            // The 10-tick cooldown applies only when the release or recall went through. Recall
            // may set a longer one itself.
            if (ok && !player.m_36335_().m_41519_(this)) player.m_36335_().m_41524_(this, 10);
            return InteractionResultHolder.m_19092_(stack, false);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /** Sneak + use on a block: set one ball down just off the clicked face. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player != null && player.m_6047_()) {
            Level level = context.m_43725_();
            if (level instanceof ServerLevel serverLevel) {
                ItemStack stack = context.m_43722_();
                // One ball is split off as a copy with count 1 for the placed entity, and the held
                // stack loses one.
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(1);
                Direction face = context.m_43719_();
                Vec3 spawnAt = context.m_43720_()
                        .m_82520_(face.m_122429_() * 0.02, face.m_122430_() * 0.02, face.m_122431_() * 0.02);
                serverLevel.m_7967_(new PlacedBallEntity(serverLevel, spawnAt, placed));
                stack.m_41774_(1);
                return InteractionResult.m_19078_(false);
            }
            // The other side returns without spawning.
            return InteractionResult.m_19078_(true);
        }
        return InteractionResult.PASS;
    }

    /**
     * Throw a {@link VoxelballEntity} carrying the stored mob and turn this stack into an empty-with-link
     * ball. Refuses a fainted mob or a snapshot that can't be turned into an entity.
     */
    public boolean release(ServerLevel level, ServerPlayer player, ItemStack stack) {
        // The id is fixed before ENTITY_DATA is cleared, since a legacy filled ball derives it
        // from the snapshot's UUID.
        ensurePokemobId(stack);
        CompoundTag r = root(stack);
        if (r == null || !r.m_128441_(ENTITY_DATA)) return false;
        if (r.m_128471_(FAINTED)) {
            player.m_5661_(Component.m_237115_("message.renterix.needs_revive").m_130940_(ChatFormatting.RED),
                    true);
            return false;
        }
        CompoundTag data = r.m_128469_(ENTITY_DATA).m_6426_();
        // Check the snapshot can be created before giving it up; the probe itself is discarded.
        Optional<Entity> probe = EntityType.m_20642_(data, level);
        if (probe.isEmpty()) {
            player.m_5661_(Component.m_237115_("message.renterix.release_failed").m_130940_(ChatFormatting.RED),
                    true);
            return false;
        }
        // The probe is never added to the level. It is discarded so only the thrown ball produces
        // the mob.
        probe.get().m_146870_();
        UUID link = UUID.randomUUID();
        // The backup is taken before the stack turns empty, under the new link.
        PokemobBackups.record(player, stack, link, "release");
        VoxelballEntity ball = new VoxelballEntity(level, player, BallTier.byFullId(r.m_128461_(BALL_ID)));
        ball.setRelease(data, r.m_128461_(ENTITY_ID), link, player.m_20148_());
        ball.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.35F, 1.0F);
        level.m_7967_(ball);
        // The ball now becomes empty-with-link.
        r.m_128379_(FILLED, false);
        r.m_128473_(ENTITY_DATA);
        r.m_128362_(LINK, link);
        // MOB_UUID is stored only when the snapshot has a UUID. Otherwise releasedMobUuid returns
        // null for this ball.
        if (data.m_128403_("UUID")) {
            r.m_128362_(MOB_UUID, data.m_128342_("UUID"));
        }
        // Whoever releases becomes the recorded owner, replacing any earlier one.
        OwnerSystem.writeOwner(r, player);
        // Pitch varies randomly between 0.95 and 1.05.
        Sounds.play(level, player, ModSounds.RELEASE_THROW, 0.8F, 0.95F + level.f_46441_.m_188501_() * 0.1F);
        return true;
    }

    /**
     * Bring the linked mob back: a mob within {@link #RECALL_RANGE} is pulled in by a retrieval beam,
     * otherwise {@link PokemobLocator} tries a far recall.
     */
    public boolean recall(ServerLevel level, ServerPlayer player, ItemStack stack) {
        CompoundTag r = root(stack);
        if (r == null || !r.m_128403_(LINK)) {
            player.m_5661_(Component.m_237115_("message.renterix.not_linked").m_130940_(ChatFormatting.GRAY), true);
            return false;
        }
        UUID link = r.m_128342_(LINK);
        String fallbackId = r.m_128461_(ENTITY_ID);
        // The box grows by 24 in every direction, so it is a cube. Its corners reach about 41.6
        // blocks (24·√3) from the player.
        AABB box = player.m_20191_().m_82400_(RECALL_RANGE);
        List<Entity> found = level.m_6249_(player, box, e -> OwnerSystem.hasLink(e, link));
        if (found.isEmpty()) {
            if (PokemobLocator.recallFar(player, link,
                    absorbed -> storeRecalled(player, link, fallbackId, absorbed))) {
                player.m_36335_().m_41524_(this, 20);
                return true;
            }
            player.m_5661_(Component.m_237115_("message.renterix.too_far").m_130940_(ChatFormatting.YELLOW),
                    true);
            return false;
        }
        // If several entities carry the link, the first one returned is used.
        Entity mob = found.get(0);
        // At least 4 ticks. A configured 20 gives a 24-tick cooldown, and 0 gives 4 ticks with an
        // 8-tick cooldown.
        int beamTicks = Math.max(4, CaptureConfig.get().retrievalBeamTicks);
        player.m_36335_().m_41524_(this, beamTicks + 4);
        // The callback runs when the beam finishes. storeRecalled searches for the ball again
        // because the player may have moved it meanwhile.
        RetrievalBeam.start(level, player, mob, absorbed -> storeRecalled(player, link, fallbackId, absorbed));
        return true;
    }

    /**
     * Write the absorbed mob back into whichever ball the player carries with {@code link}. Fails (and tells
     * the player) when no empty linked ball is found.
     */
    private boolean storeRecalled(ServerPlayer player, UUID link, String fallbackId, Entity absorbed) {
        LinkedBalls.Found ball = LinkedBalls.find(player, link);
        CompoundTag current = ball == null ? null : root(ball.stack());
        // A ball that has already been refilled is refused, so its snapshot is not overwritten.
        if (current == null || current.m_128471_(FILLED)) {
            player.m_5661_(Component.m_237110_("message.renterix.recall_no_ball", absorbed.m_7755_())
                    .m_130940_(ChatFormatting.RED), false);
            return false;
        }
        CompoundTag data = new CompoundTag();
        absorbed.m_20240_(data);
        // When the recall captured no type id, the ball's own ENTITY_ID is the fallback.
        data.m_128359_("id", typeIdOf(absorbed, fallbackId.isEmpty() ? current.m_128461_(ENTITY_ID) : fallbackId));
        // The stored snapshot drops the link tag. The next release hands out a new link.
        OwnerSystem.stripLinkTag(data);
        // The id is settled before MOB_UUID is removed, for the same reason as in storeFainted.
        ensureIdIn(current);
        current.m_128379_(FILLED, true);
        current.m_128365_(ENTITY_DATA, data);
        current.m_128473_(LINK);
        current.m_128473_(MOB_UUID);
        // The commit runs before the backup, so the backup records the refilled state.
        ball.commit().run();
        PokemobBackups.record(player, ball.stack(), link, "recall");
        return true;
    }

    /** Clicking a revive item onto a fainted ball consumes one and revives the mob. */
    @Override
    public boolean m_142305_(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player,
            SlotAccess access) {
        // When this check fails, nothing is consumed and the click is left unhandled.
        if (!slot.m_150651_(player)) return false;
        if (!isFainted(stack)) return false;
        double fraction = PokemobHealth.reviveFractionOf(other);
        // A non-revive item yields 0 and falls through to the normal click.
        if (fraction <= 0.0) return false;
        if (!PokemobHealth.revive(stack, fraction)) return false;
        // The revive item is used up only after the revive succeeded.
        other.m_41774_(1);
        player.m_5496_(SoundEvents.f_144243_, 0.8F, 1.2F);
        return true;
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag root = root(stack);
        if (root == null) {
            return super.m_7626_(stack);  // not a captured-ball tag yet
        }

        // Base name: the translation key when present, else the raw mob name, else the item's own name.
        final Component baseName;
        if (root.m_128441_(TRANS_KEY)) {
            baseName = Component.m_237115_(root.m_128461_(TRANS_KEY));
        } else if (root.m_128441_(MOB_NAME)) {
            baseName = Component.m_237113_(root.m_128461_(MOB_NAME));
        } else {
            baseName = super.m_7626_(stack);
        }

        // An empty ball gets a grey suffix; a filled ball shows just the mob's name.
        if (!root.m_128471_(FILLED)) {
            return Component.m_237119_()  // literal empty
                    .m_7220_(baseName)
                    .m_7220_(Component.m_237115_("item.renterix.captured_mob.empty_suffix")
                            .m_130940_(net.minecraft.ChatFormatting.GRAY));
        }
        if (root.m_128471_(FAINTED)) {
            // A fainted mob keeps its name with a red suffix.
            return Component.m_237119_()
                    .m_7220_(baseName)
                    .m_7220_(Component.m_237115_("item.renterix.captured_mob.fainted_suffix")
                            .m_130940_(net.minecraft.ChatFormatting.RED));
        }
        return baseName;
    }

    @Override
    public void m_7373_(net.minecraft.world.item.ItemStack stack,
                           @Nullable net.minecraft.world.level.Level level,
                           List<net.minecraft.network.chat.Component> tooltip,
                           net.minecraft.world.item.TooltipFlag flag) {
        var root = root(stack);
        if (root == null) {
            // Not a captured-ball tag yet.
            tooltip.add(Component.m_237115_("tooltip.renterix.empty_ball")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            return;
        }

        if (root.m_128471_(FILLED)) {
            tooltip.add(Component.m_237115_("tooltip.renterix.contains")
                    .m_130940_(net.minecraft.ChatFormatting.AQUA));
            appendHealth(stack, root, tooltip);
            // A fainted mob can't be released, so the release hint is hidden.
            if (!root.m_128471_(FAINTED)) {
                tooltip.add(Component.m_237115_("tooltip.renterix.rmb_release")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            }
        } else {
            tooltip.add(Component.m_237115_("tooltip.renterix.linked")
                    .m_130940_(net.minecraft.ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("tooltip.renterix.rmb_recall")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
        }

        tooltip.add(Component.m_237115_("tooltip.renterix.place_hint")
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));

        tooltip.add(Component.m_237115_("tooltip.renterix.rename_vanilla_hint")
                .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));

        String ownerName = OwnerSystem.readOwnerName(root);
        if (!ownerName.isEmpty()) {
            tooltip.add(Component.m_237110_("tooltip.renterix.owner", ownerName)
                    .m_130940_(net.minecraft.ChatFormatting.DARK_AQUA));
        }

    }

    /**
     * Append the health readout for a filled ball, read from the stored snapshot. A fainted mob shows the
     * fainted and revive hints instead.
     */
    private static void appendHealth(ItemStack stack, CompoundTag root, List<Component> tooltip) {
        if (root.m_128471_(FAINTED)) {
            tooltip.add(Component.m_237115_("tooltip.renterix.fainted")
                    .m_130940_(net.minecraft.ChatFormatting.RED));
            tooltip.add(Component.m_237115_("tooltip.renterix.revive_hint")
                    .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            if (com.renterix.config.CaptureConfig.get().autoReviveAfterTicks > 0) {
                tooltip.add(Component.m_237115_("tooltip.renterix.auto_revive_hint")
                        .m_130940_(net.minecraft.ChatFormatting.DARK_GRAY));
            }
            return;
        }
        CompoundTag data = storedData(stack);
        if (data == null) return;
        float max = PokemobHealth.maxHealth(data);
        if (max <= 0) return;
        float health = PokemobHealth.health(data);
        // Rounded up, so a living mob never shows 0. With 0.4 HP of 20 it shows 1/20.
        int shownHp = (int) Math.ceil(health);
        int shownMax = (int) Math.ceil(max);
        // Colour compares the raw floats: 19.2 of 20 displays 20/20 but stays yellow.
        net.minecraft.ChatFormatting color = health >= max
                ? net.minecraft.ChatFormatting.GREEN
                : net.minecraft.ChatFormatting.YELLOW;
        tooltip.add(Component.m_237110_("tooltip.renterix.health", shownHp, shownMax).m_130940_(color));
    }

    // ===================================================================== health (vanilla bar)
    // The captive's health is drawn with the vanilla item-durability bar.

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isFilled(stack);  // filled balls get the enchantment glint
    }

    /** Health fraction {@code stored/max ∈ [0,1]}, or {@code -1} when there's no health to show (empty
     *  ball, or a snapshot without usable health). Fainted → {@code 0}. */
    public static float healthFraction(ItemStack stack) {
        if (!isFilled(stack)) return -1f;
        // Fainted gives 0 before the snapshot is read, so the bar shows empty.
        if (isFainted(stack)) return 0f;
        CompoundTag data = storedData(stack);
        if (data == null) return -1f;
        float max = PokemobHealth.maxHealth(data);
        if (max <= 0f) return -1f;
        // Clamped so over-max health caps at 1: 25 of 20 gives 1.
        return Mth.m_14036_(PokemobHealth.health(data) / max, 0f, 1f);
    }

    /** Show the bar only when the captive's health is known and below full. */
    @Override
    public boolean m_142522_(ItemStack stack) {
        float hf = healthFraction(stack);
        // Full health and the -1 sentinel both hide the bar.
        return hf >= 0f && hf < 1f;
    }

    /** Bar width in vanilla's 0..13 steps. */
    @Override
    public int m_142158_(ItemStack stack) {
        // The -1 sentinel is floored to 0. Half health gives 13 × 0.5 = 6.5, which rounds to 7.
        return Math.round(13f * Math.max(0f, healthFraction(stack)));
    }

    /** Bar colour: hue from red (empty) toward green (full). */
    @Override
    public int m_142159_(ItemStack stack) {
        // The hue spans a third of the wheel: 1.0 gives 1/3 (green) and 0 gives red.
        return Mth.m_14169_(Math.max(0f, healthFraction(stack)) / 3f, 1f, 1f);
    }

    /** The stored entity snapshot of a filled ball, or null when not filled or absent. */
    @Nullable
    public static CompoundTag filledEntityData(ItemStack stack) {
        CompoundTag r = root(stack);
        if (r == null || !r.m_128471_(FILLED) || !r.m_128441_(ENTITY_DATA)) return null;
        return r.m_128469_(ENTITY_DATA);
    }
}
