/*
 * Carries MobDex traffic between a server player and the client. handle dispatches each client
 * packet by its T string. The read-only requests open, cloud_page and preview answer with derived
 * data. The mutating ones (cloud, team, favorite, ui) go through CloudService, TeamService or
 * MobData. For cloud and team actions the reply is a result packet followed by a full sync. Every
 * outgoing tag passes through send, which the probe sink can divert, and cloud data goes out only
 * while cloudOk holds.
 */
package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;
import com.renterix.config.CaptureConfig;
import com.renterix.item.CapturedMobItem;
import com.renterix.platform.Services;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Canal del MobDex. Jugador → servidor lleva las acciones (cada una
 * revalidada en el servidor, con la revisión como guard de concurrencia);
 * servidor → jugador lleva los datos ya derivados. El cliente recibe estos
 * paquetes y renderiza.
 */
public final class MobDexNetwork {

    /**
     * Holds static members only; the private constructor prevents instances.
     */
    private MobDexNetwork() {}

    /**
     * Channel ids for the two directions, both built with GottaCatchemall.id.
     */
    public static final ResourceLocation C2S = GottaCatchemall.id("mobdex_c2s");
    public static final ResourceLocation S2C = GottaCatchemall.id("mobdex_s2c");

    /** Tamaño de página del cloud. */
    public static final int PAGE_SIZE = 60;

    /** Pestañas de UI aceptadas. */
    private static final java.util.Set<String> UI_TABS =
            java.util.Set.of("DEX", "CLOUD", "TEAMS", "ACTIVITY");
    /** Largo máximo del filtro que manda el cliente. */
    private static final int FILTER_MAX = 64;

    // ---- Cliente ----

    private static Consumer<CompoundTag> clientSink = tag -> {};

    /**
     * Installs the client-side handler. The default sink drops every tag, so any packet received
     * before this call is lost.
     */
    public static void setClientSink(Consumer<CompoundTag> sink) {
        clientSink = sink;
    }

    /** Entrega un paquete recibido al sink del cliente. */
    public static void receiveOnClient(CompoundTag tag) {
        // Forwards the tag unchanged; type dispatch on the client side is up to the installed
        // sink.
        clientSink.accept(tag);
    }

    // ---- Server → Client ----

    /**
     * Mientras esté puesto, {@link #send} desvía todo paquete del dex a este
     * sink en vez de enviarlo.
     */
    @Nullable
    static Consumer<CompoundTag> probe;

    /**
     * Single exit for every outgoing dex packet. A RuntimeException from the platform send is
     * logged with the packet type T and the player name, then swallowed. Because of that, a failed
     * send never aborts the caller; handleCloud, for example, still goes on to sendSync.
     */
    private static void send(ServerPlayer player, CompoundTag tag) {
        // With probe set, the tag goes only to it, before any player state is checked.
        if (probe != null) {
            probe.accept(tag);
            return;
        }
        // If the player's f_8906_ field is null, nothing is sent and nothing is logged.
        if (player.f_8906_ == null) return;
        try {
            Services.PLATFORM.sendMobDex(player, tag);
        } catch (RuntimeException e) {
            GottaCatchemall.LOG.warn("[{}] mobDex: no se pudo enviar {} a {}",
                    GottaCatchemall.MOD_NAME, tag.m_128461_("T"), player.m_36316_().getName(), e);
        }
    }

    /** Delta de progreso de una especie. */
    static void sendDelta(MinecraftServer server, UUID playerId, String speciesId, boolean captured) {
        // Looks the player up by UUID. If the player is offline, no delta is built and nothing is
        // kept for later.
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        if (player == null) return;
        CompoundTag t = new CompoundTag();
        t.m_128359_("T", "delta");
        t.m_128359_("Species", speciesId);
        t.m_128379_("Captured", captured);
        send(player, t);
    }

