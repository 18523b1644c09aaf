/*
 * Registers the /gottacatch command tree and its handlers, with cloud, team and backup branches.
 * Cloud and team handlers turn a 1-based index into an entry of a list fetched fresh from
 * CloudService or TeamService. They call the service and map the returned result enum to a
 * translated chat line, green with a return of 1 on success and red with 0 on failure. Backup
 * handlers read and restore entries through PokemobBackups and identify them by their stored id.
 * Cloud and team need permission level 2. Listing another player's backups or restoring to another
 * player also needs level 2. Restoring itself needs the configured level.
 */
package com.renterix.backup;

import com.renterix.config.CaptureConfig;
import com.renterix.mobdex.CloudEntry;
import com.renterix.mobdex.CloudResult;
import com.renterix.mobdex.CloudService;
import com.renterix.mobdex.Team;
import com.renterix.mobdex.TeamLoadPlan;
import com.renterix.mobdex.TeamResult;
import com.renterix.mobdex.TeamService;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * {@code /gottacatch} 命令：cloud、team、backup 子命令。
 */
public final class ModCommands {

    private ModCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Requirement predicates run on each check, so the restore permission read from
        // CaptureConfig takes effect without re-registering; Math.max turns a negative configured
        // level into 0.
        dispatcher.register(Commands.m_82127_("gottacatch")
                .then(cloud())
                .then(team())
                .then(Commands.m_82127_("backup")
                .then(Commands.m_82127_("save")
                        .executes(ModCommands::save))
                .then(Commands.m_82127_("list")
                        .executes(ctx -> list(ctx, ctx.getSource().m_81375_().m_36316_()))
                        .then(Commands.m_82129_("player", GameProfileArgument.m_94584_())
                                .requires(s -> s.m_6761_(2))
                                .executes(ctx -> {
                                    // 选择器可能匹配多个档案：逐个列出
                                    Collection<GameProfile> ps = GameProfileArgument.m_94590_(ctx, "player");
                                    int n = 0;
                                    // The command result is the total entry count over all matched
                                    // profiles.
                                    for (GameProfile p : ps) n += list(ctx, p);
                                    return n;
                                })))
                .then(Commands.m_82127_("restore")
                        .requires(s -> s.m_6761_(Math.max(0, CaptureConfig.get().backupRestorePermission)))
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
                                // 默认：恢复给自己
                                .executes(ctx -> {
                                    ServerPlayer self = ctx.getSource().m_81375_();
                                    // Restores to the caller from the caller's own backups; the
                                    // owner passed is the recipient's UUID.
                                    return restore(ctx, self, self.m_20148_());
                                })
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .requires(s -> s.m_6761_(2))
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            // Restores to the selected player from that player's
                                            // own backups, so the target must be online to be
                                            // matched.
                                            return restore(ctx, target, target.m_20148_());
                                        }))))));
    }

    // ========= /gottacatch cloud =========

    private static LiteralArgumentBuilder<CommandSourceStack> cloud() {
        return Commands.m_82127_("cloud")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("list").executes(ModCommands::cloudList))
                .then(Commands.m_82127_("deposit").executes(ctx -> {
                    ServerPlayer p = ctx.getSource().m_81375_();
                    // Deposits the main-hand stack; the callback replaces the main-hand item with
                    // ItemStack.f_41583_.
                    return cloudReply(ctx, CloudService.deposit(p, p.m_21205_(),
                            () -> p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_), -1L));
                }))
                .then(Commands.m_82127_("withdraw")
                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> cloudTake(ctx, false))))
                .then(Commands.m_82127_("belt")
                        .then(Commands.m_82129_("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> cloudTake(ctx, true))));
    }

    /**
     * Prints a header with count and capacity, then one line per entry: 1-based position, the
     * ball's name or "?" when peek returns an empty stack, and the first 8 characters of the mob
     * UUID. Returns the entry count, 0 when empty.
     */
    private static int cloudList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        List<CloudEntry> entries = CloudService.list(p);
        if (entries.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237115_("message.renterix.cloud.empty")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237110_("message.renterix.cloud.header",
                entries.size(), CloudService.capacity()).m_130940_(ChatFormatting.GOLD), false);
        for (int i = 0; i < entries.size(); i++) {
            CloudEntry e = entries.get(i);
            ItemStack ball = CloudService.peek(p.f_8924_, e);
            Component name = ball.m_41619_() ? Component.m_237113_("?") : ball.m_41786_();
            MutableComponent line = Component.m_237113_("#" + (i + 1) + " ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(name.m_6881_().m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_("  " + e.pokemobId.toString().substring(0, 8))
                            .m_130940_(ChatFormatting.DARK_GRAY));
            ctx.getSource().m_288197_(() -> line, false);
        }
        return entries.size();
    }

    private static int cloudTake(CommandContext<CommandSourceStack> ctx, boolean toBelt)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        // The argument is at least 1, so index is at least 0 and only the upper bound needs
        // checking: with 3 entries, index 4 becomes 3 and yields NOT_FOUND.
        int index = IntegerArgumentType.getInteger(ctx, "index") - 1;
        // Positions refer to the list as fetched at this call, so they match the cloud list output
        // only if the stored order has not changed since.
        List<CloudEntry> entries = CloudService.list(p);
        if (index >= entries.size()) return cloudReply(ctx, CloudResult.NOT_FOUND);
        UUID id = entries.get(index).pokemobId;
        return cloudReply(ctx, toBelt
                ? CloudService.withdrawToBelt(p, id, -1L) : CloudService.withdrawToInventory(p, id, -1L));
    }

    /**
     * Every cloud message gets the capacity as its argument. Success goes to normal feedback and
     * failure to the error channel.
     */
    private static int cloudReply(CommandContext<CommandSourceStack> ctx, CloudResult r) {
        Component msg = Component.m_237110_(r.key, CloudService.capacity())
                .m_130940_(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED);
        if (r.ok()) ctx.getSource().m_288197_(() -> msg, false);
        else ctx.getSource().m_81352_(msg);
        return r.ok() ? 1 : 0;
    }

    // ========= /gottacatch team — 队伍系统 =========

    private static LiteralArgumentBuilder<CommandSourceStack> team() {
        return Commands.m_82127_("team")
                .requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("list").executes(ModCommands::teamList))
                .then(Commands.m_82127_("save")
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> {
                                    ServerPlayer p = ctx.getSource().m_81375_();
                                    // The name is a greedy string, so it may contain spaces and
                                    // must stay the last argument.
                                    return teamReply(ctx, TeamService.createFromBelt(p,
                                            StringArgumentType.getString(ctx, "name"), -1L).result());
                                })))
                .then(Commands.m_82127_("load").then(teamIndex().executes(ModCommands::teamLoad)))
                .then(Commands.m_82127_("overwrite").then(teamIndex().executes(ctx ->
                        teamOp(ctx, (p, id) -> TeamService.overwriteFromBelt(p, id, -1L)))))
                .then(Commands.m_82127_("copy").then(teamIndex().executes(ctx ->
                        teamOp(ctx, (p, id) -> TeamService.duplicate(p, id, -1L).result()))))
                .then(Commands.m_82127_("delete").then(teamIndex().executes(ctx ->
                        teamOp(ctx, (p, id) -> TeamService.delete(p, id, -1L)))))
                .then(Commands.m_82127_("rename").then(teamIndex()
                        .then(Commands.m_82129_("name", StringArgumentType.greedyString())
                                .executes(ctx -> teamOp(ctx, (p, id) -> TeamService.rename(p, id,
                                        StringArgumentType.getString(ctx, "name"), -1L))))));
    }

    /**
     * Returns a new builder on each call, so each subcommand attaches its own children to its own
     * index node.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, Integer> teamIndex() {
        return Commands.m_82129_("index", IntegerArgumentType.integer(1));
    }

    /** overwrite/copy/delete/rename 共用：把序号解析成 teamId；序号越界 = NOT_FOUND。 */
    private static int teamOp(CommandContext<CommandSourceStack> ctx, BiFunction<ServerPlayer, UUID, TeamResult> op)
            throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        int index = IntegerArgumentType.getInteger(ctx, "index") - 1;
        List<Team> teams = TeamService.list(p);
        // Example: with 2 teams, index 3 becomes 2, fails the size check and never reaches op.
        if (index >= teams.size()) return teamReply(ctx, TeamResult.NOT_FOUND);
        return teamReply(ctx, op.apply(p, teams.get(index).teamId));
    }

    /**
     * One line per team: position, a star for favourites, the name, and a ready/total count.
     * Returns the team count, or 0 when there are none.
     */
    private static int teamList(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        List<Team> teams = TeamService.list(p);
        if (teams.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237115_("message.renterix.team.empty")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        for (int i = 0; i < teams.size(); i++) {
            Team t = teams.get(i);
            Map<UUID, TeamLoadPlan.Where> where = TeamService.availability(p, t);
            // 统计可用成员：在腰带、背包或云端
            long ready = t.members().stream().filter(id -> {
                TeamLoadPlan.Where w = where.get(id);
                return w == TeamLoadPlan.Where.BELT || w == TeamLoadPlan.Where.INVENTORY
                        || w == TeamLoadPlan.Where.CLOUD;
            }).count();
            MutableComponent line = Component.m_237113_("#" + (i + 1) + " ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    .m_7220_(Component.m_237113_((t.favorite() ? "★ " : "") + t.name())
                            .m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_("  ")
                            .m_7220_(Component.m_237110_("message.renterix.team.ready",
                                    ready, t.members().size())).m_130940_(ChatFormatting.GRAY));
            ctx.getSource().m_288197_(() -> line, false);
        }
        return teams.size();
    }

    /**
     * Resolves the index the same way teamOp does but needs the full LoadReport rather than a bare
     * TeamResult.
     */
    private static int teamLoad(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81375_();
        int index = IntegerArgumentType.getInteger(ctx, "index") - 1;
        List<Team> teams = TeamService.list(p);
        if (index >= teams.size()) return teamReply(ctx, TeamResult.NOT_FOUND);
        TeamService.LoadReport r = TeamService.load(p, teams.get(index).teamId, -1L);
        if (!r.result().ok()) return teamReply(ctx, r.result());

        // Summary takes three counts in order: loaded, sent to inventory, sent to cloud.
        ctx.getSource().m_288197_(() -> Component.m_237110_("message.renterix.team.loaded",
                r.loaded(), r.toInventory(), r.toCloud()).m_130940_(ChatFormatting.GREEN), false);
        for (TeamLoadPlan.Skipped s : r.skipped()) {
            // Each skipped member gets its own yellow line. The key ends in the reason's enum name
            // lowercased with Locale.ROOT, so the key does not depend on the server's default
            // locale.
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    "message.renterix.team.skipped." + s.reason().name().toLowerCase(Locale.ROOT),
                    s.id().toString().substring(0, 8)).m_130940_(ChatFormatting.YELLOW), false);
        }
        // The command result is the loaded count, which may be 0 even when the load succeeded.
        return r.loaded();
    }

    private static int teamReply(CommandContext<CommandSourceStack> ctx, TeamResult r) {
        // Every team message gets the team and member limits as arguments, whether or not its text
        // uses them.
        Component msg = Component.m_237110_(r.key, TeamService.maxTeams(), TeamService.maxMembers())
                .m_130940_(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED);
        if (r.ok()) ctx.getSource().m_288197_(() -> msg, false);
        else ctx.getSource().m_81352_(msg);
        return r.ok() ? 1 : 0;
    }

    private static int save(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        // The number recorded is both shown and returned as the command result.
        int n = PokemobBackups.recordAll(player);
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                        "message.renterix.backup.saved", n)
                .m_130940_(ChatFormatting.GREEN), false);
        return n;
    }

    private static int list(CommandContext<CommandSourceStack> ctx, GameProfile profile) {
        CommandSourceStack src = ctx.getSource();
        UUID owner = profile.getId();
        // 按档案 UUID 取
        List<PokemobBackups.Entry> entries = PokemobBackups.get(src.m_81377_()).entries(owner);
        if (entries.isEmpty()) {
            src.m_288197_(() -> Component.m_237110_(
                            "message.renterix.backup.none", profile.getName())
                    .m_130940_(ChatFormatting.GRAY), false);
            return 0;
        }
        // 查自己时恢复命令不带玩家名；查别人时附上档案名
        boolean self = src.m_81373_() instanceof ServerPlayer p && p.m_20148_().equals(owner);
        src.m_288197_(() -> Component.m_237110_(
                        "message.renterix.backup.header", profile.getName(), entries.size())
                .m_130940_(ChatFormatting.GOLD), false);

        // Read once, so every line's age is measured from the same instant.
        long now = System.currentTimeMillis();
        // 新的在上
        for (int i = entries.size() - 1; i >= 0; i--) {
            PokemobBackups.Entry e = entries.get(i);
            MutableComponent line = Component.m_237113_("#" + e.id + " ")
                    .m_130940_(ChatFormatting.DARK_GRAY)
                    // 名字是 JSON 文本组件，解不开就回退原文
                    .m_7220_(name(e).m_6881_().m_130940_(e.restored ? ChatFormatting.GRAY : ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_("  "))
                    .m_7220_(Component.m_237115_("message.renterix.backup.reason." + e.reason)
                            .m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_("  " + ago(now - e.time))
                            .m_130940_(ChatFormatting.DARK_GRAY));

            // Entries already restored are greyed, tagged, and get no restore button.
            if (e.restored) {
                line.m_7220_(Component.m_237113_("  "))
                        .m_7220_(Component.m_237115_("message.renterix.backup.tag_restored")
                                .m_130940_(ChatFormatting.DARK_GREEN));
            } else {
                // 点击只填入命令，不直接执行
                String cmd = "/gottacatch backup restore " + e.id + (self ? "" : " " + profile.getName());
                line.m_7220_(Component.m_237113_("  "))
                        .m_7220_(Component.m_237115_("message.renterix.backup.button")
                                .m_130948_(Style.f_131099_
                                        .m_131140_(ChatFormatting.GREEN)
                                        .m_131162_(true)
                                        .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, cmd))
                                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                                Component.m_237113_(cmd)))));
            }
            src.m_288197_(() -> line, false);
        }
        return entries.size();
    }

    private static int restore(CommandContext<CommandSourceStack> ctx, ServerPlayer target, UUID owner) {
        int id = IntegerArgumentType.getInteger(ctx, "id");
        PokemobBackups.Result result = PokemobBackups.get(ctx.getSource().m_81377_())
                .restore(target, owner, id);
        // The result's key receives the backup id as its argument.
        Component msg = Component.m_237110_(result.key, id)
                .m_130940_(result.ok() ? ChatFormatting.GREEN : ChatFormatting.RED);
        if (result.ok()) {
            // 成功时同时通知其他管理员
            ctx.getSource().m_288197_(() -> msg, true);
        } else {
            ctx.getSource().m_81352_(msg);
        }
        return result.ok() ? 1 : 0;
    }

    /** 名字按 JSON 文本组件解析，失败时按原文显示。 */
    private static Component name(PokemobBackups.Entry e) {
        try {
            Component c = Component.Serializer.m_130701_(e.mobName);
            // A null parse result also falls back to the raw text, as does any exception thrown
            // for malformed JSON.
            if (c != null) return c;
        } catch (Exception ignored) {}
        return Component.m_237113_(e.mobName);
    }

    /**
     * Coarse elapsed-time label, always floored.
     */
    private static String ago(long ms) {
        // A negative difference, such as a backup time ahead of the clock, shows as 0 min.
        long min = Math.max(0, ms / 60_000);
        if (min < 60) return min + " min";
        long h = min / 60;
        // Hours up to 47, then whole days: 1500 minutes gives 25 h, and 77 hours gives 3 d.
        if (h < 48) return h + " h";
        return h / 24 + " d";
    }
}
