package com.renterix.owner;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Who owns a caught Pokémon mob, and which ball it is linked to.
 *
 * <p>On the mob both live in its scoreboard tags, beside the {@code gcatch_mode:} and
 * {@code gcatch_stance:} stamps, so they survive save/load and travel with its snapshot. On the
 * ball they are the {@code OwnerUUID}/{@code OwnerName} keys of its {@code RenteRix} compound.
 */
public final class OwnerSystem {

    private static final String OWNER_TAG_PREFIX = "gcatch_owner:";
    private static final String LINK_TAG_PREFIX = "gcatch_link:";
    private static final String OWNER_UUID = "OwnerUUID";
    private static final String OWNER_NAME = "OwnerName";

    private OwnerSystem() {}

    /** The owner's UUID, or null for a wild mob. */
    @Nullable
    public static UUID getOwner(Entity e) {
        return readTag(e, OWNER_TAG_PREFIX);
    }

    /** The link tying the mob to its empty-with-link ball, or null. */
    @Nullable
    public static UUID getLink(Entity e) {
        return readTag(e, LINK_TAG_PREFIX);
    }

    public static boolean hasLink(Entity e, UUID link) {
        return link.equals(getLink(e));
    }

    /** Replaces any earlier link (a fainted snapshot keeps its old one). */
    public static void setLink(Entity e, UUID link) {
        writeTag(e, LINK_TAG_PREFIX, link);
    }

    public static void setOwner(Entity e, UUID owner) {
        writeTag(e, OWNER_TAG_PREFIX, owner);
    }

    public static boolean isOwner(Entity e, Player p) {
        return p.m_20148_().equals(getOwner(e));
    }

    /** A mob (never a player) that somebody caught. */
    public static boolean isOwnedPokemob(Entity e) {
        return !(e instanceof Player) && getOwner(e) != null;
    }

    /** The owner when online anywhere on the server; callers check the level themselves. */
    @Nullable
    public static ServerPlayer resolveOwner(ServerLevel level, Entity mob) {
        UUID owner = getOwner(mob);
        return owner == null ? null : level.m_7654_().m_6846_().m_11259_(owner);
    }

    /** Stamps {@code p} as the ball's owner, replacing an earlier one. */
    public static void writeOwner(CompoundTag ballRoot, Player p) {
        ballRoot.m_128362_(OWNER_UUID, p.m_20148_());
        ballRoot.m_128359_(OWNER_NAME, p.m_36316_().getName());
    }

    /** The ball owner's name, or "" when none was stamped. */
    public static String readOwnerName(CompoundTag ballRoot) {
        return ballRoot.m_128461_(OWNER_NAME);
    }

    /** Drops the link stamp from an entity snapshot, so the next release hands out a new link. */
    public static void stripLinkTag(CompoundTag entityData) {
        if (!entityData.m_128441_("Tags")) return;
        ListTag tags = entityData.m_128437_("Tags", 8);
        tags.removeIf(t -> t.m_7916_().startsWith(LINK_TAG_PREFIX));
        if (tags.isEmpty()) entityData.m_128473_("Tags");
    }

    @Nullable
    private static UUID readTag(Entity e, String prefix) {
        for (String tag : e.m_19880_()) {
            if (tag.startsWith(prefix)) {
                try { return UUID.fromString(tag.substring(prefix.length())); }
                catch (IllegalArgumentException ignored) { /* a malformed stamp is skipped */ }
            }
        }
        return null;
    }

    private static void writeTag(Entity e, String prefix, UUID value) {
        // Old stamps go first, otherwise readTag could still find the earlier one.
        e.m_19880_().removeIf(t -> t.startsWith(prefix));
        e.m_20049_(prefix + value);
    }
}
