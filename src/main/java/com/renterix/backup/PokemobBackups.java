/*
 * Keeps per-owner backups of filled capture balls in world saved data, so a lost pokémon can be
 * given back later. record and recordAll copy a ball into an Entry through add, which trims the
 * owner's list to the newest few per mob and to the configured per-player cap, then marks the data
 * dirty. restore looks an entry up by id and refuses it if the same mob is still alive in a level,
 * carried in a ball by the target or the online owner, or held in the cloud. Otherwise it puts the
 * copy into an empty linked ball or the target's inventory. Entry ids come from one counter shared
 * by all owners and saved with the data.
 */
package com.renterix.backup;

import com.renterix.GottaCatchemall;
import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.renterix.item.LinkedBalls;
import com.renterix.mobdex.CloudService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Respaldo de bolas con pokémon para evitar pérdidas.
 * Guarda hasta {@link CaptureConfig#backupMaxPerPlayer} entradas por dueño, de forma
 * independiente al link de la bola. Una entrada se puede restaurar si el pokémon
 * no sigue vivo en el mundo ni en otra bola.
 */
public final class PokemobBackups extends SavedData {
    /**
     * Saved-data name that get uses both to look the data up and to create it.
     */
    private static final String FILE = "renterix_backups";
    /** Máximo de respaldos que se conservan de un mismo pokémon. */
    private static final int PER_MOB = 3;

    /**
     * One backed-up ball. Every field but restored is fixed when the entry is built; restored
     * flips once in restore, so the same entry cannot be handed out twice.
     */
    public static final class Entry {
        public final int id;
        public final long time;
        public final String reason, mobName;
        /**
         * Null when the ball's entity data has no UUID; the world, ball and per-mob checks that
         * key on it are then skipped.
         */
        @Nullable public final UUID entityUuid;
        @Nullable public final UUID link;
        /** Bola respaldada, serializada como ItemStack. */
        public final CompoundTag ball;
        public boolean restored;

        Entry(int id, long time, String reason, String mobName, @Nullable UUID entityUuid,
                @Nullable UUID link, CompoundTag ball, boolean restored) {
            this.id = id; this.time = time; this.reason = reason; this.mobName = mobName;
            this.entityUuid = entityUuid; this.link = link; this.ball = ball; this.restored = restored;
        }

        /**
         * The two optional UUIDs are written only when present, and load reads a missing key back
         * as null.
         */
        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.m_128405_("Id", id); t.m_128356_("Time", time);
            t.m_128359_("Reason", reason); t.m_128359_("MobName", mobName);
            if (entityUuid != null) t.m_128362_("EntityUUID", entityUuid);
            if (link != null) t.m_128362_("Link", link);
            t.m_128365_("Ball", ball); t.m_128379_("Restored", restored);
            return t;
        }

        static Entry load(CompoundTag t) {
            return new Entry(t.m_128451_("Id"), t.m_128454_("Time"), t.m_128461_("Reason"),
                    t.m_128461_("MobName"),
                    t.m_128403_("EntityUUID") ? t.m_128342_("EntityUUID") : null,
                    t.m_128403_("Link") ? t.m_128342_("Link") : null,
                    t.m_128469_("Ball"), t.m_128471_("Restored"));
        }
    }

    /**
     * key is the message key for each outcome; ok() is true only for the two restored results.
     */
    public enum Result {
        RESTORED_NEW("message.renterix.backup.restored"),
        RESTORED_INTO_LINKED("message.renterix.backup.restored_linked"),
        NOT_FOUND("message.renterix.backup.not_found"),
        ALREADY_RESTORED("message.renterix.backup.already_restored"),
        STILL_IN_WORLD("message.renterix.backup.still_in_world"),
        ALREADY_IN_BALL("message.renterix.backup.already_in_ball"),
        INVALID("message.renterix.backup.invalid");

        public final String key;
        Result(String key) { this.key = key; }

        public boolean ok() { return this == RESTORED_NEW || this == RESTORED_INTO_LINKED; }
    }

    /**
     * Lists are kept oldest first, in insertion order, which the trimming in add relies on when it
     * removes from the front.
     */
    private final Map<UUID, List<Entry>> byPlayer = new HashMap<>();
    /**
     * Ids count up across all owners, not per owner, and are saved so they keep rising after a
     * reload.
     */
    private int nextId = 1;

    /**
     * Fetches the backups from one server level's data storage, creating an empty instance the
     * first time.
     */
    public static PokemobBackups get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(PokemobBackups::load, PokemobBackups::new, FILE);
    }

    /** Respalda una bola llena. Nunca lanza. */
    public static void record(ServerPlayer player, ItemStack ball, @Nullable UUID link, String reason) {
        try {
            // A cap of zero or less turns backups off entirely, before any ball data is read.
            if (CaptureConfig.get().backupMaxPerPlayer <= 0) return;
            // Balls with no entity data are empty and are not backed up.
            CompoundTag data = CapturedMobItem.filledEntityData(ball);
            if (data == null) return;
            get(player.f_8924_).add(player.m_20148_(), ball, data, link, reason);
        } catch (Throwable t) {
            // Any failure is logged and swallowed, so a backup problem never reaches the caller.
            GottaCatchemall.LOG.error("[{}] No se pudo respaldar un pokemob", GottaCatchemall.MOD_NAME, t);
        }
    }

    /** Respalda todas las bolas llenas que lleva el jugador y devuelve cuántas fueron. */
    public static int recordAll(ServerPlayer player) {
        // n counts every filled ball handed to record, including ones that record then skips
        // because backups are off or fail.
        int n = 0;
        for (ItemStack s : carriedBalls(player)) {
            if (CapturedMobItem.filledEntityData(s) != null) {
                record(player, s, null, "manual");
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the live list, or an immutable empty list for an owner with no backups.
     */
    public List<Entry> entries(UUID player) {
        return byPlayer.getOrDefault(player, List.of());
    }

    /**
     * Restaura la entrada {@code id} del respaldo de {@code ownerOfBackup} al jugador {@code target}.
     * Rechaza si el pokémon sigue en el mundo, en una bola o en la nube (no duplicar).
     */
    public Result restore(ServerPlayer target, UUID ownerOfBackup, int id) {
        Entry entry = null;
        // The loop has no break, so if ids ever repeated the last match would win.
        for (Entry e : entries(ownerOfBackup)) if (e.id == id) entry = e;
        if (entry == null) return Result.NOT_FOUND;
        if (entry.restored) return Result.ALREADY_RESTORED;

        // Builds the stack from a copy of the stored tag, so the new ball does not share its tag
        // with the entry.
        ItemStack ball = ItemStack.m_41712_(entry.ball.m_6426_());
        CompoundTag data = CapturedMobItem.filledEntityData(ball);
        // An empty stack or a ball without entity data means the stored tag can no longer be used.
        if (ball.m_41619_() || data == null) return Result.INVALID;

        // Anti-duplicación: ¿sigue el pokémon vivo en el mundo o en una bola del jugador?
        if (entry.entityUuid != null) {
            // Every loaded level is searched; a living entity with the same UUID blocks the
            // restore.
            for (ServerLevel level : target.f_8924_.m_129785_()) {
                Entity alive = level.m_8791_(entry.entityUuid);
                if (alive != null && alive.m_6084_()) return Result.STILL_IN_WORLD;
            }
            // Carried balls cover the inventory, the cursor stack, the ender chest and the belt.
            for (ItemStack s : carriedBalls(target)) {
                if (holds(s, entry.entityUuid)) return Result.ALREADY_IN_BALL;
            }
            // Restored to someone else: the owner's balls count too while the owner is online.
            ServerPlayer owner = target.f_8924_.m_6846_().m_11259_(ownerOfBackup);
            if (owner != null && owner != target) {
                for (ItemStack s : carriedBalls(owner)) if (holds(s, entry.entityUuid)) return Result.ALREADY_IN_BALL;
            }
        }
        // Anti-duplicación: el pokémon ya está en la nube del destinatario o del dueño del respaldo.
        UUID pokemobId = CapturedMobItem.pokemobId(ball);
        // The owner's cloud is queried only when the owner is not the target, which avoids a
        // second identical lookup.
        if (CloudService.holds(target.f_8924_, target.m_20148_(), pokemobId, entry.entityUuid)
                || (!ownerOfBackup.equals(target.m_20148_())
                && CloudService.holds(target.f_8924_, ownerOfBackup, pokemobId, entry.entityUuid))) {
            return Result.ALREADY_IN_BALL;
        }

        Result result = Result.RESTORED_NEW;
        // A linked ball is looked for only when the backup recorded a link.
        LinkedBalls.Found linked = entry.link == null ? null : LinkedBalls.find(target, entry.link);
        // A linked ball that is already filled is left alone, and the backup goes into the
        // inventory instead.
        if (linked != null && !CapturedMobItem.isFilled(linked.stack())) {
            // Copies the backup's tag into the linked ball, or clears it when the backup has none,
            // then runs the commit step that find returned.
            linked.stack().m_41751_(ball.m_41783_() == null ? null : ball.m_41783_().m_6426_());
            linked.commit().run();
            result = Result.RESTORED_INTO_LINKED;
        } else if (!target.m_150109_().m_36054_(ball)) {
            target.m_36176_(ball, false);
        }
        // The entry is marked restored and the data made dirty only after the ball has been handed
        // out.
        entry.restored = true;
        m_77762_();
        return result;
    }

    // --- internals ---

    private void add(UUID player, ItemStack ball, CompoundTag data, @Nullable UUID link, String reason) {
        List<Entry> list = byPlayer.computeIfAbsent(player, k -> new ArrayList<>());
        UUID entityUuid = data.m_128403_("UUID") ? data.m_128342_("UUID") : null;
        // The copy is cut to one ball, so a stacked ball is recorded as a single item.
        ItemStack copy = ball.m_41777_();
        copy.m_41764_(1);
        String name = Component.Serializer.m_130703_(copy.m_41786_());
        list.add(new Entry(nextId++, System.currentTimeMillis(), reason, name, entityUuid, link,
                copy.m_41739_(new CompoundTag()), false));

        // Conserva solo los {@code PER_MOB} respaldos más recientes de este mismo pokémon.
        if (entityUuid != null) {
            // For example, a fourth backup of the same mob gives same.size() - PER_MOB = 1, so the
            // oldest of the four is removed; restored entries count as well.
            List<Entry> same = list.stream().filter(e -> entityUuid.equals(e.entityUuid)).toList();
            for (int i = 0; i < same.size() - PER_MOB; i++) list.remove(same.get(i));
        }
        // Tope global del dueño: el respaldo nuevo desplaza al más antiguo.
        int max = Math.max(1, CaptureConfig.get().backupMaxPerPlayer);
        while (list.size() > max) list.remove(0);
        // With a cap of 5 and six entries, for example, index 0 (the oldest) is removed before the
        // data is marked dirty.
        m_77762_();
    }

    /**
     * Matches a ball by the UUID inside its entity data; empty balls and balls without a UUID
     * never match.
     */
    private static boolean holds(ItemStack stack, UUID entityUuid) {
        CompoundTag data = CapturedMobItem.filledEntityData(stack);
        return data != null && data.m_128403_("UUID") && data.m_128342_("UUID").equals(entityUuid);
    }

    /**
     * Returns the carried stacks themselves, except the belt entries, which are new stacks decoded
     * from the belt tag. Those serve the holds checks, but changes to them would not reach the
     * belt.
     */
    private static List<ItemStack> carriedBalls(ServerPlayer player) {
        List<ItemStack> out = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (List<ItemStack> list : List.of(inv.f_35974_, inv.f_35976_, inv.f_35975_)) {
            for (ItemStack s : list) {
                if (s.m_41720_() instanceof CapturedMobItem) out.add(s);
            }
        }
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried.m_41720_() instanceof CapturedMobItem) out.add(carried);
        for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
            ItemStack s = player.m_36327_().m_8020_(i);
            if (s.m_41720_() instanceof CapturedMobItem) out.add(s);
        }
        ItemStack belt = BeltNetwork.findBelt(player);
        // Belt entries are added without the type check the other sources get.
        if (!belt.m_41619_()) out.addAll(BeltInventory.contents(belt));
        return out;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("NextId", nextId);
        ListTag players = new ListTag();
        byPlayer.forEach((uuid, list) -> {
            CompoundTag p = new CompoundTag();
            p.m_128362_("Player", uuid);
            ListTag entries = new ListTag();
            for (Entry e : list) entries.add(e.save());
            p.m_128365_("Entries", entries);
            players.add(p);
        });
        tag.m_128365_("Players", players);
        return tag;
    }

    private static PokemobBackups load(CompoundTag tag) {
        PokemobBackups data = new PokemobBackups();
        // A missing NextId reads as 0 and is raised to 1.
        data.nextId = Math.max(1, tag.m_128451_("NextId"));
        // Type 10 is the compound tag type, so only compound elements are read from the list.
        ListTag players = tag.m_128437_("Players", 10);
        for (int i = 0; i < players.size(); i++) {
            CompoundTag p = players.m_128728_(i);
            List<Entry> list = new ArrayList<>();
            ListTag entries = p.m_128437_("Entries", 10);
            for (int j = 0; j < entries.size(); j++) list.add(Entry.load(entries.m_128728_(j)));
            data.byPlayer.put(p.m_128342_("Player"), list);
        }
        return data;
    }
}
