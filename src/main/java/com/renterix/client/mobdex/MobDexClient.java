package com.renterix.client.mobdex;

import com.renterix.platform.ClientServices;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * Client mirror of the player's Mob Dex and cloud state. The screen and the
 * hooks only RENDER this; every change the player asks for goes to the server
 * and comes back the same way (fresh sync for browsing, a tiny result report
 * for banners).
 *
 * <p>The state is kept across screens until {@link #reset()}, so reopening the
 * Mob Dex shows the data already here while a refresh is requested.
 */
public final class MobDexClient {

    private MobDexClient() {}

    // --- Synced mirror ------------------------------------------------------

    /** Full server state, unwrapped where consumers read it. */
    public static @Nullable CompoundTag sync;
    /**
     * -1 until the first sync arrives. Every order carries this value as "Rev".
     */
    public static long revision = -1;

    /** Dex entries by species, rebuilt per sync. */
    public static final Map<String, CompoundTag> DEX = new LinkedHashMap<>();
    /** The species catalog sent with each sync, as a set and in sync order. */
    public static final Set<String> CATALOG = new HashSet<>();
    /**
     * Kept in sync order. Repeated catalog entries appear more than once here but only once in
     * CATALOG.
     */
    public static final List<String> CATALOG_SORTED = new ArrayList<>();

    // --- Paged cloud browsing (server pages — never the whole cloud) --------

    public static @Nullable CompoundTag cloudPage;
    public static int cloudPageIndex;
    public static String cloudFilter = "";
    public static String cloudSort = "recent";
    /**
     * Only ever incremented, so each request number is newer than every earlier one.
     */
    private static int cloudQuery;              // stale pages never overwrite newer

    /**
     * Click-preview: data for the selected mob, requested from the server on
     * demand. A reply for another mob never paints over the current selection.
     */
    public static @Nullable UUID previewId;
    public static @Nullable CompoundTag previewData;

    // --- New arrivals -------------------------------------------------------

    /** Species with a new arrival reported this session. */
    public static final Set<String> NEW = new HashSet<>();

    // --- UI state -----------------------------------------------------------

    public static int inFlight; // orders sent, results not yet back
    /**
     * Refreshed on every order, so the busy() timeout counts from the latest order.
     */
    private static long inFlightAt; // time of the last order sent
    public static @Nullable Component lastResult;
    public static boolean lastResultOk;
    public static long lastResultAt;

    /**
     * Everything said this session. The banner is just "now"; the player may
     * have stepped away from the screen when a result lands, so every order
     * result stays here to re-read (newest first, at most ACTIVITY_MAX).
     */
    public record Activity(long at, Component text, boolean ok) {}

    public static final Deque<Activity> ACTIVITY = new ArrayDeque<>();
    static final int ACTIVITY_MAX = 60;

    /** Notifies an open screen that data changed. Screens subscribe, not poll. */
    public static @Nullable Runnable listener;

    // --- Screen integration -------------------------------------------------

    /** Opens the Mob Dex screen. */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new MobDexScreen());
        // The screen opens on the cached mirror first, and the server reply updates it.
        send(msg("open")); // refresh from the server while we open
    }

    // --- Orders out ---------------------------------------------------------

    public static void requestCloudPage() {
        var t = msg("cloud_page");
        // Only a reply carrying this latest number is accepted in receive().
        t.m_128405_("Q", ++cloudQuery);
        t.m_128405_("Page", cloudPageIndex);
        t.m_128359_("Filter", cloudFilter);
        t.m_128359_("Sort", cloudSort);
        send(t);
    }

    public static void requestPreview(UUID id) {
        // Re-selecting the same mob sends nothing and keeps the data already received.
        if (id.equals(previewId)) return;
        previewId = id;
        previewData = null; // show dex data instantly; the reply fills in the rest
        var t = msg("preview");
        t.m_128362_("Mob", id);
        send(t);
    }

    public static void order(CompoundTag tag) {
        // Stamps the order with the revision this client last saw, which is -1 before any sync.
        tag.m_128356_("Rev", revision);
        // Counted until a result arrives or busy() times out.
        inFlight++;
        inFlightAt = Util.m_137550_();
        send(tag);
    }

    public static void toggleFavorite(String species) {
        var t = msg("favorite");
        t.m_128359_("Species", species);
        send(t);
    }

    public static void saveUi(CompoundTag ui) {
        var t = msg("ui");
        t.m_128365_("Ui", ui);
        send(t);
    }

    public static CompoundTag msg(String type) {
        var t = new CompoundTag();
        t.m_128359_("T", type);
        return t;
    }

    private static void send(CompoundTag t) {
        ClientServices.NETWORK.sendMobDex(t);
    }

    // --- Server → client ----------------------------------------------------

    /** Entry from the network bridge. Unknown types are ignored (forward-safe). */
    public static void receive(CompoundTag t) {
        switch (t.m_128461_("T")) {
            case "sync" -> onSync(t);
            case "cloud_page" -> {
                if (t.m_128451_("Q") != cloudQuery) return; // a newer query is in flight
                cloudPage = t;
                cloudPageIndex = t.m_128451_("Page");
            }
            case "preview" -> {
                // A reply for an earlier selection is dropped.
                if (t.m_128403_("Mob") && t.m_128342_("Mob").equals(previewId))
                    previewData = t.m_128469_("Data");
            }
            case "result" -> onResult(t);
            case "delta" -> {
                // A capture landed: mark the species as new, and only ask for a
                // fresh sync when an open screen is watching.
                NEW.add(t.m_128461_("Species"));
                // With no screen open no request is sent, but the species is still marked new.
                if (listener != null) send(msg("open"));
            }
            default -> { /* unknown type: the screen repaints anyway, harmless */ }
        }
        // Runs after every message, including rejected stale pages and unknown types.
        if (listener != null) listener.run();
    }

    private static void onSync(CompoundTag t) {
        sync = t;
        revision = t.m_128454_("Rev");
        // Cleared and rebuilt so removed species disappear. A repeated species overwrites the
        // earlier entry but keeps its first position.
        DEX.clear();
        ListTag dex = t.m_128437_("Dex", 10); // compound entries
        for (int i = 0; i < dex.size(); i++) {
            var d = dex.m_128728_(i);
            DEX.put(d.m_128461_("Species"), d);
        }
        CATALOG.clear();
        CATALOG_SORTED.clear();
        ListTag cat = t.m_128437_("Catalog", 8); // string entries
        for (int i = 0; i < cat.size(); i++) {
            CATALOG.add(cat.m_128778_(i));
            CATALOG_SORTED.add(cat.m_128778_(i));
        }
    }

    private static void onResult(CompoundTag t) {
        // Never goes below zero, for example when a late result follows a timeout reset.
        if (inFlight > 0) inFlight--;
        boolean ok = t.m_128471_("Ok");
        Component text = describe(t);
        lastResult = text;
        lastResultOk = ok;
        lastResultAt = Util.m_137550_();

        // Newest goes first, and entries past 60 drop off the old end.
        ACTIVITY.addFirst(new Activity(System.currentTimeMillis(), text, ok));
        while (ACTIVITY.size() > ACTIVITY_MAX) ACTIVITY.removeLast();

        // A cloud change or a load invalidates the page we had — re-fetch the
        // one we're standing on instead of patching by hand.
        if ("cloud".equals(t.m_128461_("Kind")) || "load".equals(t.m_128461_("Action")))
            requestCloudPage();
    }

    private static Component describe(CompoundTag t) {
        // Result codes are translation keys, so the player reads them translated.
        Component code = Component.m_237115_(t.m_128461_("Key"));
        Component action = Component.m_237115_(
                "gui.renterix.mobdex.action." + t.m_128461_("Action"));
        var extra = t.m_128469_("Extra");

        // A successful load gets a detailed report with four counts instead of the generic line.
        if ("load".equals(t.m_128461_("Action")) && t.m_128471_("Ok")) {
            return Component.m_237110_("gui.renterix.mobdex.load_report",
                    new Object[]{extra.m_128451_("Loaded"), extra.m_128451_("Skipped"),
                    extra.m_128451_("ToInventory"), extra.m_128451_("ToCloud")});
        }
        if (t.m_128471_("Ok")) {
            String did = "gui.renterix.mobdex.did." + t.m_128461_("Action");
            // The specific success text is used only when a translation exists. Otherwise the
            // generic action and code line is shown.
            if (I18n.m_118936_(did))
                return Component.m_237115_(did);
        }
        return Component.m_237110_("gui.renterix.mobdex.result", new Object[]{action, code});
    }

    // --- Derived helpers (always recomputed from the raw tag) ---------------

    public static boolean busy() {
        // A lost reply must not lock the screen forever, so an unanswered
        // order times out after 5 seconds.
        if (inFlight > 0 && Util.m_137550_() - inFlightAt > 5000) inFlight = 0;
        // A timeout zeroes the whole count, so every pending order is forgotten at once.
        return inFlight > 0;
    }
    /**
     * false before any sync.
     */
    public static boolean flag(String key) { return sync != null && sync.m_128471_(key); }
    /**
     * 0 before any sync.
     */
    public static int number(String key) { return sync == null ? 0 : sync.m_128451_(key); }

    /**
     * Returns a new list on each call, which is empty when the source is null.
     */
    public static List<CompoundTag> list(@Nullable CompoundTag from, String key) {
        var out = new ArrayList<CompoundTag>();
        if (from == null) return out;
        ListTag l = from.m_128437_(key, 10); // compound entries
        for (int i = 0; i < l.size(); i++) out.add(l.m_128728_(i));
        return out;
    }

    /** Cloud count of a species, for the Dex cloud column — from the aggregate
     *  the sync ships, so it's right even on the paged view. */
    public static int cloudCountOf(String species) {
        // 0 before any sync.
        return sync == null ? 0 : sync.m_128469_("CloudSpecies").m_128451_(species);
    }

    public static Map<UUID, CompoundTag> teamsById() {
        var out = new HashMap<UUID, CompoundTag>();
        // If ids repeat, the last team with that id wins.
        for (var t : list(sync, "Teams")) out.put(t.m_128342_("Id"), t);
        return out;
    }

    /** On logout/disconnect: the synced state, pages, preview and activity are dropped. */
    public static void reset() {
        sync = null;
        revision = -1;
        DEX.clear();
        CATALOG.clear();
        CATALOG_SORTED.clear();
        cloudPage = null;
        cloudPageIndex = 0;
        previewId = null;
        previewData = null;
        NEW.clear();
        inFlight = 0;
        lastResult = null;
        ACTIVITY.clear();
        listener = null;
        MobSoundPlayer.clear();
    }
}