    /**
     * Sync completo: flags, contadores, el dex, el catálogo (ids solamente),
     * los mobs que lleva el jugador, el conteo por especie del cloud y los
     * equipos.
     */
    public static void sendSync(ServerPlayer player) {
        // Builds one sync tag in a fixed order: flags and limits, dex, catalog, carried cards,
        // cloud tally, then teams. The teams section depends on the known map filled by the two
        // sections before it.
        CaptureConfig cfg = CaptureConfig.get();
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        CompoundTag t = new CompoundTag();
        t.m_128359_("T", "sync");
        t.m_128379_("Enabled", cfg.mobdexEnabled);
        // cloudOk is read once, so the flag, CloudCount and the CloudSpecies tally agree within
        // one packet. When it is false, CloudCount is 0 and CloudSpecies stays empty, but CloudCap
        // is still sent.
        boolean cloudOk = cloudOk();
        t.m_128379_("CloudOk", cloudOk);
        t.m_128356_("Rev", data.revision());
        t.m_128405_("CloudCount", cloudOk ? data.cloud().size() : 0);
        t.m_128405_("CloudCap", CloudService.capacity());
        t.m_128405_("MaxTeams", TeamService.maxTeams());
        t.m_128405_("MaxMembers", TeamService.maxMembers());
        t.m_128365_("Ui", data.ui().m_6426_());

        // Kind is written only when non-null and Favorite only when true. The client has to read a
        // missing Kind as absent and a missing Favorite as false.
        ListTag dex = new ListTag();
        for (DexEntry e : data.dexEntries()) {
            CompoundTag d = new CompoundTag();
            d.m_128359_("Species", e.speciesId);
            d.m_128379_("Captured", e.status() == DexEntry.Status.CAPTURED);
            d.m_128405_("Attempts", e.attempts());
            d.m_128405_("Captures", e.captures());
            d.m_128356_("FirstSeen", e.firstSeenAt());
            d.m_128356_("FirstCaptured", e.firstCapturedAt());
            d.m_128356_("Last", e.lastAt());
            if (e.kind() != null) d.m_128359_("Kind", e.kind());
            if (e.favorite()) d.m_128379_("Favorite", true);
            dex.add(d);
        }
        t.m_128365_("Dex", dex);

        ListTag catalog = new ListTag();
        // The catalog carries only species id strings, taken from DexCatalog for this server.
        for (String id : DexCatalog.speciesIds(player.f_8924_)) catalog.add(StringTag.m_129297_(id));
        t.m_128365_("Catalog", catalog);

        // Cards de lo que lleva el jugador; se indexan por id para completar
        // los miembros de los equipos.
        Map<UUID, CompoundTag> known = new HashMap<>();
        // Carried cards come from the belt first and then the inventory, and this order decides
        // which card putIfAbsent keeps in known.
        ListTag carried = new ListTag();
        ItemStack belt = BeltNetwork.findBelt(player);
        // HasBelt and BeltCap are written even when no belt is found.
        t.m_128379_("HasBelt", !belt.m_41619_());
        t.m_128405_("BeltCap", BeltInventory.capacity());
        if (!belt.m_41619_()) {
            List<ItemStack> contents = BeltInventory.contents(belt);
            for (int i = 0; i < contents.size(); i++) {
                CompoundTag c = card(contents.get(i), "BELT");
                if (c == null) continue;
                // Index is the position in the belt contents. Slots that yield no card are skipped
                // but still count, so mobs at positions 0 and 2 give indices 0 and 2 with a gap.
                c.m_128405_("Index", i);
                carried.add(c);
                // The first card seen for an id wins: belt beats inventory, which beats cloud. A
                // team member found in several places therefore takes its Species and Name from
                // the belt copy.
                known.putIfAbsent(c.m_128342_("Id"), c);
            }
        }
        List<ItemStack> items = player.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            CompoundTag c = card(items.get(i), "INVENTORY");
            if (c == null) continue;
            // Slot indexes the same f_35974_ list that deposit_inv later checks and clears by
            // Slot.
            c.m_128405_("Slot", i);
            carried.add(c);
            known.putIfAbsent(c.m_128342_("Id"), c);
        }
        t.m_128365_("Carried", carried);

        // Frecuencia por especie en el cloud.
        CompoundTag perSpecies = new CompoundTag();
        // Each cloud entry goes through cloudCard, so each one is read with CloudService.peek on
        // every sync.
        for (CloudEntry e : cloudOk ? data.cloud() : List.<CloudEntry>of()) {
            CompoundTag c = cloudCard(player.f_8924_, e);
            known.putIfAbsent(e.pokemobId, c);
            String sp = c.m_128461_("Species");
            // A missing key reads as 0, so the first card of species X stores 1 and a second one
            // stores 2. Broken skeletons have an empty Species and are left out of the tally,
            // though their ids still enter known.
            if (!sp.isEmpty()) perSpecies.m_128405_(sp, perSpecies.m_128451_(sp) + 1);
        }
        t.m_128365_("CloudSpecies", perSpecies);

