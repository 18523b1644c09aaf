package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.backup.PokemobBackups;
import com.renterix.belt.BeltInventory;
import com.renterix.belt.BeltNetwork;
import com.renterix.config.CaptureConfig;
import com.renterix.heal.PokemobHealth;
import com.renterix.item.CapturedMobItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Team management for a player's Mobdex: creating, editing and deleting teams, and
 * loading a team onto the belt. The core methods work on {@link MobData}; the public
 * entry points resolve the player's data, belt and inventory and delegate to them.
 */
public final class TeamService {

    /**
     * A creation's verdict plus the id of the created team, which is only set on success.
     */
    public record Created(TeamResult result, @Nullable UUID teamId) {
        static Created of(TeamResult result) {
            return new Created(result, null);
        }
    }

    /**
     * The outcome of a load: the verdict, how many members went onto the belt, which
     * members were skipped, and how many displaced balls went to the inventory and the cloud.
     */
    public record LoadReport(TeamResult result, int loaded, List<TeamLoadPlan.Skipped> skipped,
                             int toInventory, int toCloud) {
        static LoadReport of(TeamResult result) {
            return new LoadReport(result, 0, List.of(), 0, 0);
        }
    }

    private TeamService() { }

    // =====================================================================
    // Entry points
    // =====================================================================

    public static List<Team> list(ServerPlayer player) {
        // The returned list is a snapshot that callers cannot modify; later changes to the teams
        // do not show in it.
        return List.copyOf(data(player).teams());
    }

    public static Created create(ServerPlayer player, String name, long rev) {
        return createCore(data(player), name, List.of(), rev, now());
    }

    /**
     * Creates a new team from the members currently on the belt.
     */
    public static Created createFromBelt(ServerPlayer player, String name, long rev) {
        ItemStack belt = BeltNetwork.findBelt(player);
        if (belt.m_41619_()) {
            return Created.of(TeamResult.NO_BELT);
        }
        return createCore(data(player), name, beltIds(belt), rev, now());
    }

    /**
     * Replaces a team's members with the belt's current members.
     */
    public static TeamResult overwriteFromBelt(ServerPlayer player, UUID teamId, long rev) {
        ItemStack belt = BeltNetwork.findBelt(player);
        if (belt.m_41619_()) {
            return TeamResult.NO_BELT;
        }
        return setMembersCore(data(player), teamId, beltIds(belt), rev, now());
    }

    public static TeamResult rename(ServerPlayer player, UUID teamId, String name, long rev) {
        return renameCore(data(player), teamId, name, rev, now());
    }

    public static Created duplicate(ServerPlayer player, UUID teamId, long rev) {
        return duplicateCore(data(player), teamId, rev, now());
    }

    public static TeamResult delete(ServerPlayer player, UUID teamId, long rev) {
        return deleteCore(data(player), teamId, rev);
    }

    public static TeamResult setFavorite(ServerPlayer player, UUID teamId, boolean favorite, long rev) {
        return favoriteCore(data(player), teamId, favorite, rev, now());
    }

    /**
     * Appends one member. Only a Pokemob the player can currently be located with (belt,
     * inventory, cloud or released) may be added; anything else is NOT_FOUND.
     */
    public static TeamResult add(ServerPlayer player, UUID teamId, UUID pokemobId, long rev) {
        MobData data = data(player);
        // Only this id is passed as a member, so the cloud is searched for it alone.
        if (!locate(player.f_8924_, data, BeltNetwork.findBelt(player),
                        player.m_150109_().f_35974_, List.of(pokemobId)).where.containsKey(pokemobId)) {
            return TeamResult.NOT_FOUND;
        }
        return addCore(data, teamId, pokemobId, rev, now());
    }

    public static TeamResult remove(ServerPlayer player, UUID teamId, UUID pokemobId, long rev) {
        return removeCore(data(player), teamId, pokemobId, rev, now());
    }

    public static TeamResult move(ServerPlayer player, UUID teamId, int from, int to, long rev) {
        return moveCore(data(player), teamId, from, to, rev, now());
    }

    /**
     * Where each of the team's members can currently be found, keyed by pokemobId.
     */
    public static Map<UUID, TeamLoadPlan.Where> availability(ServerPlayer player, Team team) {
        return locate(player.f_8924_, data(player), BeltNetwork.findBelt(player),
                player.m_150109_().f_35974_, team.members()).where;
    }

