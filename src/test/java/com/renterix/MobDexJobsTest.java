package com.renterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MobDex as a player reaches it: its key, the dex, cloud, teams and activity tabs (clicks on the
 * 854x480 screen, typed text), the dex saved per player, the client reset on leaving, and the UI demo.
 */
class MobDexJobsTest {

    @TempDir
    Path game;

    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** The n-th {@code screen} dump (from the end when n < 0). */
    private static String screen(String out, int n) {
        String[] dumps = out.split("\\[host\\] screen ", -1);
        String[] dump = dumps[n < 0 ? dumps.length + n : n + 1].split("\n");
        StringBuilder b = new StringBuilder(dump[0]);
        for (int i = 1; i < dump.length && dump[i].startsWith("[host]   "); i++) b.append('\n').append(dump[i]);
        return b.toString();
    }

    private void config(String json) throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/renterix.json"), "{\"configVersion\":7," + json + "}");
    }

    /** Two master balls catch a (hurt) cow and a zombie, whose balls drop where they hit; the belt is in slot 0. */
    private static final List<String> CATCH_TWO = List.of(
            "/give renterix:belt 1", "/give renterix:master_vball 2",
            "/summon minecraft:cow 3 0 3", "/summon minecraft:zombie -3 0 3", "hurt 3 4",
            "slot 1", "look 3", "use", "skip 80", "look 5", "use", "skip 80",
            "tp -1.6 0 2", "skip 5", "tp 1.6 0 2", "skip 5", "tp 0 0 0");

    /**
     * Ball tooltip and bar; the key is unbound until bound (and the
     * binding kept), and does nothing over another screen; dex grid, favorite, the species' sound, search; deposit (two presses), withdraw to the belt,
     * swap with a belt card, withdraw to the inventory; activity;
     * the dex and the closing tab saved per player; a locked cloud when cloudAccess is not anywhere.
     */
    @Test
    void dexCloudAndActivityFromTheKey() throws Exception {
        config("\"floatingItem\":false");
        List<String> lines = new java.util.ArrayList<>(CATCH_TWO);
        lines.addAll(List.of(
                "slot 0", "sneak on", "use", "sneak off", "mouse 341 294", "screen",
                "key mobdex", "bind mobdex 77", "key mobdex", "skip 2", "screen", "close",
                "key mobdex", "skip 5", "screen",
                "click 280 160", "click 714 121", "click ♪", "skip 3", "click 450 118", "type zom", "skip 1", "screen",
                "click 420 90", "skip 3", "click 500 170", "click 650 366", "screen", "click 650 366", "skip 3",
                "click 200 170", "click 650 348", "click 650 348", "skip 3",
                "click 500 170", "click Deposit", "click Confirm?", "skip 3",
                "click 469 133", "click 200 170", "click Swap", "click Confirm?", "skip 3",
                "click 200 170", "click To inventory", "click Confirm?", "skip 3",
                "click 660 90", "skip 2", "screen", "close"));
        String out = HostRun.run(game, List.of(), lines.toArray(String[]::new));

        String belt = screen(out, 0);
        assertTrue(Pattern.compile("item Cow x1 at \\d+,\\d+ bar \\d+/13").matcher(belt).find(), out);
        assertTrue(belt.contains("\"Holds a captured mob\"") && belt.contains("\"Owner: Dev\""), out);
        assertTrue(Pattern.compile("\"Health: [6-9] / 10\"").matcher(belt).find(), out);
        assertTrue(out.contains("[host] key.renterix.mobdex is not bound"), out);
        assertTrue(screen(out, 1).startsWith("BeltScreen"), out);

        String dex = screen(out, 2);
        assertTrue(dex.startsWith("MobDexScreen") && dex.contains("text \"2/16\""), out);
        assertTrue(dex.contains("text \"Cow\" at 273,181") && dex.contains("text \"Zombie\" at 322,181"), out);
        // the portraits were made on the first frame's request, so no card falls back to "?"
        assertFalse(dex.contains("text \"?\""), out);
        assertTrue(out.contains("[sound] minecraft:entity.cow.ambient"), out);
        String found = screen(out, 3);
        assertTrue(found.contains("text \"Favorites\" at 133,182\n[host]   text \"1\""), out);
        assertTrue(found.contains("text \"#003\"") && found.contains("text \"Attempts\""), out);
        assertTrue(found.contains("text \"016\"") && !found.contains("text \"003\""), out);
        assertTrue(screen(out, 4).contains("\"Send Zombie to the cloud?\""), out);
        String activity = screen(out, 5);
        assertTrue(activity.contains("text \"5 / 60\""), out);
        assertTrue(activity.contains("\"Taken to your inventory\" at 191,134") && activity.contains("\"Swapped\" at 191,154"), out);
        assertTrue(activity.contains("\"Taken to your belt\" at 191,194") && activity.contains("\"Sent to the cloud\" at 191,214"), out);
        assertEquals(5, count(activity, "text \"Done\""), out);

        Path data;
        try (Stream<Path> files = Files.list(game.resolve("world/data"))) {
            data = files.filter(f -> f.getFileName().toString().startsWith("renterix_mobdata_")).findFirst().orElseThrow();
        }
        String saved = NbtIo.m_128937_(data.toFile()).toString();
        assertTrue(saved.contains("SchemaVersion:1") && saved.contains("Tab:\"ACTIVITY\""), saved);
        assertTrue(saved.matches("(?s).*Species:\"minecraft:cow\"[^}]*Favorite:1b.*"), saved);
        assertTrue(saved.contains("Species:\"minecraft:zombie\""), saved);

        config("\"floatingItem\":false,\"cloudAccess\":\"item\"");
        out = HostRun.run(game, List.of(), "key mobdex", "skip 5", "screen", "click 300 90", "skip 2", "screen",
                "click 420 90", "skip 2", "screen");
        assertTrue(screen(out, 0).contains("\"Nothing yet\""), out);
        assertTrue(screen(out, 1).contains("text \"2/16\""), out);
        assertTrue(screen(out, 2).contains("\"Cloud locked\""), out);
    }

    /**
     * A typed team name (none, no team), members added from the cloud tab (refused twice: one
     * already in, a full two-slot team), moved, loaded onto the belt in team order, duplicated, made a
     * favourite, renamed (a taken name refused), overwritten and deleted after a confirm; leaving clears
     * the client's activity.
     */
    @Test
    void teamsAndTheClientResetOnLeaving() throws Exception {
        config("\"floatingItem\":false,\"beltSlots\":2");
        String out = HostRun.run(game, List.of(),
                "/give renterix:belt 1", "/give renterix:master_vball 3",
                "/summon minecraft:cow 3 0 3", "/summon minecraft:pig -3 0 3", "/summon minecraft:zombie 0 0 4",
                "slot 1", "look 3", "use", "skip 80", "look 5", "use", "skip 80", "look 7", "use", "skip 80",
                "tp -1.6 0 2", "skip 5", "tp 1.6 0 2", "skip 5", "tp 0 0 4", "skip 5", "tp 0 0 0",
                "bind mobdex 77", "key mobdex", "skip 5", "click 545 90", "skip 3", "click 150 352", "skip 3", "screen",
                "click 200 333", "type Granja", "click 150 352", "skip 3",
                "click 200 137", "click 420 90", "skip 3",
                "click 500 170", "click 590 330", "skip 3", "click 500 190", "click 590 330", "skip 3",
                "click 590 330", "skip 3", "screen", "click 500 210", "click Add to team", "skip 3", "screen",
                "click 545 90", "skip 3", "screen", "click 500 160", "click 690 366", "skip 3",
                "click 400 366", "click 400 366", "skip 3", "screen",
                "click Duplicate", "skip 3", "click Favorite", "skip 3",
                "click 200 333", "type Granja (2)", "click Rename", "skip 3", "screen",
                "click 200 333", "type Cueva", "click Rename", "skip 3", "click Overwrite", "click Confirm?", "skip 3",
                "screen", "click 300 371", "screen", "click 300 371", "skip 3", "screen", "close",
                "relog", "key mobdex", "skip 5", "click 660 90", "skip 2", "screen", "inv");
        assertTrue(screen(out, 0).contains("text \"0 / 10\""), out);
        assertTrue(screen(out, 1).contains("\"Add to team: That mob is already in the team\""), out);
        assertTrue(screen(out, 2).contains("\"Add to team: The team is full\""), out);
        String members = screen(out, 3);
        assertTrue(members.contains("text \"2/2\"") && members.contains("\"2 ready, 0 out, 0 missing\""), out);
        assertTrue(members.contains("\"Pig\" at 386,137") && members.contains("\"Cow\" at 386,159"), out);
        String loaded = screen(out, 4);
        assertTrue(loaded.contains("\"Cow\" at 386,137") && loaded.contains("\"Pig\" at 386,159"), out);
        assertEquals(2, count(loaded, "text \"Belt\""), out);
        assertTrue(loaded.contains("\"Loaded 2, skipped 0; moved 0 to your inventory and 0 to the cloud\""), out);
        String taken = screen(out, 5);
        assertTrue(taken.contains("\"★ Granja\" at 134,131") && taken.contains("\"Granja (2)\" at 134,149"), out);
        assertTrue(taken.contains("\"Rename: That name is taken\""), out);
        assertTrue(screen(out, 6).contains("\"★ Cueva\"") && screen(out, 6).contains("\"Team overwritten\""), out);
        assertTrue(screen(out, 7).contains("\"Delete team Cueva?\""), out);
        assertTrue(screen(out, 8).contains("text \"1 / 10\"") && screen(out, 8).contains("\"Team deleted\""), out);
        assertTrue(screen(out, 9).contains("text \"0 / 60\"") && screen(out, 9).contains("\"Nothing yet\""), out);
        String beltLine = out.substring(out.indexOf("renterix:belt \"Ball Belt\" {"));
        assertTrue(beltLine.indexOf("EntityId:\"minecraft:cow\"") < beltLine.indexOf("EntityId:\"minecraft:pig\""), out);
    }

    /** The cloud's search box keeps its focus when the server's page rebuilds the screen. */
    @Test
    void cloudSearchKeepsWhatIsTyped() throws Exception {
        String out = HostRun.run(game, List.of(), "/give renterix:master_vball 1", "/summon minecraft:cow 3 0 3",
                "look 3", "use", "skip 80", "/gottacatch cloud deposit", "bind mobdex 77", "key mobdex", "skip 3",
                "click Cloud", "skip 2", "click Search...", "type p", "skip 2", "type ig", "skip 2", "screen");
        assertTrue(screen(out, 0).contains("text \"pig\"") && screen(out, 0).contains("\"Nothing matches\""), out);
    }

    /** A capture made while the MobDex is open reaches it as a delta. */
    @Test
    void aCaptureUpdatesTheOpenDex() throws Exception {
        String out = HostRun.run(game, List.of(), "bind mobdex 77", "/give renterix:master_vball 1",
                "/summon minecraft:cow 6 0 6", "look 3", "use", "key mobdex", "skip 5", "screen", "skip 100", "screen");
        assertTrue(screen(out, 0).contains("text \"0/16\"") && screen(out, 1).contains("text \"1/16\""), out);
    }

    /**
     * From the title screen the UI demo loads the world "demo", seeds its empty dex, writes the
     * four screenshots and stops; a real dex is kept.
     */
    @Test
    void uiDemoSeedsAnEmptyDexOnly() throws Exception {
        String out = HostRun.run(game, List.of("-Drenterix.uidemo=true", "--title", "--world", "demo"), "skip 1000");
        assertTrue(out.contains("[uidemo] pantalla: net.minecraft.client.gui.screens.TitleScreen")
                && out.contains("[host] joined demo"), out);
        assertTrue(out.contains("[uidemo] mobDex de Dev llena con datos de prueba"), out);
        for (String tab : List.of("dex", "cloud", "teams", "activity"))
            assertTrue(Files.size(game.resolve("screenshots/mobdex_" + tab + "_gui1.png")) > 1000, out);
        assertTrue(out.contains("[uidemo] capturas hechas, cerrando") && out.contains("[host] stopped"), out);
        out = HostRun.run(game, List.of("--world", "demo"), "bind mobdex 77", "key mobdex", "skip 5", "click 300 90", "skip 2", "screen",
                "click 420 90", "skip 3", "screen",
                "click 545 90", "skip 3", "screen");
        assertTrue(screen(out, 0).contains("text \"9/16\""), out);
        assertTrue(screen(out, 1).contains("text \"4 / 300\"") && screen(out, 1).contains("\"Rex  \""), out);
        assertTrue(screen(out, 2).contains("\"★ Nether\"") && screen(out, 2).contains("\"Granja\""), out);

        Path other = game.resolve("other");
        HostRun.run(other, List.of(), "/give renterix:master_vball 1", "/summon minecraft:cow 3 0 3", "look 3", "use",
                "skip 80");
        out = HostRun.run(other, List.of("-Drenterix.uidemo=true"), "skip 1000");
        assertFalse(out.contains("llena con datos de prueba"), out);
        assertTrue(Files.exists(other.resolve("screenshots/mobdex_activity_gui1.png")), out);
    }
}