        ListTag teams = new ListTag();
        for (Team team : data.teams()) {
            CompoundTag tt = new CompoundTag();
            tt.m_128362_("Id", team.teamId);
            tt.m_128359_("Name", team.name());
            if (team.favorite()) tt.m_128379_("Favorite", true);
            // Where values come from TeamService.availability. A member id absent from that map is
            // reported as MISSING.
            Map<UUID, TeamLoadPlan.Where> where = TeamService.availability(player, team);
            ListTag members = new ListTag();
            for (UUID id : team.members()) {
                CompoundTag m = new CompoundTag();
                m.m_128362_("Id", id);
                m.m_128359_("Where", where.getOrDefault(id, TeamLoadPlan.Where.MISSING).name());
                CompoundTag info = known.get(id);
                // A member never seen in belt, inventory or cloud carries only Id and Where, with
                // no Species or Name.
                if (info != null) {
                    m.m_128359_("Species", info.m_128461_("Species"));
                    if (info.m_128441_("Custom")) m.m_128359_("Custom", info.m_128461_("Custom"));
                    m.m_128359_("Name", info.m_128461_("Name"));
                }
                members.add(m);
            }
            tt.m_128365_("Members", members);
            teams.add(tt);
        }
        t.m_128365_("Teams", teams);
        send(player, t);
    }

    /**
     * Card liviana de un mob capturado; null si el stack no es un mob
     * capturado con id.
     */
    @Nullable
    static CompoundTag card(ItemStack stack, String where) {
        // Anything that is not a CapturedMobItem yields null, and so does a stack for which
        // ensurePokemobId returns null. Callers skip such stacks, except cloudCard, which turns
        // them into a skeleton.
        if (!(stack.m_41720_() instanceof CapturedMobItem)) return null;
        UUID id = CapturedMobItem.ensurePokemobId(stack);
        if (id == null) return null;
        CompoundTag c = new CompoundTag();
        c.m_128362_("Id", id);
        c.m_128359_("Where", where);
        c.m_128359_("Species", CapturedMobItem.entityIdOf(stack));
        c.m_128359_("Name", CapturedMobItem.mobNameOf(stack));
        c.m_128359_("Ball", CapturedMobItem.ballIdOf(stack));
        // Filled, Fainted and Hp are copied as-is; Hp is the float from healthFraction.
        boolean filled = CapturedMobItem.isFilled(stack);
        c.m_128379_("Filled", filled);
        c.m_128379_("Fainted", CapturedMobItem.isFainted(stack));
        c.m_128350_("Hp", CapturedMobItem.healthFraction(stack));
        // Solo el mote (CustomName como texto plano, tag 8 = string).
        CompoundTag data = CapturedMobItem.filledEntityData(stack);
        // A CustomName stored with any other tag type leaves Custom unset, and matches then reads
        // it as an empty string.
        if (data != null && data.m_128425_("CustomName", 8)) {
            c.m_128359_("Custom", data.m_128461_("CustomName"));
        }
        return c;
    }

    /** Card del cloud: la de un ítem real, o un esqueleto marcado como roto. */
    static CompoundTag cloudCard(MinecraftServer server, CloudEntry e) {
        // Whatever card or skeleton results, Id and At are then set from the entry. The card's Id
        // is thus replaced by the entry's pokemobId, and every cloud card gets its cloud
        // timestamp.
        ItemStack ball = CloudService.peek(server, e);
        CompoundTag c = card(ball, "CLOUD");
        if (c == null) {
            // Esqueleto para una entrada cuyo ítem no se pudo leer.
            c = new CompoundTag();
            c.m_128359_("Where", "CLOUD");
            c.m_128359_("Species", "");
            c.m_128359_("Name", "?");
            c.m_128379_("Broken", true);
        }
        c.m_128362_("Id", e.pokemobId);
        c.m_128356_("At", e.cloudAtMillis);
        return c;
    }

    /** Página de cards del cloud, filtrada y ordenada en el servidor. */
    static void sendCloudPage(ServerPlayer player, int page, String filter, String sort, int query) {
        // With the cloud off, no reply is sent at all, so the client's query number Q goes
        // unanswered.
        if (!cloudOk()) return;
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        List<CompoundTag> cards = new ArrayList<>();
        // The filter is trimmed and lowercased with Locale.ROOT before the length cap, so " Abc "
        // becomes "abc" and a null filter becomes empty.
        String f = filter == null ? "" : filter.strip().toLowerCase(Locale.ROOT);
        // El servidor acota el filtro que manda el cliente.
        if (f.length() > FILTER_MAX) f = f.substring(0, FILTER_MAX);
        for (CloudEntry e : data.cloud()) {
            CompoundTag c = cloudCard(player.f_8924_, e);
            // An empty filter keeps every card.
            if (!f.isEmpty() && !matches(c, f)) continue;
            cards.add(c);
        }
        // A null or unknown sort falls to newest first. "species" sorts ascending by species
        // string, newest first within the same species. "health" sorts ascending, so fainted mobs
        // come first.
        Comparator<CompoundTag> order = switch (sort == null ? "" : sort) {
            case "oldest" -> Comparator.comparingLong(c -> c.m_128454_("At"));
            case "species" -> Comparator.<CompoundTag, String>comparing(c -> c.m_128461_("Species"))
                    .thenComparing(c -> -c.m_128454_("At"));
            // Un debilitado puntúa -1 para no empatar con un mob de 0% HP.
            case "health" -> Comparator.comparingDouble(
                    (CompoundTag c) -> c.m_128471_("Fainted") ? -1.0 : c.m_128457_("Hp"));
            default -> Comparator.comparingLong(c -> -c.m_128454_("At"));
        };
        cards.sort(order);
        // Ceiling division: 61 cards give (61+59)/60 = 2 pages. Zero cards still report 1 page.
        int pages = Math.max(1, (cards.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the requested page to the valid range, so page -3 gives 0, and page 5 with 2
        // pages gives 1.
        int p = Math.max(0, Math.min(page, pages - 1));
        ListTag list = new ListTag();
        // On the last page the upper bound is the card count: with 61 cards, page 1 holds only
        // index 60.
        for (int i = p * PAGE_SIZE; i < Math.min(cards.size(), (p + 1) * PAGE_SIZE); i++) {
            list.add(cards.get(i));
        }
        CompoundTag t = new CompoundTag();
        t.m_128359_("T", "cloud_page");
        // Eco del número de consulta del cliente.
        t.m_128405_("Q", query);
        t.m_128356_("Rev", data.revision());
        t.m_128405_("Page", p);
        t.m_128405_("Pages", pages);
        // Matches counts the cards after filtering, while Count is the whole cloud size.
        t.m_128405_("Matches", cards.size());
        t.m_128405_("Count", data.cloud().size());
        t.m_128405_("Cap", CloudService.capacity());
        t.m_128365_("Cards", list);
        send(player, t);
    }

    private static boolean matches(CompoundTag card, String f) {
        // Case-insensitive substring match on species, name or nickname. A missing Custom reads as
        // an empty string, which matches only the empty filter, and sendCloudPage never passes
        // that one here.
        return card.m_128461_("Species").toLowerCase(Locale.ROOT).contains(f)
                || card.m_128461_("Name").toLowerCase(Locale.ROOT).contains(f)
                // El mote también filtra.
                || card.m_128461_("Custom").toLowerCase(Locale.ROOT).contains(f);
    }

    /** Manda bajo demanda el snapshot completo de un mob del cloud. */
    private static void sendPreview(ServerPlayer player, CompoundTag msg) {
        // Needs Mob as a UUID and the cloud enabled; otherwise the request is dropped without a
        // reply.
        if (!msg.m_128403_("Mob") || !cloudOk()) return;
        UUID id = msg.m_128342_("Mob");
        // An id with no cloud entry leaves ball as the empty stack.
        ItemStack ball = ItemStack.f_41583_;
        CloudEntry e = CloudService.find(player, id);
        if (e != null) ball = CloudService.peek(player.f_8924_, e);
        CompoundTag data = CapturedMobItem.filledEntityData(ball);
        // A missing snapshot, or one whose m_263179_ size exceeds PREVIEW_MAX_BYTES, is dropped
        // with no reply to the client.
        if (data == null || data.m_263179_() > PREVIEW_MAX_BYTES) return;
        CompoundTag t = new CompoundTag();
        t.m_128359_("T", "preview");
        t.m_128362_("Mob", id);
        t.m_128365_("Data", data.m_6426_());
        send(player, t);
    }

    /** Cota del snapshot de preview. */
    private static final int PREVIEW_MAX_BYTES = 200_000;

    // ---- Client → Server ----

    /**
     * Punto de entrada de los paquetes del cliente; un paquete inválido se
     * registra y se descarta.
     */
    public static void handle(ServerPlayer player, CompoundTag msg) {
        // Any RuntimeException thrown while handling, including one from the services, is logged
        // with the player name and dropped. In that case the client gets neither a result nor a
        // sync.
        try {
            String type = msg.m_128461_("T");
            // A missing T reads as an empty string and falls to the default branch, which ignores
            // the packet.
            switch (type) {
                case "open" -> sendSync(player);
                case "cloud_page" -> sendCloudPage(player, msg.m_128451_("Page"),
                        msg.m_128461_("Filter"), msg.m_128461_("Sort"), msg.m_128451_("Q"));
                case "preview" -> sendPreview(player, msg);
                case "cloud" -> handleCloud(player, msg);
                case "team" -> handleTeam(player, msg);
                case "favorite" -> handleFavorite(player, msg.m_128461_("Species"));
                case "ui" -> handleUi(player, msg.m_128469_("Ui"));
                default -> { }
            }
        } catch (RuntimeException e) {
            GottaCatchemall.LOG.error("[{}] mobDex: paquete inválido de {}",
                    GottaCatchemall.MOD_NAME, player.m_36316_().getName(), e);
        }
    }

    /**
     * The cloud is usable only while the dex is enabled and the access mode is ANYWHERE; every
     * other mode hides it from this channel.
     */
    private static boolean cloudOk() {
        CaptureConfig cfg = CaptureConfig.get();
        return cfg.mobdexEnabled && cfg.cloudAccessMode() == CaptureConfig.CloudAccess.ANYWHERE;
    }

    private static void handleCloud(ServerPlayer player, CompoundTag msg) {
        // The client's revision is passed to every CloudService call as the concurrency guard.
        long rev = revisionOf(msg);
        String action = msg.m_128461_("Action");
        CloudResult r;
        switch (action) {
            case "deposit_inv" -> {
                Inventory inv = player.m_150109_();
                int slot = msg.m_128451_("Slot");
                // Out-of-range slots answer NOT_FOUND without calling the service or touching the
                // list.
                if (slot < 0 || slot >= inv.f_35974_.size()) { r = CloudResult.NOT_FOUND; break; }
                // The lambda empties the inventory slot; it is handed to deposit, so the slot is
                // cleared only if deposit runs it.
                r = CloudService.deposit(player, inv.f_35974_.get(slot),
                        () -> inv.f_35974_.set(slot, ItemStack.f_41583_), rev);
            }
            case "deposit_belt" -> {
                ItemStack belt = BeltNetwork.findBelt(player);
                int index = msg.m_128451_("Index");
                if (belt.m_41619_()) { r = CloudResult.NO_BELT; break; }
                // A missing belt answers NO_BELT before the index is checked against the belt's
                // size.
                if (index < 0 || index >= BeltInventory.size(belt)) { r = CloudResult.NOT_FOUND; break; }
                r = CloudService.deposit(player, BeltInventory.get(belt, index),
                        () -> BeltInventory.replace(belt, index, ItemStack.f_41583_), rev);
            }
            case "withdraw_inv" -> r = msg.m_128403_("Mob")
                    ? CloudService.withdrawToInventory(player, msg.m_128342_("Mob"), rev)
                    : CloudResult.NOT_FOUND;
            case "withdraw_belt" -> r = msg.m_128403_("Mob")
                    ? CloudService.withdrawToBelt(player, msg.m_128342_("Mob"), rev)
                    : CloudResult.NOT_FOUND;
            case "swap" -> r = msg.m_128403_("Mob")
                    ? CloudService.swapWithBelt(player, msg.m_128342_("Mob"), msg.m_128451_("Index"), rev)
                    : CloudResult.NOT_FOUND;
            // An unknown action sends neither a result nor a sync.
            default -> { return; }
        }
        // The result packet goes out before the full sync, so the client sees the outcome and then
        // fresh state and revision, even when the action failed.
        CompoundTag res = result("cloud", action, r.name(), r.key, r.ok());
        send(player, res);
        sendSync(player);
    }

    private static void handleTeam(ServerPlayer player, CompoundTag msg) {
        long rev = revisionOf(msg);
        String action = msg.m_128461_("Action");
        UUID team = msg.m_128403_("Team") ? msg.m_128342_("Team") : null;
        UUID mob = msg.m_128403_("Mob") ? msg.m_128342_("Mob") : null;
        String name = msg.m_128461_("Name");
        TeamResult r;
        CompoundTag extra = new CompoundTag();
        switch (action) {
            // created puts the new team id into Extra under Team whenever the service returns one.
            case "create" -> r = created(TeamService.create(player, name, rev), extra);
            case "create_belt" -> r = created(TeamService.createFromBelt(player, name, rev), extra);
            case "duplicate" -> r = team == null ? TeamResult.NOT_FOUND
                    : created(TeamService.duplicate(player, team, rev), extra);
            case "overwrite" -> r = team == null ? TeamResult.NOT_FOUND
                    : TeamService.overwriteFromBelt(player, team, rev);
            case "rename" -> r = team == null ? TeamResult.NOT_FOUND
                    : TeamService.rename(player, team, name, rev);
            case "delete" -> r = team == null ? TeamResult.NOT_FOUND
                    : TeamService.delete(player, team, rev);
            case "favorite" -> r = team == null ? TeamResult.NOT_FOUND
                    : TeamService.setFavorite(player, team, msg.m_128471_("Fav"), rev);
            case "add" -> r = team == null || mob == null ? TeamResult.NOT_FOUND
                    : TeamService.add(player, team, mob, rev);
            case "remove" -> r = team == null || mob == null ? TeamResult.NOT_FOUND
                    : TeamService.remove(player, team, mob, rev);
            case "move" -> r = team == null ? TeamResult.NOT_FOUND
                    : TeamService.move(player, team, msg.m_128451_("From"), msg.m_128451_("To"), rev);
            // A load reports counts in Extra: loaded members, skipped ones, and how many went to
            // the inventory or to the cloud.
            case "load" -> {
                if (team == null) { r = TeamResult.NOT_FOUND; break; }
                TeamService.LoadReport rep = TeamService.load(player, team, rev);
                r = rep.result();
                extra.m_128405_("Loaded", rep.loaded());
                extra.m_128405_("Skipped", rep.skipped().size());
                extra.m_128405_("ToInventory", rep.toInventory());
                extra.m_128405_("ToCloud", rep.toCloud());
            }
            // An unknown team action returns silently, as in handleCloud.
            default -> { return; }
        }
        CompoundTag res = result("team", action, r.name(), r.key, r.ok());
        // Extra is always attached; it stays empty for actions that put nothing in it.
        res.m_128365_("Extra", extra);
        send(player, res);
        sendSync(player);
    }

    /**
     * The Created value's id is only recorded when non-null, as on a failed creation; the result
     * passes through unchanged.
     */
    private static TeamResult created(TeamService.Created c, CompoundTag extra) {
        if (c.teamId() != null) extra.m_128362_("Team", c.teamId());
        return c.result();
    }

    /**
     * Toggles the favorite flag of one dex entry. There is no result packet; the client only gets
     * a new sync.
     */
    private static void handleFavorite(ServerPlayer player, String species) {
        if (!CaptureConfig.get().mobdexEnabled) return;
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        DexEntry e = data.dexEntry(species);
        // An unknown species or read-only data ends the call silently, with no sync.
        if (e == null || data.readOnly()) return;
        e.setFavorite(!e.favorite());
        // Marks the data as changed after the toggle and before the sync that reports it.
        data.changed();
        sendSync(player);
    }

    private static void handleUi(ServerPlayer player, CompoundTag ui) {
        if (!CaptureConfig.get().mobdexEnabled) return;
        String tab = ui.m_128461_("Tab");
        // The tab must equal one of the four UI_TABS strings exactly, case included. A missing Tab
        // reads as an empty string and is rejected.
        if (!UI_TABS.contains(tab)) return;
        // Allowlist: del estado de UI solo se guarda la pestaña.
        CompoundTag clean = new CompoundTag();
        clean.m_128359_("Tab", tab);
        MobData data = MobData.get(player.f_8924_, player.m_20148_());
        // Nothing is written when the data is read-only or the cleaned state equals the stored
        // one, so repeated tab reports cost no write.
        if (data.readOnly() || clean.equals(data.ui())) return;
        data.setUi(clean);
    }

    private static long revisionOf(CompoundTag msg) {
        // Sin revisión, o con una negativa, se usa Long.MAX_VALUE.
        long rev = msg.m_128441_("Rev") ? msg.m_128454_("Rev") : -1L;
        // For example, Rev 0 stays 0, while -5 or no Rev at all becomes Long.MAX_VALUE.
        return rev < 0 ? Long.MAX_VALUE : rev;
    }

    /**
     * Common reply shape for cloud and team actions: Code is the result enum's name, Key its key
     * field, and Ok its ok() value.
     */
    private static CompoundTag result(String kind, String action, String code, String key, boolean ok) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("T", "result");
        t.m_128359_("Kind", kind);
        t.m_128359_("Action", action);
        t.m_128359_("Code", code);
        t.m_128359_("Key", key);
        t.m_128379_("Ok", ok);
        return t;
    }
}
