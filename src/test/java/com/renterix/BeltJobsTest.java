/*
 * End-to-end tests that drive the game through HostRun with scripted player commands, then search
 * the printed text for screen, inventory, entity and chat dumps. Each test builds its script from
 * the shared CATCH_TWO and FILL prefixes plus its own lines, and run concatenates them in that
 * order. The slicing helpers narrow the output before asserting: after jumps to the n-th marker
 * and upTo cuts at the next one, so a check sees one screen or dump and not text printed later.
 * Clicks aim at slot centres, 8 pixels past the top-left corners given above.
 */
package com.renterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The belt as a player uses it from the start command: its menu and screen, right-click release and
 * recall, tooltip and bar, the held-key HUD with wheel and throw, and a belt worn in a Curios slot.
 * The belt menu is 272x148 in the middle of the 854x480 frame: belt slot i at (305 + 22i, 192),
 * hotbar slot c at (299 + 18c, 288).
 */
class BeltJobsTest {

    /**
     * JUnit gives each test a new directory; every run inside one test uses the same one, so a
     * later run in that test works in the directory an earlier run left behind.
     */
    @TempDir
    Path game;

    /** Catches a cow and a pig (hotbar slots 2 and 3) with master balls; the belt is in slot 1. */
    private static final List<String> CATCH_TWO = List.of(
            "/give renterix:master_vball 3", "/give renterix:belt",
            "/summon minecraft:cow 0 0 3", "/summon minecraft:pig 2 0 3",
            "slot 0", "look 0 0.5 3", "use", "skip 60", "look 2 0.5 3", "use", "skip 100");

    /** Opens the belt (sneak + use) and shift-clicks the cow and the pig into it, then closes it. */
    private static final List<String> FILL = List.of(
            "slot 1", "sneak on", "use", "skip 2", "shift on", "click 343 296", "skip 1", "click 361 296",
            "skip 1", "shift off", "close", "skip 1", "sneak off");

    /**
     * The setup lines come first and the extra lines follow; options such as --mods curios are
     * passed to HostRun unchanged.
     */
    private String run(List<String> options, List<String> setup, String... lines) throws Exception {
        List<String> all = new ArrayList<>(setup);
        all.addAll(Arrays.asList(lines));
        return HostRun.run(game, options, all.toArray(new String[0]));
    }