    /**
     * Loads a team onto the belt, logging successful loads to the server log.
     */
    public static LoadReport load(ServerPlayer player, UUID teamId, long rev) {
        LoadReport report = loadCore(player.f_8924_, data(player), teamId,
            BeltNetwork.findBelt(player), player.m_150109_().f_35974_, rev, player.m_9236_().m_46467_(),
            // Every ball moved into or out of the cloud is archived as a backup.
            (ball, reason) -> PokemobBackups.record(player, ball, null, reason));
        if (report.result().ok()) {
            GottaCatchemall.LOG.info("[{}] Equipo cargado: {} {} ({} entran, {} saltados, {} al inventario, {} a la nube)",
                GottaCatchemall.MOD_NAME, player.m_36316_().getName(), teamId, report.loaded(),
                report.skipped().size(), report.toInventory(), report.toCloud());
        }
        return report;
    }

    private static MobData data(ServerPlayer player) {
        return MobData.get(player.f_8924_, player.m_20148_());
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static List<UUID> beltIds(ItemStack belt) {
        List<UUID> ids = new ArrayList<>();
        for (ItemStack stack : BeltInventory.contents(belt)) {
            UUID id = CapturedMobItem.ensurePokemobId(stack);
            // Balls without an id and repeated ids are left out, so the team can end up shorter
            // than the belt.
            if (id != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    // =====================================================================
    // Cores operating on MobData
    // =====================================================================

    /**
     * The gate every mutating core runs first: DISABLED when the Mobdex is switched off or
     * the data is read-only, CONFLICT when a non-negative revision does not match.
     */
    @Nullable
    static TeamResult checkCommon(MobData data, long rev) {
        CaptureConfig cfg = CaptureConfig.get();
        if (!cfg.mobdexEnabled || data.readOnly()) {
            return TeamResult.DISABLED;
        }
        // A negative rev skips the revision match entirely; duplicateCore relies on this by
        // passing -1.
        if (rev >= 0 && rev != data.revision()) {
            return TeamResult.CONFLICT;
        }
        return null;
    }

    /**
     * A team holds at most as many members as the belt can hold.
     */
    public static int maxMembers() {
        return BeltInventory.capacity();
    }

    public static int maxTeams() {
        // A config value of 0 or less still allows one team.
        return Math.max(1, CaptureConfig.get().maxTeams);
    }

    @Nullable
    private static TeamResult checkMembers(List<UUID> members) {
        // A set smaller than the list means some id appears twice. This check runs before the size
        // check, so a list that is both too long and duplicated reports DUPLICATE_IN_TEAM.
        if (new HashSet<>(members).size() != members.size()) {
            return TeamResult.DUPLICATE_IN_TEAM;
        }
        if (members.size() > maxMembers()) {
            return TeamResult.TEAM_FULL;
        }
        return null;
    }

    /**
     * Whether a team other than {@code self} already uses this name, compared by name key.
     */
    private static boolean nameTaken(MobData data, String name, @Nullable Team self) {
        String key = Team.nameKey(name);
        for (Team team : data.teams()) {
            // Compared by identity, so renaming a team to its own name, or to a different spelling
            // of the same key, is not NAME_TAKEN.
            if (team != self && Team.nameKey(team.name()).equals(key)) {
                return true;
            }
        }
        return false;
    }

    // ---- Teams ----

    static Created createCore(MobData data, String rawName, List<UUID> members, long rev, long now) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return Created.of(gate);
        }
        // The limit is checked before the name, so a full Mobdex answers TEAM_LIMIT even for an
        // invalid or taken name.
        if (data.teams().size() >= maxTeams()) {
            return Created.of(TeamResult.TEAM_LIMIT);
        }
        String name = Team.cleanName(rawName);
        if (name == null) {
            return Created.of(TeamResult.INVALID_NAME);
        }
        if (nameTaken(data, name, null)) {
            return Created.of(TeamResult.NAME_TAKEN);
        }
        TeamResult memberError = checkMembers(members);
        if (memberError != null) {
            return Created.of(memberError);
        }
        Team team = new Team(UUID.randomUUID(), name, now);
        team.setMembers(members, now);
        data.teams().add(team);
        data.changed();
        return new Created(TeamResult.OK, team.teamId);
    }

    static TeamResult renameCore(MobData data, UUID teamId, String rawName, long rev, long now) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return gate;
        }
        Team team = data.team(teamId);
        if (team == null) {
            return TeamResult.NOT_FOUND;
        }
        String name = Team.cleanName(rawName);
        if (name == null) {
            return TeamResult.INVALID_NAME;
        }
        if (nameTaken(data, name, team)) {
            return TeamResult.NAME_TAKEN;
        }
        team.rename(name, now);
        data.changed();
        return TeamResult.OK;
    }

