/*
 * Drives the /gottacatch backup, cloud and team commands from start to finish. Each test may first
 * write a config file, then starts the launcher one or more times through HostRun and checks the
 * chat and host lines it printed. All runs in one test share a temporary game directory, so a
 * later run sees the world, backups and teams left by the earlier ones, and the runs must stay in
 * order. Most runs begin with the CATCH_THREE lines, so three balls are already filled before the
 * typed commands.
 */
package com.renterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /gottacatch backup, cloud and team commands typed at the start command, on balls caught in play. */
class CommandJobsTest {

    /**
     * Each test method gets a fresh directory, and every run inside that method uses it; this is
     * what carries saved data from one run to the next.
     */
    @TempDir
    Path game;

    /** Three master balls catch a cow (slot 1), a pig (slot 2) and a sheep (slot 0). */
    private static final List<String> CATCH_THREE = List.of(
            "/give renterix:master_vball 3",
            "/summon minecraft:cow 2 0 2", "/summon minecraft:pig -2 0 2", "/summon minecraft:sheep 0 0 -2",
            "look 3", "use", "skip 80", "look 5", "use", "skip 80", "look 7", "use", "skip 80");

    /**
     * Writes the whole file, replacing any earlier one, so it must be called before the run it
     * should affect.
     */
    private void config(String json) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/renterix.json"), json);
    }

    /**
     * The setup lines are typed first and the test's own lines after them, all in one launcher
     * session. An empty setup starts straight from the saved world.
     */
    private String run(List<String> options, List<String> setup, String... lines) throws Exception {
        List<String> all = new ArrayList<>(setup);
        all.addAll(List.of(lines));
        return HostRun.run(game, options, all.toArray(String[]::new));
    }

    /**
     * Counts lines, not occurrences, so a line holding the text twice counts once. It is used
     * where the same reply is expected several times.
     */
    private static long count(String out, String text) {
        return out.lines().filter(l -> l.contains(text)).count();
    }

    @Test
    void backupsSaveListRestoreAndSurviveARestart() throws Exception {
        // A pet that is not stored on logout stays in the world across the restart.
        config("{\"pokemobFaints\": false}");
        // The catches make backups #1 to #3 (cow, pig, sheep). The manual save adds #4 sheep, #5
        // cow and #6 pig. Using slot 1 then releases the cow as #7, so restoring #6 finds its pig
        // still in a ball.
        String out = run(List.of(), CATCH_THREE,
                "/gottacatch backup save",
                "slot 1", "look 4 0 0", "use", "skip 40",
                "/gottacatch backup list",
                "/gottacatch backup restore 6",
                "/gottacatch backup restore 99");
        assertTrue(out.contains("[chat] Saved 3 backup(s)"), out);
        // The list is newest first, so #7 heads it. Its [Restore] link only suggests the command
        // in the chat box.
        assertTrue(out.contains("[chat] Backups of Dev (7):\n[chat] #7 Cow  Released  0 min  [Restore]"
                + "[click:suggest_command \"/gottacatch backup restore 7\"]"), out);
        assertTrue(out.contains("[chat] #5 Cow  Manual  0 min"), out);
        // Newest first also means the manual #5 comes before the captured #1.
        assertTrue(out.indexOf("#5 Cow  Manual") < out.indexOf("#1 Cow  Captured"), out);
        assertTrue(out.contains("[chat] Backup #6: the mob is already in a ball"), out);
        assertTrue(out.contains("[chat] Backup #99 not found"), out);

        // A player who is not an operator lists only their own backups and restores nothing.
        out = run(List.of("--name", "Alt", "--no-op"), List.of(),
                "/gottacatch backup list", "/gottacatch backup save",
                "/gottacatch backup list Dev", "/gottacatch backup restore 1",
                "/gottacatch cloud list", "/gottacatch team list");
        assertTrue(out.contains("[chat] Alt has no backups"), out);
        assertTrue(out.contains("[chat] Saved 0 backup(s)"), out);
        // The first two commands are answered. The other four (another player's list, a restore,
        // cloud and team) are refused as bad arguments for a player who is not an operator.
        assertEquals(4, count(out, "[chat] Incorrect argument for command"), out);
        assertFalse(out.contains("Backups of Dev"), out);

        // Back as the operator in the same world, the released cow is entity #1. Restoring #7
        // fails while the cow lives and works once it has been hurt by 100. Restoring #7 again is
        // refused.
        out = run(List.of(), List.of(),
                "/gottacatch backup list Alt",
                "entities",
                "/gottacatch backup restore 7",
                "hurt 1 100", "skip 5",
                "/gottacatch backup restore 7",
                "/gottacatch backup restore 7",
                "/gottacatch backup restore 1",
                "/gottacatch backup save", "/gottacatch backup save",
                "/gottacatch backup list");
        assertTrue(out.contains("[chat] Alt has no backups"), out);
        assertTrue(out.contains("[host] #1 minecraft:cow"), out);
        assertTrue(out.contains("[chat] Backup #7: the mob is still in the world"), out);
        assertTrue(out.contains("[chat] Backup #7 restored into its linked ball"), out);
        assertTrue(out.contains("[chat] Backup #7 was already restored"), out);
        assertTrue(out.contains("[chat] Backup #1: the mob is already in a ball"), out);
        assertTrue(out.contains("[chat] #7 Cow  Released  0 min  (restored)"), out);
        // Only the 3 newest backups of each mob are kept: 1 and 5 (cow), 2 (pig) and 3 (sheep) are gone.
        assertTrue(out.contains("[chat] Backups of Dev (9):\n[chat] #13 Pig  Manual"), out);
        assertTrue(out.contains("[chat] #4 Sheep  Manual") && !out.contains("#5 Cow") && !out.contains("#3 Sheep"), out);
    }

    @Test
    void cloudDepositListWithdrawAndBelt() throws Exception {
        // Two cloud slots and four backups per player: the third deposit meets a full cloud, and
        // the last backup list keeps only the newest four.
        config("{\"cloudCapacity\": 2, \"backupMaxPerPlayer\": 4}");
        // Slot 4 holds no mob. The cow and pig fill cloud #1 and #2, so the sheep is refused.
        // Withdrawing #3 finds nothing. The first belt command fails without a belt. The pig goes
        // to the inventory, and the cow goes to the belt given just before.
        String out = run(List.of(), CATCH_THREE,
                "/gottacatch cloud list",
                "slot 4", "/gottacatch cloud deposit",
                "slot 1", "/gottacatch cloud deposit",
                "slot 2", "/gottacatch cloud deposit",
                "slot 0", "/gottacatch cloud deposit",
                "/gottacatch cloud list",
                "/gottacatch cloud withdraw 3",
                "/gottacatch cloud belt 1",
                "/gottacatch cloud withdraw 2",
                "/give renterix:belt",
                "/gottacatch cloud belt 1",
                "/gottacatch cloud list",
                "inv",
                "/gottacatch backup list");
        assertTrue(out.contains("[chat] Your cloud is empty"), out);
        assertTrue(out.contains("[chat] That ball holds no mob"), out);
        assertTrue(out.contains("[chat] The cloud is full"), out);
        assertTrue(out.contains("[chat] Cloud (2 / 2):\n[chat] #1 Cow  "), out);
        assertTrue(out.contains("[chat] #2 Pig  "), out);
        assertTrue(out.contains("[chat] Not found"), out);
        assertTrue(out.contains("[chat] You are not carrying a belt"), out);
        // The four Done replies are the two accepted deposits, the pig's withdrawal and the cow
        // sent to the belt.
        assertEquals(4, count(out, "[chat] Done"), out);
        // The cloud is reported empty at the first list and again at the last.
        assertEquals(2, count(out, "[chat] Your cloud is empty"), out);
        assertTrue(out.lines().anyMatch(l -> l.startsWith("[host] slot ") && l.contains("\"Pig\" {RenteRix:{Filled:1b")), out);
        assertTrue(out.lines().anyMatch(l -> l.contains("renterix:belt \"Ball Belt\"") && l.contains("MobName:\"Cow\"")), out);
        // Each move in or out of the cloud is backed up; the owner keeps the newest 4.
        assertTrue(out.contains("[chat] Backups of Dev (4):\n[chat] #7 Cow  Taken from cloud"), out);
        assertTrue(out.contains("[chat] #6 Pig  Taken from cloud") && out.contains("[chat] #4 Cow  Sent to cloud")
                && !out.contains("#3 Sheep"), out);
    }

    @Test
    void teamsSaveEditAndLoadFromBeltInventoryAndCloud() throws Exception {
        // With three team slots, the second copy overflows.
        config("{\"maxTeams\": 3}");
        // The sheep, cow and pig enter the cloud in that order and come back one by one from cloud
        // slot 1. So team Sheep holds one member and All holds three. Copy 2 becomes team #3, so
        // the second copy is refused. Delete 4 names no team.
        String out = run(List.of(), CATCH_THREE,
                "/gottacatch team save NoBelt",
                "/give renterix:belt",
                "slot 0", "/gottacatch cloud deposit",
                "slot 1", "/gottacatch cloud deposit",
                "slot 2", "/gottacatch cloud deposit",
                "/gottacatch cloud belt 1", "/gottacatch team save Sheep",
                "/gottacatch cloud belt 1", "/gottacatch cloud belt 1", "/gottacatch team save All",
                "/gottacatch team save ABCDEFGHIJKLMNOPQRSTUVWXY",
                "/gottacatch team save All",
                "/gottacatch team copy 2",
                "/gottacatch team copy 2",
                "/gottacatch team rename 3 Spare",
                "/gottacatch team delete 4",
                "/gottacatch team list",
                "/gottacatch team load 1",
                "/gottacatch team overwrite 3",
                "/gottacatch team delete 3");
        assertTrue(out.contains("[chat] You are not carrying a belt"), out);
        // The 25-letter name is refused as invalid.
        assertTrue(out.contains("[chat] Invalid team name"), out);
        assertTrue(out.contains("[chat] That name is taken"), out);
        assertTrue(out.contains("[chat] You have too many teams"), out);
        assertTrue(out.contains("[chat] Team not found"), out);
        assertTrue(out.contains("[chat] #1 Sheep  1 / 1 ready\n[chat] #2 All  3 / 3 ready\n[chat] #3 Spare  3 / 3 ready"), out);
        // Loading Sheep keeps the sheep on the belt and moves the cow and pig that were there to
        // the inventory.
        assertTrue(out.contains("[chat] Loaded 1 member(s); moved 2 to your inventory and 0 to the cloud"), out);

        // The teams are kept with the world; the loose balls go back by inventory and cloud.
        out = run(List.of(), List.of(),
                "/gottacatch team list",
                "slot 0", "/gottacatch cloud deposit",
                "/gottacatch team load 2",
                "/gottacatch cloud list",
                "/gottacatch team load 3");
        // Spare was overwritten and then deleted at the end of the first run, so only two teams
        // remain.
        assertTrue(out.contains("[chat] #1 Sheep  1 / 1 ready\n[chat] #2 All  3 / 3 ready\n"), out);
        assertFalse(out.contains("#3 Spare"), out);
        assertTrue(out.contains("[chat] Loaded 3 member(s); moved 0 to your inventory and 0 to the cloud"), out);
        assertTrue(out.contains("[chat] Your cloud is empty"), out);
        assertTrue(out.contains("[chat] Team not found"), out);
    }
}