    private static List<String> join(List<String> a, List<String> b) {
        // A new list is built, so the shared constant lists are never modified.
        List<String> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    /** What was printed after the n-th (from 1) occurrence of marker. */
    private static String after(String out, String marker, int n) {
        // Each search starts one past the previous hit; if any occurrence up to n is missing the
        // test fails and prints the whole output.
        int at = -1;
        for (int i = 0; i < n; i++) {
            at = out.indexOf(marker, at + 1);
            assertTrue(at >= 0, "no " + marker + " #" + n + " in:\n" + out);
        }
        // The returned text starts with the marker itself and runs to the end of the output.
        return out.substring(at);
    }

    private static String upTo(String out, String marker) {
        // Without the marker the whole string comes back, so a missing end marker never fails;
        // when found, the marker is excluded.
        int at = out.indexOf(marker);
        return at < 0 ? out : out.substring(0, at);
    }

    private static int count(String s, String part) {
        // Limit -1 keeps trailing empty parts, so parts minus one is the occurrence count: "a,b,"
        // split on "," gives 3 parts, hence 2.
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void menuTakesFilledBallsShowsTheHoveredOneAndWritesTheBeltOnClose() throws Exception {
        // Clicks at x 343 and 361 on row 296 hit hotbar slots 2 and 3 (299 + 18c + 8), the cow and
        // pig balls, which shift moves into the belt; mouse 335 200 hovers belt slot 1 (305 + 22 +
        // 8).
        String out = run(List.of(), CATCH_TWO,
                "slot 1", "sneak on", "use", "skip 2", "shift on", "click 343 296", "skip 1", "click 361 296",
                "skip 1", "shift off", "mouse 335 200", "wait 5", "screen", "close", "skip 1", "inv",
                // the belt itself picked up from its slot closes the menu: it cannot be thrown and emptied
                "use", "skip 2", "click 325 296", "click 100 100", "click 313 200", "click 397 296", "skip 1",
                "close", "skip 1", "inv", "entities");
        // The screen text runs from the first BeltScreen header up to the inventory dump, so later
        // screens cannot satisfy these checks.
        String screen = upTo(after(out, "[host] screen BeltScreen \"Ball Belt\"", 1), "[host] selected slot");
        // 2 balls over a capacity of 7, the capacity shown when no config file lowers it.
        assertTrue(screen.contains("text \"2 / 7\""), screen);
        // Belt slots 0 and 1 are drawn at x 305 and 327, 22 apart.
        assertTrue(screen.contains("item Cow x1 at 305,192") && screen.contains("item Pig x1 at 327,192"), screen);
        // the info panel follows the hovered ball (belt slot 1): its name, health and status
        assertTrue(screen.contains("text \"Pig\" at 5") && screen.contains("text \"10 / 10\"")
                && screen.contains("text \"Ready\""), screen);
        String inv = after(out, "[host] selected slot", 1);
        // The first dump shows the belt in hotbar slot 1 holding captured balls in its Belt tag.
        assertTrue(inv.contains("slot 1: 1 x renterix:belt \"Ball Belt\" {Belt:{Items:[{id:\"renterix:captured_mob\""), inv);
        assertTrue(inv.contains("MobName:\"Cow\"") && inv.contains("MobName:\"Pig\""), inv);
        // Slots 2 and 3 must be empty, so the balls were moved into the belt and not copied.
        assertFalse(inv.contains("slot 2:") || inv.contains("slot 3:"), inv);
        // The second dump comes after the belt was picked up from its own slot: it is back in slot
        // 1 with both mobs, nothing landed in slot 5 and no item entity was dropped.
        String picked = after(out, "[host] selected slot", 2);
        assertTrue(picked.contains("slot 1: 1 x renterix:belt") && picked.contains("MobName:\"Cow\"")
                && picked.contains("MobName:\"Pig\""), picked);
        assertFalse(picked.contains("slot 5:") || picked.contains("minecraft:item"), picked);
    }

    @Test
    void ballsBeyondALoweredCapacityStayWhenTheMenuEditsTheBelt() throws Exception {
        // This run only catches and fills; the next run starts from what it saved.
        run(List.of(), join(CATCH_TWO, FILL));
        // The config directory already exists from the first run, so only the file is written;
        // capacity drops to 1 while two balls are stored.
        Files.writeString(game.resolve("config/renterix.json"), "{\"beltSlots\": 1}");
        // the cow is in the one slot, the pig beyond it: the cow is taken out and put back
        String out = run(List.of(), List.of(), "slot 1", "sneak on", "use", "skip 2",
                "click 379 200", "skip 1", "click 379 200", "skip 1", "close", "skip 1", "inv");
        // Only the belt's own line is checked: after the cow was taken out and put back, both mobs
        // must remain.
        String belt = upTo(after(out, "slot 1: 1 x renterix:belt", 1), "\n");
        assertTrue(belt.contains("MobName:\"Cow\"") && belt.contains("MobName:\"Pig\""), belt);
    }

    @Test
    void beltSlotsRefuseEmptyAndPlainBallsAndStopAtCapacity() throws Exception {
        Files.createDirectories(game.resolve("config"));
        // With one slot the belt slot is centred: top-left x 371, centre x 379.
        Files.writeString(game.resolve("config/renterix.json"), "{\"beltSlots\": 1}");
        // Shift-clicks try hotbar slot 4 (299 + 72 + 8 = 379, the plain ball), then the cow and
        // the pig; only the cow fits.
        String out = run(List.of(), CATCH_TWO, "/give renterix:voxelball",
                // one slot (centred at x 379); hotbar: belt 1, cow 2, pig 3, plain ball 4
                "slot 1", "sneak on", "use", "skip 2", "shift on",
                "click 379 296", "click 343 296", "click 361 296", "skip 1", "shift off", "screen",
                "close", "skip 1", "sneak off", "look 0 0 4", "use", "skip 2",
                // the ball just thrown is empty: taken out, it cannot go back in
                "sneak on", "use", "skip 2", "click 379 200", "skip 1", "click 379 200", "mouse 600 400", "skip 1",
                "screen", "close", "skip 1", "inv");
        String full = upTo(after(out, "[host] screen BeltScreen", 1), "[host] selected slot");
        // substring(1) skips the first header's opening character, so upTo stops at the second
        // BeltScreen dump rather than at the first.
        String firstScreen = upTo(full.substring(1), "[host] screen BeltScreen");
        // The cow sits in the belt slot, while the pig and plain ball stay in hotbar slots 3 and
        // 4, drawn at 353 and 371 (299 + 18c).
        assertTrue(firstScreen.contains("text \"1 / 1\"") && firstScreen.contains("item Cow x1 at 371,192")
                && firstScreen.contains("item Pig x1 at 353,288")
                && firstScreen.contains("item Voxelball x1 at 371,288"), full);
        String refused = after(out, "[host] screen BeltScreen", 2);
        // The second screen shows 0 / 1 and nothing at the belt slot: the ball emptied by the
        // throw was refused when clicked back.
        assertTrue(refused.contains("text \"0 / 1\"") && !refused.contains("at 371,192"), refused);
        String inv = after(out, "[host] selected slot", 1);
        // The empty cow ball ended in the inventory, and the belt's Items list is empty.
        assertTrue(inv.contains("\"Cow (empty)\"") && inv.contains("renterix:belt \"Ball Belt\" {Belt:{Items:[]"), inv);
    }

    @Test
    void rightClickReleasesThenRecallsTheSelectedBallAndAnEmptyBeltSaysSo() throws Exception {
        // The first use releases the belt's selected ball, the second recalls it; the belt given
        // afterwards lands empty in slot 2 and is used from there.
        String out = run(List.of(), join(CATCH_TWO, FILL),
                "look 0 0 4", "use", "skip 40", "entities", "inv", "use", "skip 60", "entities", "inv",
                "/give renterix:belt", "slot 2", "use", "skip 1");
        // "[host] #" starts an entities dump, so this is the first entity list after the release.
        String released = after(out, "[host] #", 1);
        assertTrue(released.contains("minecraft:cow \"Cow\"") && released.contains("gcatch_link:"), released);
        // Only the cow came out: no pig appears before the first inventory dump.
        assertFalse(upTo(released, "[host] selected slot").contains("minecraft:pig"), released);
        String belt = upTo(after(out, "slot 1: 1 x renterix:belt", 1), "\n");
        // The released ball stays in the belt as Filled:0b, still naming its mob.
        assertTrue(belt.contains("Filled:0b") && belt.contains("MobName:\"Cow\""), belt);
        // Text between the two inventory dumps holds the second entities dump, which must no
        // longer show the cow.
        String between = upTo(after(out, "[host] selected slot", 1).substring(1), "[host] selected slot");
        assertFalse(between.contains("minecraft:cow \"Cow\" at"), between);
        String recalled = after(out, "[host] selected slot", 2);
        String beltAfter = upTo(after(recalled, "slot 1: 1 x renterix:belt", 1), "\n");
        // After the recall no belt entry is Filled:0b.
        assertEquals(0, count(beltAfter, "Filled:0b"), beltAfter);
        assertTrue(out.contains("[chat] No ball selected on the belt"), out);
    }

    @Test
    void tooltipListsTheBallsAndTheBarShowsTheFill() throws Exception {
        // mouse 325 296 hovers the filled belt in hotbar slot 1 and mouse 343 296 the new empty
        // one in slot 2, each followed by a screen dump with its tooltip.
        String out = run(List.of(), join(CATCH_TWO, FILL),
                "/give renterix:belt", "sneak on", "use", "skip 2", "mouse 325 296", "skip 1", "screen",
                "mouse 343 296", "skip 1", "screen");
        // The first tooltip is cut before the next BeltScreen dump so the second belt's lines
        // cannot match.
        String full = upTo(after(out, "[host] screen", 1), "[host] screen BeltScreen \"Ball Belt\"\n  text \"Pick");
        assertTrue(full.contains("text \"Balls: 2 / 7\"") && full.contains("text \" • Cow\"")
                && full.contains("text \" • Pig\"") && full.contains("text \"Sneak + right-click: open the belt\""), full);
        // With 2 of 7 balls stored the belt item reports bar 4/13.
        assertTrue(full.contains("item Ball Belt x1 at 317,288 bar 4/13"), full);
        String empty = after(out, "[host] screen", 2);
        assertTrue(empty.contains("text \"Balls: 0 / 7\"") && empty.contains("text \"Empty: put captured balls in it\""), empty);
        // The empty belt's line ends right after its position, so no bar is drawn.
        assertTrue(empty.contains("item Ball Belt x1 at 335,288\n"), empty);
    }

    @Test
    void heldBeltKeyShowsTheHudWheelSelectsAndUseThrows() throws Exception {
        // hold belt shows the HUD; scroll -1 moves its selection from cow to pig; use, with a
        // master ball held in slot 0, throws the belt's pig.
        String out = run(List.of(), join(CATCH_TWO, FILL),
                "slot 0", "hold belt", "skip 1", "hud", "scroll -1", "skip 1", "hud",
                "look 0 0 4", "use", "skip 40", "release belt", "skip 1", "entities", "inv");
        // Cut at the first Pig text, so these checks see the HUD before the scroll.
        String first = upTo(after(out, "[host]   text", 1), "[host]   text \"Pig\"");
        assertTrue(first.contains("text \"Cow\"") && first.contains("text \"100%\"")
                && first.contains("text \"Choose\"") && first.contains("text \"Throw\""), first);
        assertTrue(after(out, "[host]   text \"Pig\"", 1).contains("text \"100%\""), out);
        String entities = after(out, "[host] #", 1);
        assertTrue(entities.contains("minecraft:pig \"Pig\"") && entities.contains("gcatch_link:"), entities);
        String inv = after(out, "[host] selected slot", 1);
        // the wheel moved the belt's selection, not the hotbar's; use threw the belt's ball, not the held one
        assertTrue(inv.startsWith("[host] selected slot 0") && inv.contains("slot 0: 1 x renterix:master_vball"), inv);
        // Selected:1 is the pig's index, and its entry is now Filled:0b.
        assertTrue(inv.contains("Selected:1") && inv.contains("Filled:0b,EntityId:\"minecraft:pig\""), inv);
    }

    @Test
    void beltWornInACuriosSlotIsTheOneTheKeyUses() throws Exception {
        // The filled belt goes into a Curios slot and a second, empty belt is given, so the key
        // must pick the worn one.
        String out = run(List.of("--mods", "curios"), join(CATCH_TWO, FILL),
                "curio belt", "/give renterix:belt", "slot 0", "hold belt", "skip 1", "hud",
                "look 0 0 4", "use", "skip 40", "release belt", "entities", "inv");
        assertTrue(out.contains("[host] curios belt: Ball Belt"), out);
        // The HUD dumped after the Curios message shows the cow from the worn belt.
        assertTrue(upTo(after(out, "[host] curios belt", 1), "[host] #").contains("text \"Cow\""), out);
        String entities = after(out, "[host] #", 1);
        assertTrue(entities.contains("minecraft:cow \"Cow\"") && entities.contains("gcatch_link:"), entities);
        // the worn belt left the hotbar; the belt given after it is empty
        String inv = after(out, "[host] selected slot", 1);
        // The line ends right after the name, so the hotbar belt carries no Belt tag.
        assertTrue(inv.contains("slot 1: 1 x renterix:belt \"Ball Belt\"\n"), inv);
    }

    @Test
    void withoutAWornBeltTheKeyShowsNothingAndUseGoesToTheHeldItem() throws Exception {
        // No Curios mod is started, so curio belt only reports it missing, and with no worn belt
        // the use throws the held master ball at the cow.
        String out = run(List.of(), List.of(),
                "curio belt", "/give renterix:master_vball", "/summon minecraft:cow 0 0 3", "look 0 0.5 3",
                "hold belt", "skip 1", "hud", "use", "skip 100", "inv");
        assertTrue(out.contains("[host] Curios is not present (start with --mods curios)"), out);
        // No Throw text means the belt HUD was never drawn.
        assertFalse(out.contains("text \"Throw\""), out);
        assertTrue(out.contains("[chat] Caught Cow!"), out);
        assertTrue(after(out, "[host] selected slot", 1).contains("renterix:captured_mob \"Cow\""), out);
    }
}