    /**
     * Copies a team under a free " (N)" name; see {@link #copyName}.
     */
    static Created duplicateCore(MobData data, UUID teamId, long rev, long now) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return Created.of(gate);
        }
        Team source = data.team(teamId);
        if (source == null) {
            return Created.of(TeamResult.NOT_FOUND);
        }
        // The revision was already checked above, so createCore skips it.
        return createCore(data, copyName(data, source.name()), source.members(), -1, now);
    }

    /**
     * The first free " (N)" variant of {@code base}, starting at 2. The head is cut (and
     * stripped) so that head and suffix fit within 24 code points.
     */
    static String copyName(MobData data, String base) {
        for (int n = 2; ; n++) {
            String suffix = " (" + n + ")";
            // The suffix is ASCII, so its char length equals its code point count. For " (2)",
            // room is 24 - 4 = 20, and a 30 code point base is cut to its first 20 code points and
            // stripped. Stripping can make the result shorter than 24.
            int room = Team.NAME_MAX - suffix.length();
            // Cutting by offsetByCodePoints keeps surrogate pairs whole; a plain substring(0,
            // room) could split one.
            String head = base.codePointCount(0, base.length()) > room
                ? base.substring(0, base.offsetByCodePoints(0, room)).strip() : base;
            String name = head + suffix;
            if (!nameTaken(data, name, null)) {
                return name;
            }
        }
    }

    static TeamResult deleteCore(MobData data, UUID teamId, long rev) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return gate;
        }
        Team team = data.team(teamId);
        if (team == null) {
            return TeamResult.NOT_FOUND;
        }
        // Only the team is removed; its members stay wherever they are.
        data.teams().remove(team);
        data.changed();
        return TeamResult.OK;
    }

    static TeamResult favoriteCore(MobData data, UUID teamId, boolean favorite, long rev, long now) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return gate;
        }
        Team team = data.team(teamId);
        if (team == null) {
            return TeamResult.NOT_FOUND;
        }
        team.setFavorite(favorite, now);
        data.changed();
        return TeamResult.OK;
    }

    /**
     * The single writer of a team's member list; add, remove, move and overwrite all go
     * through here so the capacity and uniqueness checks apply to each of them.
     */
    static TeamResult setMembersCore(MobData data, UUID teamId, List<UUID> members, long rev, long now) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return gate;
        }
        Team team = data.team(teamId);
        if (team == null) {
            return TeamResult.NOT_FOUND;
        }
        TeamResult memberError = checkMembers(members);
        if (memberError != null) {
            return memberError;
        }
        team.setMembers(members, now);
        data.changed();
        return TeamResult.OK;
    }

    /**
     * Appends one id to a copy of the member list and writes it back through {@link #setMembersCore}.
     */
    static TeamResult addCore(MobData data, UUID teamId, UUID pokemobId, long rev, long now) {
        Team team = data.team(teamId);
        if (team == null) {
            // The common gate still takes precedence over NOT_FOUND.
            return checkOr(data, rev, TeamResult.NOT_FOUND);
        }
        // The edit is made on a copy, so a rejection by setMembersCore leaves the team's list as
        // it was.
        List<UUID> members = new ArrayList<>(team.members());
        members.add(pokemobId);
        return setMembersCore(data, teamId, members, rev, now);
    }

    /**
     * Drops one id from a copy of the member list (NOT_FOUND if it is not a member) and writes
     * it back through {@link #setMembersCore}.
     */
    static TeamResult removeCore(MobData data, UUID teamId, UUID pokemobId, long rev, long now) {
        Team team = data.team(teamId);
        if (team == null) {
            return checkOr(data, rev, TeamResult.NOT_FOUND);
        }
        List<UUID> members = new ArrayList<>(team.members());
        // The argument is a UUID, so this is remove(Object): it drops the first match and returns
        // false when the id is absent.
        if (!members.remove(pokemobId)) {
            return checkOr(data, rev, TeamResult.NOT_FOUND);
        }
        return setMembersCore(data, teamId, members, rev, now);
    }

    /**
     * Moves the member at {@code from} to {@code to}. Out-of-range positions are NOT_FOUND.
     */
    static TeamResult moveCore(MobData data, UUID teamId, int from, int to, long rev, long now) {
        Team team = data.team(teamId);
        if (team == null) {
            return checkOr(data, rev, TeamResult.NOT_FOUND);
        }
        List<UUID> members = new ArrayList<>(team.members());
        // Both positions must index the current list; moving within an empty team is always
        // NOT_FOUND.
        if (from < 0 || from >= members.size() || to < 0 || to >= members.size()) {
            return checkOr(data, rev, TeamResult.NOT_FOUND);
        }
        // remove runs before add, so to indexes the shortened list. For [A,B,C] with from 0 and to
        // 2: removing gives [B,C], then inserting at 2 gives [B,C,A]. Because to < size was
        // checked first, to is always a valid insert position.
        members.add(to, members.remove(from));
        return setMembersCore(data, teamId, members, rev, now);
    }

    /**
     * The result of {@link #checkCommon} if it fails, otherwise {@code own}.
     */
    private static TeamResult checkOr(MobData data, long rev, TeamResult own) {
        TeamResult gate = checkCommon(data, rev);
        return gate != null ? gate : own;
    }

    // ---- Load ----

    private record Located(
        Map<UUID, TeamLoadPlan.Where> where,
        List<ItemStack> beltNow, List<UUID> beltIds,
        Map<UUID, Integer> inInventory,
        Map<UUID, ItemStack> fromCloud
    ) { }

    /**
     * Builds the availability snapshot {@link TeamLoadPlan} consumes. Places are checked in
     * order — belt, inventory balls, cloud (only for the given members), released mobs —
     * and the first place found for an id wins.
     */
    private static Located locate(MinecraftServer server, MobData data, ItemStack belt,
                                  List<ItemStack> inventory, List<UUID> members) {
        Map<UUID, TeamLoadPlan.Where> where = new HashMap<>();
        List<ItemStack> beltNow = belt.m_41619_() ? new ArrayList<>() : BeltInventory.contents(belt);
        List<UUID> beltIds = new ArrayList<>();
        for (ItemStack stack : beltNow) {
            UUID id = CapturedMobItem.ensurePokemobId(stack);
            // Without the placeholder, a repeated id would make indexOf point at the first ball
            // carrying it, so the later ball could never be picked or moved out.
            if (id == null || beltIds.contains(id)) {
                // Missing or repeated ids get a random placeholder so beltIds stays
                // aligned with the belt positions.
                id = UUID.randomUUID();
            }
            beltIds.add(id);
            where.putIfAbsent(id, TeamLoadPlan.Where.BELT);
        }
        // Filled balls in the inventory, indexed by id; the first slot for an id wins.
        Map<UUID, Integer> inInventory = new HashMap<>();
        for (int i = 0; i < inventory.size(); i++) {
            ItemStack stack = inventory.get(i);
            if (!CapturedMobItem.isFilledBall(stack)) {
                continue;
            }
            UUID id = CapturedMobItem.ensurePokemobId(stack);
            // putIfAbsent returns null only when the id was not already placed on the belt, so
            // inInventory holds exactly the ids marked INVENTORY. The slot lookup in the load is
            // therefore never missing for them.
            if (id != null && where.putIfAbsent(id, TeamLoadPlan.Where.INVENTORY) == null) {
                inInventory.put(id, i);
            }
        }
        // Cloud entries are rebuilt here once and reused by the load.
        Map<UUID, ItemStack> fromCloud = new HashMap<>();
        // The cloud is consulted only for members not found on the belt or in the inventory. An
        // entry whose ball cannot be rebuilt leaves the member unavailable.
        for (UUID id : members) {
            if (where.containsKey(id)) {
                continue;
            }
            CloudEntry entry = data.cloudEntry(id);
            if (entry == null) {
                continue;
            }
            ItemStack ball = CloudService.rebuild(server, entry);
            if (ball == null) {
                continue;
            }
            where.put(id, TeamLoadPlan.Where.CLOUD);
            fromCloud.put(id, ball);
        }
        // Released mobs: their items only mark them as LOOSE, they are not balls to move.
        for (ItemStack stack : inventory) {
            if (CapturedMobItem.releasedMobUuid(stack) == null) {
                continue;
            }
            UUID id = CapturedMobItem.pokemobId(stack);
            if (id != null) {
                where.putIfAbsent(id, TeamLoadPlan.Where.LOOSE);
            }
        }
        return new Located(where, beltNow, beltIds, inInventory, fromCloud);
    }

    /**
     * Loads a team onto the belt according to {@link TeamLoadPlan}: available members are
     * placed in team order, displaced belt balls go to free inventory slots or the cloud,
     * and unavailable members are reported as skipped.
     */
    static LoadReport loadCore(MinecraftServer server, MobData data, UUID teamId,
                               ItemStack belt, List<ItemStack> inventory,
                               long rev, long gameTime, BiConsumer<ItemStack, String> backup) {
        TeamResult gate = checkCommon(data, rev);
        if (gate != null) {
            return LoadReport.of(gate);
        }
        Team team = data.team(teamId);
        if (team == null) {
            return LoadReport.of(TeamResult.NOT_FOUND);
        }
        if (belt.m_41619_()) {
            return LoadReport.of(TeamResult.NO_BELT);
        }
        Located res = locate(server, data, belt, inventory, team.members());
        // Counted before any ball moves. Slots emptied later by INVENTORY picks are not part of
        // this count.
        int freeInventory = 0;
        for (ItemStack stack : inventory) {
            if (stack.m_41619_()) {
                freeInventory++;
            }
        }
        int freeCloud = CloudService.capacity() - data.cloud().size();
        TeamLoadPlan plan = TeamLoadPlan.plan(team.members(), res.where(), res.beltIds(), maxMembers(),
            freeInventory, freeCloud);
        if (plan.belt.isEmpty()) {
            // Nothing is available, so the belt is left as it is.
            return new LoadReport(TeamResult.NONE_AVAILABLE, 0, plan.skipped, 0, 0);
        }
        if (plan.aborted) {
            return new LoadReport(TeamResult.LOAD_ABORTED, 0, plan.skipped, 0, 0);
        }
        // Any use of the cloud requires unrestricted cloud access.
        if (plan.usesCloud() && CaptureConfig.get().cloudAccessMode() != CaptureConfig.CloudAccess.ANYWHERE) {
            return LoadReport.of(TeamResult.NO_ACCESS);
        }
        // A ball headed for the cloud must not already have a cloud entry.
        for (UUID id : plan.toCloud) {
            if (data.cloudEntry(id) != null) {
                return new LoadReport(TeamResult.LOAD_ABORTED, 0, plan.skipped, 0, 0);
            }
        }
        // Every rejection above returns before anything is written. A refused load leaves the
        // belt, the inventory and the cloud untouched.
        TeamResult done = plan.skipped.isEmpty() ? TeamResult.OK : TeamResult.PARTIAL;
        // When the belt already matches the plan, nothing is written and data.changed is not
        // called. Inventory and cloud counts are reported as 0.
        if (plan.unchanged(res.beltIds())) {
            return new LoadReport(done, plan.belt.size(), plan.skipped, 0, 0);
        }
        List<ItemStack> newBelt = new ArrayList<>();
        for (TeamLoadPlan.Member pick : plan.belt) {
            switch (pick.where()) {
                case BELT -> {
                    // beltIds is aligned with beltNow, so the id's index is the ball's belt
                    // position.
                    newBelt.add(res.beltNow().get(res.beltIds().indexOf(pick.id())));
                }
                case INVENTORY -> {
                    int slot = res.inInventory().get(pick.id());
                    newBelt.add(inventory.get(slot));
                    // In load, this list is the player's own inventory list, so setting the slot
                    // is what takes the ball out of the inventory.
                    inventory.set(slot, ItemStack.f_41583_); // moved, not copied
                }
                default -> {
                    CloudEntry entry = data.cloudEntry(pick.id());
                    ItemStack ball = res.fromCloud().get(pick.id());
                    // Apply the game time that passed while the ball was in the cloud.
                    PokemobHealth.catchUp(ball, gameTime - entry.cloudAtGameTime, gameTime);
                    // The entry is dropped as the ball comes out, so the same mob is not both on
                    // the belt and in the cloud.
                    data.cloud().remove(entry);
                    newBelt.add(ball);
                    backup.accept(ball.m_41777_(), "cloud_out");
                }
            }
        }
        // Displaced belt balls go into the first empty inventory slots.
        for (UUID id : plan.toInventory) {
            ItemStack ball = res.beltNow().get(res.beltIds().indexOf(id));
            // Each displaced ball takes the first empty slot, which includes slots freed by
            // INVENTORY picks above.
            for (int i = 0; i < inventory.size(); i++) {
                if (inventory.get(i).m_41619_()) {
                    inventory.set(i, ball);
                    break;
                }
            }
        }
        for (UUID id : plan.toCloud) {
            ItemStack ball = res.beltNow().get(res.beltIds().indexOf(id));
            CapturedMobItem.ensurePokemobId(ball);
            // The current game time stored here is what the catch-up above subtracts on the way
            // back out.
            data.cloud().add(new CloudEntry(id,
                CloudService.saveBall(server, ball),
                gameTime, System.currentTimeMillis()));
            backup.accept(ball.m_41777_(), "cloud_in");
        }
        BeltInventory.setContents(belt, newBelt);
        // The belt is rebuilt in team order, so the selection goes back to the first position.
        BeltInventory.setSelected(belt, 0);
        // Marked changed only once, after all belt, inventory and cloud edits are done.
        data.changed();
        return new LoadReport(done, plan.belt.size(), plan.skipped,
            plan.toInventory.size(), plan.toCloud.size());
    }
}
