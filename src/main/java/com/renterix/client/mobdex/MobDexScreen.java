/*
 * Draws a framed window with four tabs (a species dex grid, a cloud storage browser, a team editor
 * and an activity log) over data held in static fields of MobDexClient, and sends player actions
 * back as tagged orders through MobDexClient.order. On each rebuild, m_7856_ derives all geometry
 * from the window size and creates the real widgets: tab buttons, text fields and Act buttons. The
 * render methods paint panels and register Hit and Scroll rectangles that the mouse handlers
 * check. Static fields keep the tab, search, filter and selections across openings.
 * MobDexClient.listener is reattached on each rebuild so that arriving data calls
 * rebuildKeepingText, and it is cleared on close after the open tab is saved. Every tick,
 * Act.refresh re-evaluates each enable rule and the two-press confirm state.
 */
package com.renterix.client.mobdex;

import com.renterix.client.MobIconCache;
import com.renterix.client.MobPreview;
import com.renterix.mobdex.Team;
import com.renterix.util.MobKind;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * The MobDex screen: dex, cloud storage, teams and activity tabs in one shell.
 *
 * <p>{@link #x0}/{@link #y0}/{@link #w}/{@link #h} are computed in {@link #m_7856_()}; every pane's
 * geometry is derived from them. Widget registration lives in {@code init*()}, drawing in
 * {@code render*()}.</p>
 */
public class MobDexScreen extends Screen {

    /**
     * The constant order sets the order of the title-bar buttons and the mapping used by
     * demo(step). onData matches the saved tab by name(), so renaming a constant stops a
     * previously saved tab from being restored.
     */
    private enum Tab { DEX, CLOUD, TEAMS, ACTIVITY }

    /**
     * DATE formats dex first-seen and first-capture dates as well as cloud card "At" stamps; TIME
     * formats activity timestamps. Both use the system default zone, so stored epoch millis are
     * shown in local time.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("d MMM yyyy").withZone(ZoneId.systemDefault());
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault());
    /**
     * Cloud sort keys, in the order the sort button cycles through them. The chosen key is stored
     * in MobDexClient.cloudSort and also completes sortLabel's translation key. If cloudSort holds
     * a value outside this array, indexOf returns -1 and the next press selects index 0, "recent".
     */
    private static final String[] SORTS = {"recent", "oldest", "species", "health"};

    /** The fixed filter order; habitat and mod filters follow as extras. */
    private static final List<String> FIXED_FILTERS =
            List.of("all", "attempted", "captured", "favorites",
                    "kind:" + MobKind.BOSS.name(), "kind:" + MobKind.MONSTER.name(), "kind:" + MobKind.PASSIVE.name());

    // ---- Kept across openings of the screen. -----------------------------------------------------
    private static Tab tab = Tab.DEX;
    /**
     * Static, so the dex search text survives closing the screen. The search field's responder
     * writes it and resets scrollGrid, and visibleSpecies strips and lowercases it before
     * matching.
     */
    private static String dexSearch = "";
    /**
     * Holds a plain filter name or a "kind:", "hab:" or "mod:" string. The part before the colon
     * picks the branch in both passes and filterLabel.
     */
    private static String filter = "all";
    @Nullable private static String selectedSpecies;
    /**
     * Selections are stored as ids, not tags, and cloudCard, carriedCard, team and member resolve
     * them against the latest data on each call. An id that no longer matches resolves to null,
     * which disables the actions that depend on it.
     */
    @Nullable private static UUID selectedCloud;
    @Nullable private static UUID selectedCarried;
    @Nullable private static UUID selectedTeam;
    @Nullable private static UUID selectedMember;

    // ---- Geometry, computed in m_7856_(). ---------------------------------------------------------
    private int x0, y0, w, h;
    /**
     * The body band sits between the title bar and the status line. For example, with h 330 it
     * runs from y0+32 to y0+308, giving 276 px for the panes.
     */
    private int bodyTop, bodyBottom;
    /** Wide shell: ≥500 px; below that the sidebar is replaced by filter arrows. */
    private boolean wide;

    // ---- Per-tab state. --------------------------------------------------------------------------
    private int scrollGrid, scrollCloud, scrollCarried, scrollTeams, scrollActivity;
    /**
     * Makes onData apply the saved tab only once per screen instance, on the first call where a
     * sync is present, so later syncs do not override a tab the player has picked since.
     */
    private boolean uiRestored;
    /** Species newly added to the dex, marked on their cards. */
    private final Set<String> freshSpecies = new HashSet<>();

    /**
     * Action buttons, built in {@link #m_7856_()} and re-enabled every tick. Actions with a confirm
     * arm on the first press and run on the second; {@link Act#refresh()} disarms them if they
     * become impossible meanwhile.
     */
    private final List<Act> acts = new ArrayList<>();
    /**
     * At most one Act waits for its second press. switchTo, card, row and team clicks, and m_7856_
     * all clear it; rebuildKeepingText then restores it by position in acts.
     */
    @Nullable private Act armed;

    /**
     * Null while the current tab has not created a search field. drawField, the tick handler and
     * rebuildKeepingText all guard against that.
     */
    @Nullable private EditBox search;
    /**
     * Created only by initTeams; the other tabs leave it null.
     */
    @Nullable private EditBox nameBox;

    /**
     * A clickable rectangle registered during rendering, so click targets always match what was
     * last drawn. m_6375_ runs the first one that contains the cursor.
     */
    private record Hit(int x, int y, int w, int h, Runnable run) {}
    /**
     * A wheel-sensitive rectangle. m_6050_ passes it -1 or +1, and the consumer only adds that to
     * a scroll offset; the next render clamps the offset to its valid range.
     */
    private record Scroll(int x, int y, int w, int h, IntConsumer by) {}

    /**
     * Both lists are cleared at the start of m_88315_ and refilled by the tab's render method
     * during the same frame.
     */
    private final List<Hit> hits = new ArrayList<>();
    private final List<Scroll> scrolls = new ArrayList<>();

    // ---- 3-D previews: cached per species, and for the focused cloud card. ----------------------
    private final Map<String, Optional<LivingEntity>> speciesModels = new HashMap<>();
    /**
     * Cache for the cloud card preview: previewEntity is rebuilt only when MobDexClient.previewId
     * differs from previewKey.
     */
    @Nullable private UUID previewKey;
    @Nullable private LivingEntity previewEntity;

    /** A flat button in the screen's palette; primary and selected change its colours. */
    private static class ThemedButton extends Button {
        /**
         * primary takes precedence over selected in every colour choice below; refresh also sets
         * it while the Act is armed.
         */
        boolean primary;
        boolean selected;

        ThemedButton(int x, int y, int w, int h, Component label, Button.OnPress press) {
            super(x, y, w, h, label, press, f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            // The fill is chosen in this order: an inactive grey, then copper for primary
            // (brighter when hot), then the selected card colour, then hover or plain card.
            boolean hot = f_93623_ && m_198029_();
            int fill = !f_93623_ ? 0xFF1A2129
                    : primary ? (hot ? MobDexTheme.COPPER_HI : MobDexTheme.COPPER)
                    : selected ? MobDexTheme.CARD_SELECTED : (hot ? MobDexTheme.CARD_HOVER : MobDexTheme.CARD);
            // Primary and selected buttons both get the bright copper border; a plain button's
            // border turns copper only while hot.
            int border = !f_93623_ ? MobDexTheme.SEP
                    : (!primary && !selected) ? (hot ? MobDexTheme.COPPER : MobDexTheme.SEP) : MobDexTheme.COPPER_HI;
            MobDexTheme.panel(g, m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_,
                    fill, border, 3);
            int color = !f_93623_ ? MobDexTheme.DIM : primary ? MobDexTheme.ON_COPPER : MobDexTheme.TEXT;
            Font font = Minecraft.m_91087_().f_91062_;
            // The label is clipped to the button width minus 6 px, then centred horizontally by
            // its measured width and vertically by an 8 px glyph height. With a height of 18 this
            // puts the text 5 px below the top.
            String text = font.m_92834_(m_6035_().getString(), f_93618_ - 6);
            g.m_280056_(font, text, m_252754_() + (f_93618_ - font.m_92895_(text)) / 2,
                    m_252907_() + (f_93619_ - 8) / 2, color, false);
        }
    }

    /** An action button with its enable rule and optional confirm text. */
    private final class Act {
        final ThemedButton button;
        /**
         * Kept apart from the button's own text because refresh swaps that text for the confirm
         * key while armed and puts this label back once disarmed.
         */
        final Component label;
        /**
         * Not final because primary() sets it after construction.
         */
        boolean basePrimary;
        final BooleanSupplier enabled;
        /**
         * Null for single-press actions. Otherwise it is evaluated in m_88315_ for the status
         * line, so the text reflects the current selection at draw time.
         */
        @Nullable final Supplier<Component> confirm;
        final Runnable run;

        Act(int x, int y, int bw, int bh, Component label, BooleanSupplier enabled,
            @Nullable Supplier<Component> confirm, Runnable run) {
            this.label = label;
            this.enabled = enabled;
            this.confirm = confirm;
            this.run = run;
            // Every press goes through press(), so the confirm logic applies to all Act buttons.
            button = new ThemedButton(x, y, bw, bh, label, b -> press());
        }

        /** With a confirm, the first press arms and the second runs. */
        void press() {
            // A first press arms this Act, replacing any other armed one, and returns without
            // running. For example, pressing delete arms it and the status line shows the confirm
            // text; pressing it again falls through to run.
            if (confirm != null && MobDexScreen.this.armed != this) {
                MobDexScreen.this.armed = this;
                return;
            }
            // Disarm before running, so an action that switches tabs or triggers a rebuild does
            // not leave a stale armed reference.
            MobDexScreen.this.armed = null;
            run.run();
        }

        void refresh() {
            // While MobDexClient.busy() is true, every Act is disabled whatever its own rule says.
            boolean on = !MobDexClient.busy() && enabled.getAsBoolean();
            button.f_93623_ = on;
            // An armed Act that becomes disabled, because its selection has gone or the client is
            // busy, is disarmed, so a later press has to confirm again.
            if (!on && MobDexScreen.this.armed == this) {
                MobDexScreen.this.armed = null;
            }
            boolean isArmed = MobDexScreen.this.armed == this;
            // While armed, a button is drawn primary and its text is replaced with the confirm
            // label.
            button.primary = basePrimary || isArmed;
            button.m_93666_(isArmed ? Component.m_237115_("gui.renterix.mobdex.confirm") : label);
        }
    }

    public MobDexScreen() {
        super(Component.m_237115_("gui.renterix.mobdex.title"));
    }

    /** The game keeps running while the screen is open. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    // -------------------------------------------------------------------------------------- init

    @Override
    protected void m_7856_() {
        // The shell is capped at 620×330 and keeps a 6 px margin on each side. An 854×480 window
        // gives w 620, h 330, x0 117 and y0 75, with wide true; a 480-wide window gives w 468, so
        // wide is false.
        w = Math.min(this.f_96543_ - 12, 620);
        h = Math.min(this.f_96544_ - 12, 330);
        x0 = (this.f_96543_ - w) / 2;
        y0 = (this.f_96544_ - h) / 2;
        wide = w >= 500;
        // 32 px are left above the body for the logo and tabs, and 22 px below it for the status
        // line.
        bodyTop = y0 + 32;
        bodyBottom = y0 + h - 22;

        // Re-assigned on every rebuild so data updates reach this screen.
        MobDexClient.listener = this::onData;

        // Drop the previous build's references before the tab's init method recreates them.
        // rebuildKeepingText reads them before this point and restores them afterwards.
        acts.clear();
        armed = null;
        search = null;
        nameBox = null;

        // Title-bar tabs.
        Tab[] tabs = Tab.values();
        int logoW = wide ? 120 : 20; // room for the logo and, when wide, the brand name
        int tx = x0 + 8 + logoW;
        // The space right of the logo, minus 3 px gaps, is split evenly among the tabs. With x0
        // 117 and w 620: tx is 245, the right edge is 729, and (729-245-9)/4 gives 118 px per tab.
        int tw = (x0 + w - 8 - tx - 3 * (tabs.length - 1)) / tabs.length;
        for (int i = 0; i < tabs.length; i++) {
            Tab t = tabs[i];
            ThemedButton b = new ThemedButton(tx + i * (tw + 3), y0 + 7, tw, 18,
                    tabLabel(t), btn -> switchTo(t));
            // Highlights the tab that is currently shown.
            b.selected = t == tab;
            this.m_142416_(b);
        }

        // The activity tab creates no widgets and is only drawn, hence the empty default branch.
        switch (tab) {
            case DEX -> initDex();
            case CLOUD -> initCloud();
            case TEAMS -> initTeams();
            default -> {
            }
        }
        // Acts are added after the init method has filled the list; act() itself only records
        // them.
        for (Act a : acts) {
            this.m_142416_(a.button);
        }
    }

    /** Tab label; the dex tab gets a dot while newly added species are unseen. */
    private Component tabLabel(Tab t) {
        // The key is built from the lowercased constant name, for example "...tab.dex".
        Component base = Component.m_237115_("gui.renterix.mobdex.tab." + t.name().toLowerCase(Locale.ROOT));
        // The dot shows only while NEW has entries and another tab is open; initDex drains NEW, so
        // opening the dex removes the dot.
        if (t == Tab.DEX && !MobDexClient.NEW.isEmpty() && tab != Tab.DEX) {
            return Component.m_237119_().m_7220_(base).m_7220_(Component.m_237113_(" •").m_130940_(ChatFormatting.GOLD));
        }
        return base;
    }

    /** Selects the first card on the current cloud page. */
    void demoSelect() {
        // Takes the first card of the current page, and only if that card carries an Id.
        List<CompoundTag> cards = MobDexClient.list(MobDexClient.cloudPage, "Cards");
        if (!cards.isEmpty() && cards.get(0).m_128403_("Id")) {
            selectedCloud = cards.get(0).m_128342_("Id");
        }
    }

    /** Preselects sample entries and switches to the tab for the given step. */
    void demo(int step) {
        // Preselects samples on every tab: the cow species if the dex has it, the first cloud
        // card, and the first team. The step then wraps over the four tabs; step 5, for instance,
        // opens CLOUD.
        if (MobDexClient.DEX.containsKey("minecraft:cow")) {
            selectedSpecies = "minecraft:cow";
        }
        List<CompoundTag> cards = MobDexClient.list(MobDexClient.cloudPage, "Cards");
        if (!cards.isEmpty() && cards.get(0).m_128403_("Id")) {
            selectedCloud = cards.get(0).m_128342_("Id");
        }
        List<CompoundTag> teams = MobDexClient.list(MobDexClient.sync, "Teams");
        if (!teams.isEmpty()) {
            selectedTeam = teams.get(0).m_128342_("Id");
        }
        switchTo(Tab.values()[step % Tab.values().length]);
    }

    /**
     * Sets the static tab and disarms. Entering CLOUD asks for a fresh page, and m_232761_ then
     * rebuilds the widgets for the new tab.
     */
    private void switchTo(Tab t) {
        tab = t;
        armed = null;
        if (t == Tab.CLOUD) {
            MobDexClient.requestCloudPage();
        }
        this.m_232761_();
    }

    private Act act(int x, int y, int bw, String key, BooleanSupplier enabled,
                    @Nullable Supplier<Component> confirm, Runnable run) {
        // Every Act button is 16 px high. The Act is only recorded here; m_7856_ adds its button
        // to the screen after the tab's init method returns.
        Act a = new Act(x, y, bw, 16, Component.m_237115_(key), enabled, confirm, run);
        acts.add(a);
        return a;
    }

    /** An action drawn in the primary style. */
    private Act primary(int x, int y, int bw, String key, BooleanSupplier enabled,
                        @Nullable Supplier<Component> confirm, Runnable run) {
        // Sets both flags so the button looks primary before the first tick's refresh runs.
        Act a = act(x, y, bw, key, enabled, confirm, run);
        a.basePrimary = true;
        a.button.primary = true;
        return a;
    }

    /** A borderless text field; {@link #drawField} paints the panel under it. */
    private EditBox field(int x, int y, int fw, String hintKey, String value) {
        // The box is inset 14 px to leave room for the magnifier and 4 px from the top, and it is
        // 18 px narrower than the panel; drawField reverses these offsets.
        EditBox box = new EditBox(this.f_96547_, x + 14, y + 4, fw - 18, 10,
                Component.m_237115_(hintKey));
        box.m_94182_(false);
        box.m_94202_(MobDexTheme.TEXT);
        box.m_94144_(value);
        // The hint uses the same grey as the team name field.
        box.m_257771_(Component.m_237115_(hintKey).m_130938_(s -> s.m_178520_(0x5E6B78)));
        this.m_142416_(box);
        return box;
    }

    private void drawField(GuiGraphics g, @Nullable EditBox box) {
        if (box == null) return;
        // Recovers the panel origin from the box position; box width + 18 restores the panel width
        // given to field(). The border turns copper while the box is focused.
        int x = box.m_252754_() - 14, y = box.m_252907_() - 4;
        MobDexTheme.panel(g, x, y, x + box.m_5711_() + 18, y + 18,
                MobDexTheme.FIELD, box.m_93696_() ? MobDexTheme.COPPER : MobDexTheme.SEP, 3);
        MobDexTheme.magnifier(g, x + 4, y + 5, MobDexTheme.TEXT2);
    }

    /** Called by {@link MobDexClient} when new data arrives. */
    private void onData() {
        // Restore the saved tab once the first sync has arrived.
        if (!uiRestored && MobDexClient.sync != null) {
            // Set before switching, so the rebuild triggered by switchTo does not repeat the
            // restore. The early return avoids a second rebuild, because switchTo has already
            // rebuilt.
            uiRestored = true;
            // The saved value is compared against Tab names, the form m_7861_ writes. If it names
            // the current tab or no tab at all, execution falls through to a normal rebuild.
            String saved = MobDexClient.sync.m_128469_("Ui").m_128461_("Tab");
            for (Tab t : Tab.values()) {
                if (t.name().equals(saved) && t != tab) {
                    switchTo(t);
                    return;
                }
            }
        }
        if (this.f_96541_ != null) {
            rebuildKeepingText(); // typed text must survive the rebuild
        }
    }

    /** Rebuild the widget set without losing what the player typed or armed. */
    private void rebuildKeepingText() {
        // Values are captured before m_232761_, because m_7856_ nulls both fields and clears acts.
        String s = search != null ? search.m_94155_() : null;
        String n = nameBox != null ? nameBox.m_94155_() : null;
        boolean nameFocused = nameBox != null && nameBox.m_93696_();
        boolean searchFocused = search != null && search.m_93696_();
        // The armed Act is remembered by position: a rebuild of the same tab creates its acts in
        // the same order, so the index points to the matching new Act.
        int armedIndex = armed == null ? -1 : acts.indexOf(armed);

        this.m_232761_(); // recomputes geometry and rebuilds the widgets

        // On the dex and cloud tabs the responders ignore a value equal to what they already hold,
        // so restoring the text does not reset scrolling or request another page.
        if (s != null && search != null) search.m_94144_(s);
        if (searchFocused && search != null) this.m_7522_(search);
        if (n != null && nameBox != null) {
            nameBox.m_94144_(n);
            if (nameFocused) this.m_7522_(nameBox);
        }
        // The bounds check covers a rebuild that produced fewer acts, for example after onData
        // switched tabs.
        if (armedIndex >= 0 && armedIndex < acts.size()) {
            armed = acts.get(armedIndex); // keep a pending confirm armed
        }
    }

    /** Save the open tab and stop listening. */
    @Override
    public void m_7861_() {
        // Detaching first means no data callback can rebuild a screen that is closing.
        MobDexClient.listener = null;
        CompoundTag ui = new CompoundTag();
        ui.m_128359_("Tab", tab.name());
        MobDexClient.saveUi(ui);
        MobSoundPlayer.clear();
        super.m_7861_();
    }

    @Override
    public void m_86600_() {
        // Enable states are polled every tick rather than on data arrival, so rules that read the
        // name box react within a tick of typing.
        for (Act a : acts) {
            a.refresh();
        }
        if (search != null) search.m_94120_();
        if (nameBox != null) nameBox.m_94120_();
    }

    // ------------------------------------------------------------------------------------- shell

    private void hit(int x, int y, int hw, int hh, Runnable run) {
        hits.add(new Hit(x, y, hw, hh, run));
    }

    private void scrollArea(int x, int y, int sw, int sh, IntConsumer by) {
        scrolls.add(new Scroll(x, y, sw, sh, by));
    }

    /** Column geometry: the narrow shell drops the 118 px sidebar (arrows instead). */
    private int sideW() { return wide ? 118 : 0; }
    /**
     * Column widths for the dex tab. Wide with x0 117 and w 620: gridX is 249, the inspector is
     * 176 and gridW is 298. Narrow with x0 6 and w 468: gridX is 14, the inspector is 150 and
     * gridW is 296.
     */
    private int inspectorW() { return wide ? 176 : 150; }
    private int gridX() { return x0 + 8 + (wide ? sideW() + 6 : 0); }
    private int gridW() { return x0 + w - 8 - inspectorW() - 6 - gridX(); }

    // ----------------------------------------------------------------------------------------- DEX

    private void initDex() {
        // Move newly reported species into this screen's fresh set.
        if (!MobDexClient.NEW.isEmpty()) {
            // NEW is drained into a set owned by this screen instance, so the tab dot clears at
            // once while the card pips last until the screen is reopened.
            freshSpecies.addAll(MobDexClient.NEW);
            MobDexClient.NEW.clear();
        }

        int gx = gridX(), gw = gridW();
        // The search box is at most 150 px and leaves at least 70 px for the filter label or
        // arrows. With gw 298 it is 150 px, right-aligned 4 px inside the grid.
        int sw = Math.min(150, gw - 70);
        search = field(gx + gw - sw - 4, bodyTop + 3, sw, "gui.renterix.mobdex.search", dexSearch);
        search.m_94151_(v -> {
            // The equality guard stops a restore of the same text from resetting the grid scroll.
            if (v.equals(dexSearch)) return;
            dexSearch = v;
            scrollGrid = 0;
        });

        // Inspector actions.
        int ix = x0 + w - 8 - inspectorW(), iw = inspectorW();
        // The two buttons sit under the inspector panel, which ends at bodyBottom-22. Each takes
        // half the width minus a 3 px gap: 86 px when iw is 176.
        int by = bodyBottom - 18;
        // Enabled only with a selected species, at least one cloud copy of it, and cloud access.
        act(ix, by, (iw - 3) / 2,
                wide ? "gui.renterix.mobdex.view_examples" : "gui.renterix.mobdex.view_examples_short",
                () -> selectedSpecies != null && MobDexClient.cloudCountOf(selectedSpecies) > 0
                        && MobDexClient.flag("CloudOk"),
                null, this::openCloudForSelected);
        // Needs a captured entry. It adds nothing itself: it opens the cloud tab filtered to the
        // species and posts a hint, and the player then uses the add action there.
        primary(ix + (iw - 3) / 2 + 3, by, (iw - 3) / 2,
                wide ? "gui.renterix.mobdex.add_team" : "gui.renterix.mobdex.add_team_short",
                () -> selectedEntry() != null && selectedEntry().m_128471_("Captured")
                        && MobDexClient.flag("CloudOk"),
                null, () -> {
                    openCloudForSelected();
                    // Show a hint in the status line.
                    MobDexClient.lastResult = Component.m_237115_("gui.renterix.mobdex.add_hint");
                    // Stamping lastResultAt with the current time keeps the hint in the status
                    // line for 6000 ms, the window checked in m_88315_.
                    MobDexClient.lastResultOk = true;
                    MobDexClient.lastResultAt = Util.m_137550_();
                });

        // Inspector header: favorite + sound.
        act(ix + iw - 22, bodyTop + 6, 16, "gui.renterix.mobdex.star",
                () -> selectedEntry() != null, null,
                () -> MobDexClient.toggleFavorite(selectedSpecies));
        act(ix + iw - 22, bodyTop + 26, 16, "gui.renterix.mobdex.note",
                () -> selectedEntry() != null, null,
                () -> MobSoundPlayer.play(selectedSpecies));

        // Narrow shell: arrows cycle the filter in place of the sidebar.
        if (!wide) {
            // Placed at the grid's top-left; renderDex draws the active filter label at gx+40,
            // just past these two buttons.
            this.m_142416_(new ThemedButton(gx, bodyTop + 3, 16, 16, Component.m_237113_("<"),
                    b -> cycleFilter(-1)));
            this.m_142416_(new ThemedButton(gx + 18, bodyTop + 3, 16, 16, Component.m_237113_(">"),
                    b -> cycleFilter(1)));
        }
    }

    private void openCloudForSelected() {
        // The species id becomes the cloud search text through initCloud, and the page index is
        // reset before switchTo requests the page.
        MobDexClient.cloudFilter = selectedSpecies;
        MobDexClient.cloudPageIndex = 0;
        switchTo(Tab.CLOUD);
    }

    // -------------------------------------------------------------------------- filters and sorts

    /** The extra filters: every habitat and mod the player's dex holds. */
    private List<String> extraFilters() {
        // TreeSets de-duplicate and sort, so extras always list habitats alphabetically, then
        // mods. Dex ids minecraft:cow and minecraft:zombie yield their two habitat strings and a
        // single "mod:minecraft".
        TreeSet<String> habitats = new TreeSet<>();
        TreeSet<String> mods = new TreeSet<>();
        for (String id : MobDexClient.DEX.keySet()) {
            habitatOf(id).ifPresent(habitats::add);
            ResourceLocation rl = ResourceLocation.m_135820_(id);
            // Ids that do not parse as a ResourceLocation add no mod filter.
            if (rl != null) mods.add(rl.m_135827_());
        }
        List<String> out = new ArrayList<>();
        for (String hb : habitats) out.add("hab:" + hb);
        for (String m : mods) out.add("mod:" + m);
        return out;
    }

    private void cycleFilter(int dir) {
        List<String> all = new ArrayList<>(FIXED_FILTERS);
        all.addAll(extraFilters());
        // An unknown filter counts as index 0. The double modulo handles stepping back from 0:
        // with 7 fixed and 3 extra filters, "all" with dir -1 gives ((-1 % 10) + 10) % 10 = 9, the
        // last extra.
        int i = Math.max(0, all.indexOf(filter));
        filter = all.get(((i + dir) % all.size() + all.size()) % all.size());
        scrollGrid = 0;
    }

    /** The sidebar's extra row cycles through the extra filters. */
    private void cycleExtra() {
        List<String> extra = extraFilters();
        if (extra.isEmpty()) return;
        // When a fixed filter is active, indexOf returns -1 and (−1 + 1) % n selects the first
        // extra; stepping past the last extra wraps to the first.
        int i = extra.indexOf(filter);
        filter = extra.get((i + 1) % extra.size());
        scrollGrid = 0;
    }

    private Component filterLabel(String f) {
        // Plain names map straight to a key; "kind:" uses the lowercased plural key and "hab:" the
        // habitat key. Any other prefix, in practice "mod:", passes the namespace as an argument
        // to one key.
        int colon = f.indexOf(':');
        if (colon < 0) return Component.m_237115_("gui.renterix.mobdex.filter." + f);
        String kind = f.substring(0, colon), value = f.substring(colon + 1);
        return switch (kind) {
            case "kind" -> Component.m_237115_("gui.renterix.mobdex.kind_plural." + value.toLowerCase(Locale.ROOT));
            case "hab" -> Component.m_237115_("gui.renterix.mobdex.habitat." + value);
            default -> Component.m_237110_("gui.renterix.mobdex.filter.mod", value);
        };
    }

    /** Does a species pass the given filter (kind/habitat/mod included)? */
    private boolean passes(String f, String species, @Nullable CompoundTag entry) {
        // Plain filters other than "all" need a dex entry; "all" and any unrecognised plain name
        // pass everything.
        int colon = f.indexOf(':');
        if (colon < 0) {
            return switch (f) {
                case "attempted" -> entry != null && !entry.m_128471_("Captured");
                case "captured" -> entry != null && entry.m_128471_("Captured");
                case "favorites" -> entry != null && entry.m_128471_("Favorite");
                default -> true;
            };
        }
        String kind = f.substring(0, colon), value = f.substring(colon + 1);
        return switch (kind) {
            // Compares against the entry's Kind string, which must equal a MobKind constant name
            // as used in FIXED_FILTERS.
            case "kind" -> entry != null && value.equals(entry.m_128461_("Kind"));
            case "hab" -> habitatOf(species).map(value::equals).orElse(false);
            // Including the colon in the prefix keeps namespace "minecraft" from matching ids in a
            // namespace such as "minecraft_extra".
            default -> species.startsWith(value + ":");
        };
    }

    /** Dex species passing the active filter and search, in catalog order. */
    private List<String> visibleSpecies() {
        // The query is stripped and lowercased, then matched as a substring of the raw id or of
        // the lowercased localized name; an empty query matches every species.
        String q = dexSearch.strip().toLowerCase(Locale.ROOT);
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, CompoundTag> e : MobDexClient.DEX.entrySet()) {
            String id = e.getKey();
            if (!passes(filter, id, e.getValue())) continue;
            if (!q.isEmpty() && !id.contains(q) && !speciesName(id).getString().toLowerCase(Locale.ROOT).contains(q)) continue;
            out.add(id);
        }
        // Catalog order; species outside the catalog go last, alphabetically.
        out.sort(Comparator.comparingInt(MobDexScreen::dexNumber).thenComparing(id -> id));
        return out;
    }

    /** Position in the sorted catalog, from 1; species outside it get 100000. */
    private static int dexNumber(String id) {
        // indexOf is 0-based, hence +1. The third catalog entry shows as "003", and the 100000
        // sentinel sorts absent species after every catalog species.
        int i = MobDexClient.CATALOG_SORTED.indexOf(id);
        return i < 0 ? 100000 : i + 1;
    }

    @Nullable
    private CompoundTag selectedEntry() {
        return selectedSpecies == null ? null : MobDexClient.DEX.get(selectedSpecies);
    }

    /** The count shown beside a sidebar filter. */
    private String categoryCount(String f) {
        // "all" shows captured against the full species total, for example 12 captured with 100
        // catalog and 2 extra species gives "12/102". The three status filters show just the
        // matching count. kind, hab and mod filters show captured/seen within the filter.
        int captured = 0, seen = 0;
        for (Map.Entry<String, CompoundTag> e : MobDexClient.DEX.entrySet()) {
            if (!passes(f, e.getKey(), e.getValue())) continue;
            seen++;
            if (e.getValue().m_128471_("Captured")) captured++;
        }
        return switch (f) {
            case "all" -> captured + "/" + totalSpecies();
            case "attempted", "captured", "favorites" -> String.valueOf(seen);
            default -> captured + "/" + seen;
        };
    }

    private int totalSpecies() {
        // Catalog size plus dex species missing from the catalog.
        int n = MobDexClient.CATALOG.size();
        // Dex species absent from the catalog are added, so the total never falls below the dex
        // size.
        for (String id : MobDexClient.DEX.keySet()) {
            if (!MobDexClient.CATALOG.contains(id)) n++;
        }
        return n;
    }

    private void renderDex(GuiGraphics g, int mouseX, int mouseY) {
        int gx = gridX(), gw = gridW();

        if (wide) renderSidebar(g, mouseX, mouseY);

        // The species grid.
        MobDexTheme.panel(g, gx, bodyTop, gx + gw, bodyBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        if (wide) {
            g.m_280614_(this.f_96547_, filterLabel(filter), gx + 8, bodyTop + 8, MobDexTheme.COPPER_HI, false);
        } else {
            // Narrow shell: the active filter's label sits right of the arrows.
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(filterLabel(filter).getString(), 80),
                    gx + 40, bodyTop + 8, MobDexTheme.COPPER_HI, false);
        }
        drawField(g, search);

        // Cards start 26 px under the body top, clearing the filter label and search box, and stop
        // 6 px above the bottom.
        int top = bodyTop + 26, bottom = bodyBottom - 6;
        int inner = gw - 12;
        // At least two columns, one per 56 px. With gw 298: inner is 286, giving 5 columns of
        // (286-16)/5 = 54 px. The 244 px of height holds (244+4)/62 = 4 rows.
        int cols = Math.max(2, inner / 56);
        int cardW = (inner - (cols - 1) * 4) / cols;
        int cardH = 58;
        int rows = Math.max(1, ((bottom - top) + 4) / (cardH + 4));
        List<String> list = visibleSpecies();
        // The limit counts rows: ceil(n/cols) minus the visible rows. 23 species in 5 columns need
        // 5 rows, so with 4 visible maxScroll is 1.
        int maxScroll = Math.max(0, (list.size() + cols - 1) / cols - rows);
        // Clamping happens here because filter changes and the wheel only reset or add to
        // scrollGrid without bounds.
        scrollGrid = Math.max(0, Math.min(scrollGrid, maxScroll));
        scrollArea(gx, top, gw, bottom - top, d -> scrollGrid += d);

        if (list.isEmpty()) {
            g.m_280554_(this.f_96547_,
                    Component.m_237115_(MobDexClient.DEX.isEmpty() ? "gui.renterix.mobdex.empty" : "gui.renterix.mobdex.no_match"),
                    gx + 10, top + 6, gw - 20, MobDexTheme.TEXT2);
        }
        // Only the visible rows are drawn; slot is the position within the window, giving column
        // slot % cols and row slot / cols.
        for (int i = scrollGrid * cols; i < list.size() && i < (scrollGrid + rows) * cols; i++) {
            int slot = i - scrollGrid * cols;
            int x = gx + 6 + (slot % cols) * (cardW + 4);
            int y = top + (slot / cols) * (cardH + 4);
            String id = list.get(i);
            speciesCard(g, id, MobDexClient.DEX.get(id), x, y, cardW, cardH,
                    inside(mouseX, mouseY, x, y, cardW, cardH));
            // Each drawn card gets a hit that selects it and drops any pending confirm.
            hit(x, y, cardW, cardH, () -> {
                selectedSpecies = id;
                armed = null;
            });
        }
        if (maxScroll > 0) {
            scrollbar(g, gx + gw - 4, top, bottom - top, scrollGrid, maxScroll);
        }

        renderInspector(g);
    }

    /** The 118 px filter sidebar with per-filter counts, and the progress panel below it. */
    private void renderSidebar(GuiGraphics g, int mouseX, int mouseY) {
        int sx = x0 + 8, sw = sideW();
        // The 62 px at the bottom of the sidebar are kept for the progress panel.
        int midY = bodyBottom - 62;
        MobDexTheme.panel(g, sx, bodyTop, sx + sw, midY - 4, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.species"), sx + 7, bodyTop + 7, MobDexTheme.COPPER_HI, false);

        int y = bodyTop + 20;
        List<String> rows = new ArrayList<>(FIXED_FILTERS);
        // "extra" is a sentinel row, not a filter string; it stands for all habitat and mod
        // filters together.
        rows.add("extra");
        for (String f : rows) {
            boolean extra = f.equals("extra");
            // The extra row is highlighted whenever the active filter is not a fixed one, and it
            // then shows that filter's label.
            boolean on = extra ? !FIXED_FILTERS.contains(filter) : f.equals(filter);
            boolean hover = inside(mouseX, mouseY, sx + 3, y, sw - 6, 15);
            if (on) {
                MobDexTheme.panel(g, sx + 3, y, sx + sw - 3, y + 15, MobDexTheme.CARD_SELECTED, MobDexTheme.COPPER, 3);
            } else if (hover) {
                g.m_280509_(sx + 3, y, sx + sw - 3, y + 15, 0x22FFFFFF);
            }
            String label = extra
                    ? (on ? filterLabel(filter).getString() : I18n.m_118938_("gui.renterix.mobdex.filter.more"))
                    : filterLabel(f).getString();
            // The extra row shows an arrow instead of a count.
            String count = extra ? "›" : categoryCount(f);
            int cw = this.f_96547_.m_92895_(count);
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(label, sw - 16 - cw), sx + 8, y + 4,
                    on ? MobDexTheme.TEXT : MobDexTheme.TEXT2, false);
            g.m_280056_(this.f_96547_, count, sx + sw - 8 - cw, y + 4, MobDexTheme.COPPER_HI, false);
            hit(sx + 3, y, sw - 6, 15, extra ? this::cycleExtra : () -> {
                filter = f;
                scrollGrid = 0;
            });
            y += 17;
            // Rows use a 17 px pitch and stop once the next one would reach within 20 px of the
            // progress panel.
            if (y > midY - 20) break;
        }

        // Progress panel.
        MobDexTheme.panel(g, sx, midY, sx + sw, bodyBottom, MobDexTheme.PANEL, MobDexTheme.COPPER_LO, 5);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.progress_title"), sx + 7, midY + 7, MobDexTheme.COPPER_HI, false);
        int captured = 0, attempted = 0;
        // Every dex entry counts as either captured or attempted only.
        for (CompoundTag e : MobDexClient.DEX.values()) {
            if (e.m_128471_("Captured")) captured++;
            else attempted++;
        }
        // A floor of 1 keeps the ratio and percentage from dividing by zero when both catalog and
        // dex are empty.
        int total = Math.max(1, totalSpecies());
        String ratio = captured + " / " + total;
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.filter.captured"), sx + 7, midY + 21, MobDexTheme.TEXT, false);
        g.m_280056_(this.f_96547_, ratio, sx + sw - 7 - this.f_96547_.m_92895_(ratio), midY + 21, MobDexTheme.COPPER_HI, false);
        MobDexTheme.bar(g, sx + 7, midY + 33, sw - 40, 6, (float) captured / total, MobDexTheme.TEAL);
        // 12 captured of 102 gives 11.76, which rounds to "12%".
        String pct = Math.round(100f * captured / total) + "%";
        g.m_280056_(this.f_96547_, pct, sx + sw - 7 - this.f_96547_.m_92895_(pct), midY + 32, MobDexTheme.TEXT2, false);
        g.m_280614_(this.f_96547_, Component.m_237110_("gui.renterix.mobdex.attempted_only", attempted), sx + 7, midY + 45, MobDexTheme.TEXT2, false);
    }

    /** One species card: number, badge, icon, capture state and name. */
    private void speciesCard(GuiGraphics g, String id, @Nullable CompoundTag e, int x, int y, int cw, int ch, boolean hover) {
        boolean sel = id.equals(selectedSpecies);
        boolean cap = e != null && e.m_128471_("Captured");
        MobDexTheme.panel(g, x, y, x + cw, y + ch,
                sel ? MobDexTheme.CARD_SELECTED : (hover ? MobDexTheme.CARD_HOVER : MobDexTheme.CARD),
                sel ? MobDexTheme.COPPER_HI : (hover ? MobDexTheme.COPPER_LO : MobDexTheme.SEP), 4);

        // Top-left: the catalog number.
        int n = dexNumber(id);
        // Species outside the catalog show "---" instead of a padded number.
        g.m_280056_(this.f_96547_, n >= 100000 ? "---" : String.format("%03d", n), x + 4, y + 3, MobDexTheme.TEXT2, false);

        // Top-right: favorite star, or the "fresh" pip.
        if (e != null && e.m_128471_("Favorite")) {
            g.m_280056_(this.f_96547_, "★", x + cw - 9, y + 3, MobDexTheme.COPPER_HI, false);
        } else if (freshSpecies.contains(id)) {
            g.m_280509_(x + cw - 6, y + 4, x + cw - 3, y + 7, MobDexTheme.TEAL); // 3 px pip
        }

        // The icon, dimmed until captured; "?" when none can be drawn.
        int icon = Math.min(32, cw - 12);
        // A "?" is drawn instead of the icon when drawSpecies returns false.
        if (!MobIconCache.drawSpecies(g, id, x + (cw - icon) / 2, y + 12, icon, cap ? 1f : 0.4f)) {
            g.m_280137_(this.f_96547_, "?", x + cw / 2, y + 22, MobDexTheme.DIM);
        }

        // Captured: a check mark; otherwise the attempt count.
        if (cap) {
            MobDexTheme.check(g, x + cw - 13, y + ch - 22);
        } else if (e != null) {
            MobDexTheme.diamond(g, x + 4, y + ch - 21, MobDexTheme.COPPER_HI);
            // Uncaptured entries show their attempt count; a species with no entry shows neither
            // mark.
            g.m_280056_(this.f_96547_, "x" + e.m_128451_("Attempts"), x + 13, y + ch - 21, MobDexTheme.COPPER_HI, false);
        }

        // The name.
        String name = this.f_96547_.m_92834_(speciesName(id).getString(), cw - 6);
        g.m_280056_(this.f_96547_, name, x + (cw - this.f_96547_.m_92895_(name)) / 2, y + ch - 10,
                cap ? MobDexTheme.TEXT : MobDexTheme.TEXT2, false);
    }

    /** The inspector for the selected species. */
    private void renderInspector(GuiGraphics g) {
        // The panel ends 22 px above the body bottom to leave room for the two action buttons
        // placed at bodyBottom-18.
        int ix = x0 + w - 8 - inspectorW(), iw = inspectorW();
        int bottom = bodyBottom - 22;
        MobDexTheme.panel(g, ix, bodyTop, ix + iw, bottom, MobDexTheme.PANEL, MobDexTheme.COPPER_LO, 6);

        CompoundTag e = selectedEntry();
        if (e == null) {
            // The width is reduced by 34 px so the hint stays clear of the star and note buttons
            // at the panel's right edge.
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.pick"), ix + 8, bodyTop + 10, iw - 34, MobDexTheme.TEXT2);
            return;
        }
        String id = selectedSpecies;
        boolean cap = e.m_128471_("Captured");

        int n = dexNumber(id);
        g.m_280056_(this.f_96547_, n >= 100000 ? "#---" : String.format("#%03d", n), ix + 8, bodyTop + 7, MobDexTheme.TEXT2, false);

        // Header: name at 1.5×.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(ix + 8, bodyTop + 17, 0);
        g.m_280168_().m_85841_(1.5f, 1.5f, 1f);
        // The width limit is divided by 1.5 because the name is drawn at 1.5× scale. Example: iw
        // 176 allows 90 unscaled px, which is 135 px on screen.
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(speciesName(id).getString(), (int) ((iw - 40) / 1.5f)),
                0, 0, MobDexTheme.TEXT, false);
        g.m_280168_().m_85849_();

        // Tags: kind and mod namespace.
        int cy = bodyTop + 33, cx = ix + 8;
        if (e.m_128441_("Kind")) {
            String kind = I18n.m_118938_("gui.renterix.mobdex.kind." + e.m_128461_("Kind").toLowerCase(Locale.ROOT));
            // chip returns its width, so the mod chip is placed 3 px after the kind chip, or at
            // the left edge when there is no kind.
            cx += chip(g, cx, cy, kind, MobDexTheme.TEAL) + 3;
        }
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        if (rl != null) {
            chip(g, cx, cy, rl.m_135827_(), MobDexTheme.TEXT2);
        }

        // The preview frame with two rotating rings.
        int vx1 = ix + 10, vx2 = ix + iw - 10;
        // The preview frame is 70 px tall in the wide shell and 46 px in the narrow one.
        int vy1 = cy + 16, vy2 = vy1 + (wide ? 70 : 46);
        MobDexTheme.brackets(g, vx1, vy1, vx2, vy2, 7, MobDexTheme.COPPER);
        // The rings complete a turn every 8000 ms and turn in opposite directions; the model below
        // turns once every 12000 ms.
        float phase = (Util.m_137550_() % 8000L) / 8000f * (float) Math.PI * 2f;
        int ccx = (vx1 + vx2) / 2;
        MobDexTheme.ring(g, ccx, vy2 - 9, (vx2 - vx1) / 2 - 10, 7, 0x8877B9AF, phase);
        MobDexTheme.ring(g, ccx, vy2 - 9, (vx2 - vx1) / 3, 4, 0x99C58B65, -phase);

        // speciesModels stores the result per species, including an empty Optional when
        // MobPreview.create returns null, so creation is not repeated for that species while this
        // screen lives.
        LivingEntity model = speciesModels.computeIfAbsent(id, s -> {
            CompoundTag d = new CompoundTag();
            d.m_128359_("id", s);
            return Optional.ofNullable(MobPreview.create(d));
        }).orElse(null);
        if (model != null) {
            float yaw = (Util.m_137550_() % 12000L) / 12000f * 360f;
            g.m_280588_(vx1 + 1, vy1 + 1, vx2 - 1, vy2 - 1);
            MobPreview.render(g, model, ccx, vy2 - 10, vx2 - vx1 - 16, vy2 - vy1 - 12, yaw, 1f);
            g.m_280618_();
        }

        // Stats.
        int y = vy2 + 6;
        // A 1 px separator sits just above the first stat row.
        g.m_280509_(ix + 6, y - 3, ix + iw - 6, y - 2, MobDexTheme.SEP);
        y = statRow(g, ix, iw, y, "gui.renterix.mobdex.stat.attempts", String.valueOf(e.m_128451_("Attempts")));
        y = statRow(g, ix, iw, y, "gui.renterix.mobdex.stat.captures", String.valueOf(e.m_128451_("Captures")));
        // The cloud count row appears only with cloud access.
        if (MobDexClient.flag("CloudOk")) {
            y = statRow(g, ix, iw, y, "gui.renterix.mobdex.stat.cloud", String.valueOf(MobDexClient.cloudCountOf(id)));
        }
        String suffix = wide ? "" : "_short";
        // Captured species show their first capture date, others their first-seen date; the narrow
        // shell uses the "_short" variant of the key.
        y = statRow(g, ix, iw, y, (cap ? "gui.renterix.mobdex.stat.first_capture" : "gui.renterix.mobdex.stat.first_seen") + suffix,
                date(cap ? e.m_128454_("FirstCaptured") : e.m_128454_("FirstSeen")));

        // Description: captured species show theirs when translated; uncaptured show a locked note.
        y += 3;
        Component desc = null;
        if (rl != null) {
            // The key is built from namespace and path; minecraft:cow gives
            // "mobdex.renterix.desc.minecraft.cow". It is used only for captured species and only
            // when I18n.m_118936_ accepts the key.
            String key = "mobdex.renterix.desc." + rl.m_135827_() + "." + rl.m_135815_();
            if (cap && I18n.m_118936_(key)) desc = Component.m_237115_(key);
        }
        // Uncaptured species get the locked note; a captured species without a translated
        // description shows no text.
        if (desc == null && !cap) desc = Component.m_237115_("gui.renterix.mobdex.desc_locked");
        if (desc != null) {
            for (FormattedCharSequence line : this.f_96547_.m_92923_(desc, iw - 16)) {
                // Wrapped lines stop 10 px above the panel bottom.
                if (y > bottom - 10) break;
                g.m_280649_(this.f_96547_, line, ix + 8, y, MobDexTheme.TEXT2, false);
                y += 9;
            }
        }
    }

    private int statRow(GuiGraphics g, int ix, int iw, int y, String key, String value) {
        // A row that would cross bodyBottom-24 is skipped and y is returned unchanged, so every
        // later row is skipped too.
        if (y + 9 > bodyBottom - 24) return y;
        g.m_280509_(ix + 9, y + 2, ix + 13, y + 6, MobDexTheme.TEAL); // row marker
        int vw = this.f_96547_.m_92895_(value);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(I18n.m_118938_(key), iw - 30 - vw), ix + 17, y, MobDexTheme.TEXT, false);
        g.m_280056_(this.f_96547_, value, ix + iw - 8 - vw, y, MobDexTheme.TEXT, false);
        // Rows are spaced 11 px apart.
        return y + 11;
    }

    private int chip(GuiGraphics g, int x, int y, String text, int color) {
        // A chip is 4 px of padding either side of its text and 12 px high; the width is returned
        // so callers can lay out the next chip.
        int cw = this.f_96547_.m_92895_(text) + 8;
        MobDexTheme.outline(g, x, y, x + cw, y + 12, color);
        g.m_280056_(this.f_96547_, text, x + 4, y + 2, color, false);
        return cw;
    }

    private void scrollbar(GuiGraphics g, int x, int y, int sh, int pos, int max) {
        g.m_280509_(x, y, x + 2, y + sh, 0xFF141B22);
        // The thumb is the track divided by (max + 1), at least 10 px, and its travel is
        // proportional to pos. With sh 244 and max 1: th is 122, and pos 1 puts the thumb at
        // y+122.
        int th = Math.max(10, sh / (max + 1));
        int ty = y + (sh - th) * pos / Math.max(1, max);
        g.m_280509_(x, ty, x + 2, ty + th, MobDexTheme.COPPER_LO);
    }

    // --------------------------------------------------------------------------------------- CLOUD

    /** The cloud list pane's width: 54 % of the body. */
    private int cloudW() {
        // With w 620: (620-22)×0.54 = 322.92, truncated to 322 px.
        return (int) ((w - 22) * 0.54f);
    }

    private void initCloud() {
        if (!MobDexClient.flag("CloudOk")) return; // renderCloud shows the locked sheet
        int lx = x0 + 8, lw = cloudW();

        // The box is 112 px narrower than the list to fit the 60 px sort button and the two 16 px
        // page arrows, and it opens with the current cloudFilter as its text.
        search = field(lx + 6, bodyTop + 30, lw - 112, "gui.renterix.mobdex.search", MobDexClient.cloudFilter);
        search.m_94151_(v -> {
            // Any change resets to the first page and the top of the list and requests a new page.
            // The equality guard keeps a rebuild that restores the same text from requesting
            // again.
            if (v.equals(MobDexClient.cloudFilter)) return;
            MobDexClient.cloudFilter = v;
            MobDexClient.cloudPageIndex = 0;
            scrollCloud = 0;
            MobDexClient.requestCloudPage();
        });
        ThemedButton sort = new ThemedButton(lx + lw - 102, bodyTop + 30, 60, 18, sortLabel(), b -> {
            // Steps to the next sort key and relabels the button in place, without a rebuild.
            int i = List.of(SORTS).indexOf(MobDexClient.cloudSort);
            MobDexClient.cloudSort = SORTS[(i + 1) % SORTS.length];
            b.m_93666_(sortLabel());
            MobDexClient.requestCloudPage();
        });
        this.m_142416_(sort);
        this.m_142416_(new ThemedButton(lx + lw - 39, bodyTop + 30, 16, 18, Component.m_237113_("‹"), b -> page(-1)));
        this.m_142416_(new ThemedButton(lx + lw - 21, bodyTop + 30, 16, 18, Component.m_237113_("›"), b -> page(1)));

        // The right pane's actions.
        int rx = lx + lw + 6, rw = x0 + w - 8 - rx;
        // Two columns of half the pane width minus margins. The rows sit at by-18 (add to team),
        // by (withdraw) and by+18 (swap, deposit).
        int bw = (rw - 15) / 2;
        int by = bodyBottom - 42;
        // The confirm text names the selected cloud card.
        act(rx + 6, by, bw, "gui.renterix.mobdex.action.withdraw_inv",
                () -> cloudCard() != null,
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.withdraw_inv", cardName(cloudCard())),
                () -> cloudOrder("withdraw_inv", null));
        act(rx + 9 + bw, by, bw, "gui.renterix.mobdex.action.withdraw_belt",
                () -> cloudCard() != null && MobDexClient.flag("HasBelt"),
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.withdraw_belt", cardName(cloudCard())),
                () -> cloudOrder("withdraw_belt", null));
        // Swap needs a filled belt card selected on the carried side.
        act(rx + 6, by + 18, bw, "gui.renterix.mobdex.action.swap",
                () -> cloudCard() != null && carriedCard() != null && "BELT".equals(carriedCard().m_128461_("Where"))
                        && carriedCard().m_128471_("Filled"),
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.swap", cardName(cloudCard()),
                        carriedCard().m_128451_("Index") + 1, cardName(carriedCard())),
                () -> cloudOrder("swap", carriedCard()));
        // Needs a filled carried entry; deposit() picks the belt or the inventory form from its
        // Where.
        primary(rx + 9 + bw, by + 18, bw, "gui.renterix.mobdex.action.deposit",
                () -> carriedCard() != null && carriedCard().m_128471_("Filled"),
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.deposit", cardName(carriedCard())),
                () -> deposit(carriedCard()));
        // Add the focused mob (cloud card first, else carried) to the selected team.
        act(rx + 6, by - 18, rw - 12, "gui.renterix.mobdex.action.add",
                () -> selectedTeam != null && MobDexClient.teamsById().containsKey(selectedTeam)
                        && (cloudCard() != null || carriedCard() != null),
                null, () -> {
                    // The cloud selection takes priority over the carried one, the same rule the
                    // detail panel uses for its focus.
                    CompoundTag c = cloudCard() != null ? cloudCard() : carriedCard();
                    CompoundTag t = MobDexClient.msg("team");
                    t.m_128359_("Action", "add");
                    t.m_128362_("Team", selectedTeam);
                    t.m_128362_("Mob", c.m_128342_("Id"));
                    MobDexClient.order(t);
                });
    }

    private Component sortLabel() {
        return Component.m_237115_("gui.renterix.mobdex.sort." + MobDexClient.cloudSort);
    }

    private void page(int dir) {
        CompoundTag p = MobDexClient.cloudPage;
        // Without a page, one page is assumed. The next index is clamped, and an unchanged index
        // returns early: with 3 pages at index 2, dir +1 stays at 2 and nothing is requested.
        int pages = p == null ? 1 : p.m_128451_("Pages");
        int next = Math.max(0, Math.min(pages - 1, MobDexClient.cloudPageIndex + dir));
        if (next == MobDexClient.cloudPageIndex) return;
        MobDexClient.cloudPageIndex = next;
        scrollCloud = 0;
        MobDexClient.requestCloudPage();
    }

    @Nullable
    private CompoundTag cloudCard() {
        if (selectedCloud == null) return null;
        // Only cards on the currently loaded page are searched, so a selection from another page
        // resolves to null and the cloud actions stay disabled.
        for (CompoundTag c : MobDexClient.list(MobDexClient.cloudPage, "Cards")) {
            if (c.m_128403_("Id") && c.m_128342_("Id").equals(selectedCloud)) return c;
        }
        return null;
    }

    /** Carried entries in one container; unfilled entries are kept only for the belt. */
    private List<CompoundTag> carried(String where) {
        List<CompoundTag> out = new ArrayList<>();
        for (CompoundTag c : MobDexClient.list(MobDexClient.sync, "Carried")) {
            if (!where.equals(c.m_128461_("Where"))) continue;
            // Inventory lists keep only filled entries, while the belt list keeps empty ones as
            // well, so belt cells reflect every entry reported.
            if (!c.m_128471_("Filled") && !"BELT".equals(where)) continue;
            out.add(c);
        }
        return out;
    }

    @Nullable
    private CompoundTag carriedCard() {
        if (selectedCarried == null) return null;
        for (CompoundTag c : MobDexClient.list(MobDexClient.sync, "Carried")) {
            // Searches every carried entry, belt and inventory, whatever is shown.
            if (c.m_128342_("Id").equals(selectedCarried)) return c;
        }
        return null;
    }

    private void cloudOrder(String action, @Nullable CompoundTag beltCard) {
        CompoundTag sel = cloudCard();
        if (sel == null) return;
        CompoundTag t = MobDexClient.msg("cloud");
        t.m_128359_("Action", action);
        t.m_128362_("Mob", sel.m_128342_("Id"));
        // Index is added only when a belt card is passed, which happens for swap.
        if (beltCard != null) t.m_128405_("Index", beltCard.m_128451_("Index"));
        MobDexClient.order(t);
        // The selection is cleared after sending.
        selectedCloud = null;
    }

    private void deposit(@Nullable CompoundTag card) {
        if (card == null) return;
        CompoundTag t = MobDexClient.msg("cloud");
        // A belt deposit is addressed by belt Index, an inventory deposit by Slot.
        if ("BELT".equals(card.m_128461_("Where"))) {
            t.m_128359_("Action", "deposit_belt");
            t.m_128405_("Index", card.m_128451_("Index"));
        } else {
            t.m_128359_("Action", "deposit_inv");
            t.m_128405_("Slot", card.m_128451_("Slot"));
        }
        MobDexClient.order(t);
        selectedCarried = null;
    }

    private void renderCloud(GuiGraphics g, int mouseX, int mouseY) {
        int lx = x0 + 8, lw = cloudW();

        // No access: a locked sheet instead of the browser.
        if (!MobDexClient.flag("CloudOk")) {
            MobDexTheme.panel(g, lx, bodyTop, x0 + w - 8, bodyBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.cloud_locked_title"), lx + 10, bodyTop + 10, MobDexTheme.COPPER_HI, false);
            // The Enabled flag decides between the two messages: enabled without access, or turned
            // off entirely.
            g.m_280554_(this.f_96547_, Component.m_237115_(MobDexClient.flag("Enabled")
                    ? "message.renterix.cloud.no_access" : "message.renterix.cloud.disabled"),
                    lx + 10, bodyTop + 24, w - 40, MobDexTheme.TEXT2);
            return;
        }

        CompoundTag p = MobDexClient.cloudPage;
        MobDexTheme.panel(g, lx, bodyTop, lx + lw, bodyBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.tab.cloud"), lx + 8, bodyTop + 7, MobDexTheme.COPPER_HI, false);
        // The page label is drawn only when there are several pages, 1-based and placed right
        // after the title.
        if (p != null && p.m_128451_("Pages") > 1) {
            String pageLabel = I18n.m_118938_("gui.renterix.mobdex.page", p.m_128451_("Page") + 1, p.m_128451_("Pages"));
            g.m_280056_(this.f_96547_, pageLabel, lx + 14 + this.f_96547_.m_92852_(Component.m_237115_("gui.renterix.mobdex.tab.cloud")), bodyTop + 7, MobDexTheme.TEXT2, false);
        }
        // A floor of 1 on the cap avoids dividing by zero; the bar turns to the danger colour once
        // count reaches cap.
        int count = MobDexClient.number("CloudCount"), cap = Math.max(1, MobDexClient.number("CloudCap"));
        String usage = count + " / " + cap;
        g.m_280056_(this.f_96547_, usage, lx + lw - 8 - this.f_96547_.m_92895_(usage), bodyTop + 7, MobDexTheme.TEXT, false);
        MobDexTheme.bar(g, lx + 8, bodyTop + 19, lw - 16, 5, (float) count / cap, count >= cap ? MobDexTheme.DANGER : MobDexTheme.TEAL);

        drawField(g, search);

        List<CompoundTag> cards = MobDexClient.list(p, "Cards");
        // The list starts below the title, usage bar and search row. With 276 px of body, 216 px
        // remain, which fits 9 rows of 22 px.
        int top = bodyTop + 54, bottom = bodyBottom - 6;
        int rowH = 22;
        int rows = Math.max(1, (bottom - top) / rowH);
        // Each card is one row, so the scroll limit is the card count minus the visible rows,
        // never negative.
        scrollCloud = Math.max(0, Math.min(scrollCloud, Math.max(0, cards.size() - rows)));
        scrollArea(lx, top, lw, bottom - top, d -> scrollCloud += d);

        if (p == null) {
            // No page has arrived yet.
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.loading"), lx + 10, top + 4, MobDexTheme.TEXT2, false);
        } else if (cards.isEmpty()) {
            // A zero Count means storage is empty; otherwise the current search hides every card.
            g.m_280554_(this.f_96547_,
                    Component.m_237115_(p.m_128451_("Count") == 0 ? "gui.renterix.mobdex.cloud_empty" : "gui.renterix.mobdex.no_match"),
                    lx + 10, top + 4, lw - 20, MobDexTheme.TEXT2);
        }
        for (int i = scrollCloud; i < cards.size() && i < scrollCloud + rows; i++) {
            CompoundTag c = cards.get(i);
            int y = top + (i - scrollCloud) * rowH;
            boolean sel = c.m_128403_("Id") && c.m_128342_("Id").equals(selectedCloud);
            mobRow(g, c, lx + 6, y, lw - 12, rowH - 2, sel, inside(mouseX, mouseY, lx + 6, y, lw - 12, rowH - 2), dateOf(c));
            // Cards without an Id are drawn but get no hit, so they cannot be selected.
            if (!c.m_128403_("Id")) continue;
            hit(lx + 6, y, lw - 12, rowH - 2, () -> {
                selectedCloud = c.m_128342_("Id");
                armed = null;
            });
        }
        if (cards.size() > rows) {
            scrollbar(g, lx + lw - 4, top, bottom - top, scrollCloud, cards.size() - rows);
        }

        // The right pane.
        int rx = lx + lw + 6, rw = x0 + w - 8 - rx;
        // Belt and inventory halves.
        int carryBottom = bodyBottom - 112;
        MobDexTheme.panel(g, rx, bodyTop, rx + rw, carryBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        List<CompoundTag> belt = carried("BELT");
        int beltCap = Math.max(1, MobDexClient.number("BeltCap"));
        g.m_280614_(this.f_96547_,
                MobDexClient.flag("HasBelt") ? Component.m_237110_("gui.renterix.mobdex.belt_title", belt.size(), beltCap)
                        : Component.m_237115_("gui.renterix.mobdex.no_belt"),
                rx + 8, bodyTop + 7, MobDexTheme.COPPER_HI, false);
        if (MobDexClient.flag("HasBelt")) {
            // Cells are at most 22 px and shrink so that beltCap cells with 3 px gaps fit. With rw
            // 276 and 6 slots: (276-16-15)/6 = 40, so 22 px.
            int cell = Math.min(22, (rw - 16 - (beltCap - 1) * 3) / beltCap);
            for (int i = 0; i < beltCap; i++) {
                int x = rx + 8 + i * (cell + 3), y = bodyTop + 19;
                // Cell i shows the i-th belt entry in list order; cells past the list end show
                // their 1-based number.
                CompoundTag c = i < belt.size() ? belt.get(i) : null;
                boolean sel = c != null && c.m_128342_("Id").equals(selectedCarried);
                MobDexTheme.panel(g, x, y, x + cell, y + cell,
                        sel ? MobDexTheme.CARD_SELECTED : MobDexTheme.CARD, sel ? MobDexTheme.COPPER_HI : MobDexTheme.SEP, 3);
                if (c != null) {
                    // The icon is full strength only when the entry is filled and not fainted.
                    MobIconCache.drawSpecies(g, c.m_128461_("Species"), x + 3, y + 3, cell - 6, c.m_128471_("Filled") && !c.m_128471_("Fainted") ? 1f : 0.4f);
                    hit(x, y, cell, cell, () -> {
                        selectedCarried = c.m_128342_("Id");
                        armed = null;
                    });
                } else {
                    String num = String.valueOf(i + 1);
                    g.m_280056_(this.f_96547_, num, x + (cell - this.f_96547_.m_92895_(num)) / 2, y + (cell - 8) / 2, MobDexTheme.DIM, false);
                }
            }
        }
        // Without a belt row the inventory heading moves up to just under the title.
        int iy = MobDexClient.flag("HasBelt") ? bodyTop + 46 : bodyTop + 22;
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.inventory"), rx + 8, iy, MobDexTheme.TEXT2, false);
        List<CompoundTag> inv = carried("INVENTORY");
        int itop = iy + 11;
        // Inventory rows are 20 px apart, at least one row.
        int irows = Math.max(1, (carryBottom - 4 - itop) / 20);
        scrollCarried = Math.max(0, Math.min(scrollCarried, Math.max(0, inv.size() - irows)));
        scrollArea(rx, itop, rw, carryBottom - itop, d -> scrollCarried += d);
        if (inv.isEmpty()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.carried_empty"), rx + 8, itop + 3, MobDexTheme.DIM, false);
        }
        for (int i = scrollCarried; i < inv.size() && i < scrollCarried + irows; i++) {
            CompoundTag c = inv.get(i);
            int y = itop + (i - scrollCarried) * 20;
            boolean sel = c.m_128342_("Id").equals(selectedCarried);
            mobRow(g, c, rx + 6, y, rw - 12, 18, sel, inside(mouseX, mouseY, rx + 6, y, rw - 12, 18), null);
            hit(rx + 6, y, rw - 12, 18, () -> {
                selectedCarried = c.m_128342_("Id");
                armed = null;
            });
        }

        // Bottom: the focused mob's details and preview.
        int dy = carryBottom + 4;
        // The detail panel's border brightens while any action awaits its confirm.
        MobDexTheme.panel(g, rx, dy, rx + rw, bodyBottom, MobDexTheme.PANEL, armed != null ? MobDexTheme.COPPER_HI : MobDexTheme.COPPER_LO, 5);
        CompoundTag focus = cloudCard() != null ? cloudCard() : carriedCard();
        if (focus == null) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.cloud_pick"), rx + 8, dy + 7, rw - 16, MobDexTheme.TEXT2);
            return;
        }
        int box = 34;
        MobDexTheme.brackets(g, rx + 6, dy + 5, rx + 6 + box, dy + 5 + box, 4, MobDexTheme.COPPER);
        // Only a cloud focus gets the 3-D preview; a carried focus uses its species icon.
        LivingEntity e = cloudCard() != null ? previewEntity(cloudCard()) : null;
        if (e != null) {
            float yaw = (Util.m_137550_() % 12000L) / 12000f * 360f;
            g.m_280588_(rx + 7, dy + 6, rx + 5 + box, dy + 4 + box);
            MobPreview.render(g, e, rx + 6 + box / 2, dy + box, box - 4, box - 6, yaw, 1f);
            g.m_280618_();
        } else {
            MobIconCache.drawSpecies(g, focus.m_128461_("Species"), rx + 9, dy + 8, box - 6, 1f);
        }
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(cardName(focus).getString(), rw - box - 20), rx + box + 12, dy + 8, MobDexTheme.TEXT, false);
        String where = whereLabel(focus);
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(speciesName(focus.m_128461_("Species")).getString() + " · " + where, rw - box - 20),
                rx + box + 12, dy + 19, MobDexTheme.TEXT2, false);
        if (focus.m_128471_("Fainted")) {
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.status.fainted"), rx + box + 12, dy + 30, MobDexTheme.DANGER, false);
        } else if (focus.m_128457_("Hp") >= 0f) {
            MobDexTheme.bar(g, rx + box + 12, dy + 31, Math.min(70, rw - box - 22), 5,
                    focus.m_128457_("Hp"), MobDexTheme.healthColor(focus.m_128457_("Hp")));
        }
    }

    private String whereLabel(CompoundTag c) {
        String where = c.m_128461_("Where");
        String label = I18n.m_118938_("gui.renterix.mobdex.where." + where.toLowerCase(Locale.ROOT));
        // Belt entries add their 1-based index, for example Index 2 gives "... 3".
        if ("BELT".equals(where)) label += " " + (c.m_128451_("Index") + 1);
        return label;
    }

    /** The focused cloud card's 3-D model, rebuilt when the preview id changes. */
    @Nullable
    private LivingEntity previewEntity(CompoundTag card) {
        if (!card.m_128403_("Id")) return null;
        // The preview is requested for the card on every call; a model appears only once previewId
        // and previewData are both set.
        MobDexClient.requestPreview(card.m_128342_("Id"));
        UUID id = MobDexClient.previewId;
        if (id == null || MobDexClient.previewData == null) return null;
        // The entity is rebuilt only when the preview id changes, so repeated frames reuse it.
        if (!id.equals(previewKey)) {
            previewKey = id;
            previewEntity = MobPreview.create(MobDexClient.previewData);
        }
        return previewEntity;
    }

    private void mobRow(GuiGraphics g, CompoundTag c, int x, int y, int rw, int rh, boolean selected, boolean hover, @Nullable String sub) {
        MobDexTheme.panel(g, x, y, x + rw, y + rh,
                selected ? MobDexTheme.CARD_SELECTED : (hover ? MobDexTheme.CARD_HOVER : MobDexTheme.CARD),
                selected ? MobDexTheme.COPPER_HI : MobDexTheme.SEP, 3);
        // Fainted mobs, and unfilled entries outside the cloud, are drawn at 0.4 alpha.
        boolean dim = c.m_128471_("Fainted") || (!c.m_128471_("Filled") && !"CLOUD".equals(c.m_128461_("Where")));
        MobIconCache.drawSpecies(g, c.m_128461_("Species"), x + 2, y + 1, rh - 2, dim ? 0.4f : 1f);
        int tx = x + rh + 3;
        int right = 46; // health/status column
        String name = cardName(c).getString();
        // When a subtitle follows, two spaces separate it, and it starts at the measured width of
        // the name.
        if (sub != null) name += "  ";
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name, rw - rh - right - 6), tx, y + (rh - 8) / 2,
                c.m_128471_("Broken") ? MobDexTheme.DANGER : MobDexTheme.TEXT, false);
        if (sub != null) {
            int nw = Math.min(this.f_96547_.m_92895_(name), rw - rh - right - 6);
            // The subtitle is clipped to whatever width the name leaves, never below zero.
            String s = this.f_96547_.m_92834_(sub, Math.max(0, rw - rh - right - 8 - nw));
            g.m_280056_(this.f_96547_, s, tx + nw, y + (rh - 8) / 2, MobDexTheme.DIM, false);
        }
        // The health/status column starts 42 px from the row's right edge.
        int bx = x + rw - 42;
        if (!c.m_128471_("Filled") && !"CLOUD".equals(c.m_128461_("Where"))) {
            // An unfilled carried entry: no health to show.
            g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.where.loose"), bx, y + (rh - 8) / 2, MobDexTheme.WARN, false);
        } else if (c.m_128471_("Fainted")) {
            MobDexTheme.diamond(g, bx, y + (rh - 7) / 2, MobDexTheme.DANGER);
            g.m_280056_(this.f_96547_, "KO", bx + 10, y + (rh - 8) / 2, MobDexTheme.DANGER, false);
        } else if (c.m_128457_("Hp") >= 0f) {
            MobDexTheme.bar(g, bx, y + rh / 2 - 2, 38, 5, c.m_128457_("Hp"), MobDexTheme.healthColor(c.m_128457_("Hp")));
        }
    }

    @Nullable
    private static String dateOf(CompoundTag c) {
        long at = c.m_128454_("At");
        // A stamp at or below zero yields null, so the row shows no date.
        return at <= 0 ? null : DATE.format(Instant.ofEpochMilli(at));
    }

    // ------------------------------------------------------------------------------------- TEAMS

    private int teamListW() {
        // With w 620 (wide): max(150, 598×0.36 = 215) gives 215 px. With w 468 (narrow): 446×0.42
        // truncates to 187 px.
        return wide ? Math.max(150, (int) ((w - 22) * 0.36f)) : (int) ((w - 22) * 0.42f);
    }

    private void initTeams() {
        int lx = x0 + 8, lw = teamListW();
        // The narrow shell lays six buttons out two per row in three rows, so it reserves 77 px
        // below the list instead of 58.
        int by = bodyBottom - (wide ? 58 : 77);

        nameBox = new EditBox(this.f_96547_, lx + 10, by + 4, lw - 20, 10, Component.m_237115_("gui.renterix.mobdex.team_name"));
        nameBox.m_94182_(false);
        nameBox.m_94202_(MobDexTheme.TEXT);
        nameBox.m_94199_(Team.NAME_MAX);
        nameBox.m_257771_(Component.m_237115_("gui.renterix.mobdex.team_name").m_130938_(s -> s.m_178520_(0x5E6B78)));
        this.m_142416_(nameBox);

        int perRow = wide ? 3 : 2;
        int bw = (lw - 3 * (perRow - 1)) / perRow;
        // Reads the box live, so rules using it change as the player types.
        BooleanSupplier hasName = () -> nameBox != null && !nameBox.m_94155_().isBlank();
        BooleanSupplier hasTeam = () -> team() != null;

        // Cell i is column i % perRow and row i / perRow, with a 19 px row pitch. With lw 215 in
        // the wide shell each button is (215-6)/3 = 69 px.
        int[][] cell = new int[6][2];
        for (int i = 0; i < 6; i++) {
            cell[i][0] = lx + (i % perRow) * (bw + 3);
            cell[i][1] = by + 20 + (i / perRow) * 19;
        }
        primary(cell[0][0], cell[0][1], bw, "gui.renterix.mobdex.action.create", hasName, null,
                () -> teamOrder("create", true));
        act(cell[1][0], cell[1][1], bw, "gui.renterix.mobdex.action.create_belt",
                () -> hasName.getAsBoolean() && MobDexClient.flag("HasBelt"), null,
                () -> teamOrder("create_belt", true));
        act(cell[2][0], cell[2][1], bw, "gui.renterix.mobdex.action.rename",
                () -> hasName.getAsBoolean() && hasTeam.getAsBoolean(), null,
                () -> teamOrder("rename", true));
        act(cell[3][0], cell[3][1], bw, "gui.renterix.mobdex.action.duplicate", hasTeam, null,
                () -> teamOrder("duplicate", false));
        act(cell[4][0], cell[4][1], bw, "gui.renterix.mobdex.action.favorite", hasTeam, null, () -> {
            CompoundTag t = teamMsg("favorite");
            // Sends the opposite of the team's current Favorite flag.
            t.m_128379_("Fav", !team().m_128471_("Favorite"));
            MobDexClient.order(t);
        });
        act(cell[5][0], cell[5][1], bw, "gui.renterix.mobdex.action.delete", hasTeam,
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.delete", team().m_128461_("Name")),
                () -> {
                    // The selection is cleared after the delete order is sent.
                    teamOrder("delete", false);
                    selectedTeam = null;
                });

        // Right pane actions; the narrow shell puts remove and the arrows on a second row.
        int rx = lx + lw + 6, rw = x0 + w - 8 - rx;
        int small = 18;
        int rby = bodyBottom - (wide ? 24 : 43);
        // Wide: load is 104 px, then overwrite and remove of equal width and the arrows on one
        // row; with rw 383, mid is (383-12-104-36-12)/2 = 109. Narrow: load and overwrite share
        // the first row, and remove and the arrows take the row 19 px below.
        int big = wide ? 104 : (rw - 15) / 2;
        int mid = wide ? (rw - 12 - big - 2 * small - 12) / 2 : big;
        int removeX = wide ? rx + 6 + big + mid + 6 : rx + 6;
        int removeY = wide ? rby : rby + 19;
        int removeW = wide ? mid : rw - 12 - 2 * small - 6;
        int arrowsY = removeY;

        primary(rx + 6, rby, big, "gui.renterix.mobdex.action.load_belt",
                () -> hasTeam.getAsBoolean() && MobDexClient.flag("HasBelt"),
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.load", team().m_128461_("Name")),
                () -> teamOrder("load", false));
        act(rx + 6 + big + 3, rby, mid, "gui.renterix.mobdex.action.overwrite",
                () -> hasTeam.getAsBoolean() && MobDexClient.flag("HasBelt"),
                () -> Component.m_237110_("gui.renterix.mobdex.confirm.overwrite", team().m_128461_("Name")),
                () -> teamOrder("overwrite", false));
        act(removeX, removeY, removeW, "gui.renterix.mobdex.action.remove",
                () -> member() != null, null, () -> {
                    CompoundTag t = teamMsg("remove");
                    t.m_128362_("Mob", selectedMember);
                    MobDexClient.order(t);
                    selectedMember = null;
                });
        // Up is enabled for any member but the first, down for any but the last, so From and To
        // always stay within the list.
        act(rx + rw - 6 - 2 * small - 3, arrowsY, small, "gui.renterix.mobdex.arrow_up",
                () -> memberIndex() > 0, null, () -> moveMember(-1));
        act(rx + rw - 6 - small, arrowsY, small, "gui.renterix.mobdex.arrow_down",
                () -> memberIndex() >= 0 && memberIndex() < members().size() - 1, null, () -> moveMember(1));
    }

    @Nullable
    private CompoundTag team() {
        // Looked up on every call, so a deleted team reads as null at once.
        return selectedTeam == null ? null : MobDexClient.teamsById().get(selectedTeam);
    }

    private List<CompoundTag> members() {
        return MobDexClient.list(team(), "Members");
    }

    private int memberIndex() {
        if (selectedMember == null) return -1;
        List<CompoundTag> m = members();
        for (int i = 0; i < m.size(); i++) {
            if (m.get(i).m_128342_("Id").equals(selectedMember)) return i;
        }
        return -1;
    }

    @Nullable
    private CompoundTag member() {
        int i = memberIndex();
        return i < 0 ? null : members().get(i);
    }

    /** A team order addressed to the selected team. */
    private CompoundTag teamMsg(String action) {
        CompoundTag t = MobDexClient.msg("team");
        t.m_128359_("Action", action);
        // Team is omitted when none is selected, as with create.
        if (selectedTeam != null) t.m_128362_("Team", selectedTeam);
        return t;
    }

    /** Send a team order, optionally carrying the typed name, which clears the box. */
    private void teamOrder(String action, boolean withName) {
        CompoundTag t = teamMsg(action);
        // The typed name travels with the order and the box is emptied, which also disables the
        // name-based buttons until something new is typed.
        if (withName && nameBox != null) {
            t.m_128359_("Name", nameBox.m_94155_());
            nameBox.m_94144_("");
        }
        MobDexClient.order(t);
    }

    private void moveMember(int dir) {
        int i = memberIndex();
        if (i < 0) return;
        CompoundTag t = teamMsg("move");
        // From and To are list positions in the currently shown member order.
        t.m_128405_("From", i);
        t.m_128405_("To", i + dir);
        MobDexClient.order(t);
    }

    private void renderTeams(GuiGraphics g, int mouseX, int mouseY) {
        int lx = x0 + 8, lw = teamListW();
        // The list ends 4 px above the name field panel, which starts at bodyBottom-58 or -77.
        int listBottom = bodyBottom - (wide ? 62 : 81);
        MobDexTheme.panel(g, lx, bodyTop, lx + lw, listBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        List<CompoundTag> teams = MobDexClient.list(MobDexClient.sync, "Teams");
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.tab.teams"), lx + 8, bodyTop + 7, MobDexTheme.COPPER_HI, false);
        String count = teams.size() + " / " + MobDexClient.number("MaxTeams");
        g.m_280056_(this.f_96547_, count, lx + lw - 8 - this.f_96547_.m_92895_(count), bodyTop + 7, MobDexTheme.TEXT2, false);

        int top = bodyTop + 20;
        // Team rows are 18 px apart, at least one row.
        int rows = Math.max(1, (listBottom - 4 - top) / 18);
        scrollTeams = Math.max(0, Math.min(scrollTeams, Math.max(0, teams.size() - rows)));
        scrollArea(lx, top, lw, listBottom - top, d -> scrollTeams += d);
        if (teams.isEmpty()) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.teams_empty"), lx + 8, top + 2, lw - 16, MobDexTheme.TEXT2);
        }
        for (int i = scrollTeams; i < teams.size() && i < scrollTeams + rows; i++) {
            CompoundTag t = teams.get(i);
            int y = top + (i - scrollTeams) * 18;
            boolean sel = t.m_128342_("Id").equals(selectedTeam);
            boolean hover = inside(mouseX, mouseY, lx + 4, y, lw - 8, 16);
            MobDexTheme.panel(g, lx + 4, y, lx + lw - 4, y + 16,
                    sel ? MobDexTheme.CARD_SELECTED : (hover ? MobDexTheme.CARD_HOVER : MobDexTheme.CARD),
                    sel ? MobDexTheme.COPPER_HI : MobDexTheme.SEP, 3);
            // Tag type 10 is the NBT compound type, so this counts member compounds.
            int n = t.m_128437_("Members", 10).size();
            String size = n + "/" + MobDexClient.number("MaxMembers");
            String star = t.m_128471_("Favorite") ? "★ " : "";
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(star + t.m_128461_("Name"), lw - 24 - this.f_96547_.m_92895_(size)),
                    lx + 9, y + 4, sel ? MobDexTheme.TEXT : MobDexTheme.TEXT2, false);
            g.m_280056_(this.f_96547_, size, lx + lw - 9 - this.f_96547_.m_92895_(size), y + 4, MobDexTheme.COPPER_HI, false);
            // Choosing a team clears the member selection, since member ids belong to the previous
            // team.
            hit(lx + 4, y, lw - 8, 16, () -> {
                selectedTeam = t.m_128342_("Id");
                selectedMember = null;
                armed = null;
            });
        }

        // The panel under the name field.
        if (nameBox != null) {
            // The panel offsets match the name box, placed 10 px in and 4 px down from the panel.
            int fy = nameBox.m_252907_() - 4;
            MobDexTheme.panel(g, lx, fy, lx + lw, fy + 18, MobDexTheme.FIELD, nameBox.m_93696_() ? MobDexTheme.COPPER : MobDexTheme.SEP, 3);
        }

        int rx = lx + lw + 6, rw = x0 + w - 8 - rx;
        // Ends above the right-pane action rows, which need two rows in the narrow shell.
        int teamBottom = bodyBottom - (wide ? 28 : 47);
        MobDexTheme.panel(g, rx, bodyTop, rx + rw, teamBottom, MobDexTheme.PANEL, MobDexTheme.COPPER_LO, 5);

        CompoundTag team = team();
        if (team == null) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.team_pick"), rx + 8, bodyTop + 8, rw - 16, MobDexTheme.TEXT2);
            return;
        }
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(rx + 8, bodyTop + 7, 0);
        g.m_280168_().m_85841_(1.25f, 1.25f, 1f);
        // Drawn at 1.25× scale, so the width limit is divided by 1.25 and 120 px are kept clear
        // for the summary.
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(team.m_128461_("Name"), (int) ((rw - 120) / 1.25f)), 0, 0, MobDexTheme.TEXT, false);
        g.m_280168_().m_85849_();
        List<CompoundTag> members = members();
        int ready = 0, loose = 0, missing = 0;
        for (CompoundTag m : members) {
            // Any Where other than LOOSE or MISSING counts as ready.
            switch (m.m_128461_("Where")) {
                case "LOOSE" -> loose++;
                case "MISSING" -> missing++;
                default -> ready++;
            }
        }
        String summary = I18n.m_118938_(wide ? "gui.renterix.mobdex.team_summary" : "gui.renterix.mobdex.team_summary_short",
                ready, loose, missing);
        g.m_280056_(this.f_96547_, summary, rx + rw - 8 - this.f_96547_.m_92895_(summary), bodyTop + 9, MobDexTheme.TEXT2, false);

        int my = bodyTop + 24;
        if (members.isEmpty()) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.team_empty"), rx + 8, my + 2, rw - 16, MobDexTheme.TEXT2);
        }
        for (int i = 0; i < members.size(); i++) {
            CompoundTag m = members.get(i);
            int y = my + i * 22;
            // Rows stop where they would overlap the hint kept 18 px above the panel bottom.
            if (y + 20 > teamBottom - 18) break;
            boolean sel = m.m_128342_("Id").equals(selectedMember);
            boolean hover = inside(mouseX, mouseY, rx + 6, y, rw - 12, 20);
            MobDexTheme.panel(g, rx + 6, y, rx + rw - 6, y + 20,
                    sel ? MobDexTheme.CARD_SELECTED : (hover ? MobDexTheme.CARD_HOVER : MobDexTheme.CARD),
                    sel ? MobDexTheme.COPPER_HI : MobDexTheme.SEP, 3);
            g.m_280056_(this.f_96547_, String.valueOf(i + 1), rx + 11, y + 6, MobDexTheme.TEXT2, false);
            MobIconCache.drawSpecies(g, m.m_128461_("Species"), rx + 20, y + 2, 16, "MISSING".equals(m.m_128461_("Where")) ? 0.4f : 1f);
            // Members without a Species get the unknown label instead of a card name.
            Component name = m.m_128441_("Species") ? cardName(m) : Component.m_237115_("gui.renterix.mobdex.unknown_member");
            String where = m.m_128461_("Where");
            String wl = I18n.m_118938_("gui.renterix.mobdex.where." + where.toLowerCase(Locale.ROOT));
            int chipW = this.f_96547_.m_92895_(wl) + 8;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(name.getString(), rw - 60 - chipW), rx + 40, y + 6, MobDexTheme.TEXT, false);
            chip(g, rx + rw - 12 - chipW, y + 4, wl, whereColor(where));
            hit(rx + 6, y, rw - 12, 20, () -> {
                selectedMember = m.m_128342_("Id");
                armed = null;
            });
        }
        // The load hint appears whenever any member is loose or missing.
        if (loose + missing > 0 && !members.isEmpty()) {
            g.m_280554_(this.f_96547_,
                    Component.m_237110_("gui.renterix.mobdex.load_hint", loose + missing),
                    rx + 8, teamBottom - 20, rw - 16, MobDexTheme.TEXT2);
        }
    }

    /** A member chip in its whereabouts colour. */
    private static int whereColor(String where) {
        return switch (where) {
            case "BELT" -> MobDexTheme.TEAL;
            case "INVENTORY" -> 0xFF9CC7E8;
            case "CLOUD" -> MobDexTheme.COPPER_HI;
            case "LOOSE" -> MobDexTheme.WARN;
            default -> MobDexTheme.DANGER; // MISSING
        };
    }

    // -------------------------------------------------------------------------------- ACTIVITY

    private void renderActivity(GuiGraphics g) {
        int lx = x0 + 8, lw = w - 16;
        MobDexTheme.panel(g, lx, bodyTop, lx + lw, bodyBottom, MobDexTheme.PANEL, MobDexTheme.SEP, 5);
        g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.activity_title"), lx + 8, bodyTop + 7, MobDexTheme.COPPER_HI, false);
        // Shows the list size against ACTIVITY_MAX.
        String n = MobDexClient.ACTIVITY.size() + " / " + MobDexClient.ACTIVITY_MAX;
        g.m_280056_(this.f_96547_, n, lx + lw - 8 - this.f_96547_.m_92895_(n), bodyTop + 7, MobDexTheme.TEXT2, false);
        if (MobDexClient.ACTIVITY.isEmpty()) {
            g.m_280554_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.activity_empty"), lx + 8, bodyTop + 24, lw - 16, MobDexTheme.TEXT2);
            return;
        }
        int top = bodyTop + 22;
        int rows = Math.max(1, (bodyBottom - 4 - top) / 20);
        // ACTIVITY is walked in iteration order rather than by index, so the first scrollActivity
        // entries are skipped inside the loop.
        scrollActivity = Math.max(0, Math.min(scrollActivity, Math.max(0, MobDexClient.ACTIVITY.size() - rows)));
        scrollArea(lx, top, lw, bodyBottom - top, d -> scrollActivity += d);
        int i = 0, y = top;
        for (MobDexClient.Activity a : MobDexClient.ACTIVITY) {
            if (i++ < scrollActivity) continue;
            // Drawing stops at the first row that would cross the body bottom.
            if (y + 18 > bodyBottom - 4) break;
            MobDexTheme.panel(g, lx + 6, y, lx + lw - 6, y + 18, MobDexTheme.CARD, MobDexTheme.SEP, 3);
            g.m_280056_(this.f_96547_, TIME.format(Instant.ofEpochMilli(a.at())), lx + 11, y + 5, MobDexTheme.TEXT2, false);
            int color = a.ok() ? MobDexTheme.TEAL : MobDexTheme.DANGER;
            String tag = I18n.m_118938_(a.ok() ? "gui.renterix.mobdex.chip.done" : "gui.renterix.mobdex.chip.error");
            int chipW = this.f_96547_.m_92895_(tag) + 8;
            g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(a.text().getString(), lw - 90 - chipW), lx + 66, y + 5, MobDexTheme.TEXT, false);
            chip(g, lx + lw - 12 - chipW, y + 3, tag, color);
            y += 20;
        }
    }

    // ----------------------------------------------------------------------------------- render

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Cleared before the tab's render method runs, so hit and scroll areas always belong to
        // the current frame.
        hits.clear();
        scrolls.clear();

        // The shell panel and its corner brackets.
        MobDexTheme.panel(g, x0, y0, x0 + w, y0 + h, MobDexTheme.BG, MobDexTheme.COPPER_LO, 9);
        MobDexTheme.brackets(g, x0 - 1, y0 - 1, x0 + w + 1, y0 + h + 1, 12, MobDexTheme.COPPER);
        MobDexTheme.logo(g, x0 + 10, y0 + 11);
        if (wide) g.m_280614_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.brand"), x0 + 26, y0 + 12, MobDexTheme.TEXT, false);
        g.m_280509_(x0 + 8, y0 + 28, x0 + w - 8, y0 + 29, MobDexTheme.SEP); // tab/body separator

        // While loading or disabled no pane is drawn, so no hit or scroll areas exist and clicks
        // reach only the widgets.
        if (MobDexClient.sync == null) {
            g.m_280653_(this.f_96547_, Component.m_237115_("gui.renterix.mobdex.loading"), x0 + w / 2, y0 + h / 2, MobDexTheme.TEXT2);
        } else if (!MobDexClient.flag("Enabled")) {
            g.m_280653_(this.f_96547_, Component.m_237115_("message.renterix.cloud.disabled"), x0 + w / 2, y0 + h / 2, MobDexTheme.TEXT2);
        } else {
            switch (tab) {
                case DEX -> renderDex(g, mouseX, mouseY);
                case CLOUD -> renderCloud(g, mouseX, mouseY);
                case TEAMS -> renderTeams(g, mouseX, mouseY);
                case ACTIVITY -> renderActivity(g);
            }
        }

        // Status line: pending confirm, busy, the last result, or the tab's hint.
        int sy = y0 + h - 15;
        g.m_280509_(x0 + 8, sy - 4, x0 + w - 8, sy - 3, MobDexTheme.SEP);
        Component status;
        int color;
        // Status priority: a pending confirm, then busy, then a result under 6000 ms old, then the
        // tab's idle hint.
        if (armed != null && armed.confirm != null) {
            status = armed.confirm.get();
            color = MobDexTheme.COPPER_HI;
        } else if (MobDexClient.busy()) {
            status = Component.m_237115_("gui.renterix.mobdex.working");
            color = MobDexTheme.TEXT2;
        } else if (MobDexClient.lastResult != null && Util.m_137550_() - MobDexClient.lastResultAt < 6000) {
            status = MobDexClient.lastResult;
            color = MobDexClient.lastResultOk ? MobDexTheme.TEAL : MobDexTheme.DANGER;
        } else {
            status = Component.m_237115_("gui.renterix.mobdex.hint." + tab.name().toLowerCase(Locale.ROOT));
            color = MobDexTheme.DIM;
        }
        g.m_280056_(this.f_96547_, this.f_96547_.m_92834_(status.getString(), w - 20), x0 + 10, sy, color, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ------------------------------------------------------------------------------------- input

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Widgets get the click first; only button 0 reaches the hit areas, and the first matching
        // area in registration order runs.
        if (super.m_6375_(mx, my, button)) return true;
        if (button != 0) return false;
        for (Hit hit : hits) {
            if (inside((int) mx, (int) my, hit.x, hit.y, hit.w, hit.h)) {
                hit.run.run();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // A positive delta moves the view up by one row (-1); the affected render method clamps
        // the offset afterwards.
        int step = delta > 0 ? -1 : 1;
        for (Scroll s : scrolls) {
            if (inside((int) mx, (int) my, s.x, s.y, s.w, s.h)) {
                s.by.accept(step);
                return true;
            }
        }
        return false;
    }

    private static boolean inside(int mx, int my, int x, int y, int w, int h) {
        // The test is half-open: the right and bottom edges lie outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ----------------------------------------------------------------------------------- helpers

    /** Localized species name, or the id itself when the type is unknown. */
    static Component speciesName(String id) {
        // Unknown type ids fall back to the raw id as literal text.
        return EntityType.m_20632_(id).map(EntityType::m_20676_).orElse(Component.m_237113_(id));
    }

    static Optional<String> habitatOf(String id) {
        // Empty when the id names no known type; otherwise the habitat string comes from the
        // type's m_20674_() value.
        return EntityType.m_20632_(id).map(t -> t.m_20674_().m_21607_());
    }

    /** A card's display name: custom (rich) → plain name → species default. */
    static Component cardName(@Nullable CompoundTag c) {
        if (c == null) return Component.m_237119_();
        // Custom is parsed as serialized component text; a parse failure or a null result falls
        // through to the plain Name, then to the species name.
        if (c.m_128441_("Custom")) {
            try {
                Component custom = Component.Serializer.m_130701_(c.m_128461_("Custom"));
                if (custom != null) return custom;
            } catch (RuntimeException ignored) {
            }
        }
        String name = c.m_128461_("Name");
        if (!name.isEmpty()) return Component.m_237113_(name); // plain-text name
        return speciesName(c.m_128461_("Species"));
    }

    private static String date(long millis) {
        // Stamps at or below zero show a dash instead of a date.
        return millis <= 0 ? "—" : DATE.format(Instant.ofEpochMilli(millis));
    }
}
