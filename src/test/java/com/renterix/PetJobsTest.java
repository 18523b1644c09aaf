package com.renterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pet behaviour and health, typed at the start command on two pets
 * caught with master balls and thrown out again: wolves #22 and #27 (pigs in one run), at about
 * (-1.8, 0, 2.8) and (1.8, 0, 2.8), the player at the origin (#1).
 */
class PetJobsTest {

    @TempDir
    Path game;

    private static final String[] PREP = {
        "/give renterix:master_vball 2",
        "/summon minecraft:%1$s 2 0 2", "/summon minecraft:%1$s -2 0 2",
        "look 2 0.4 2", "use", "skip 120", "look -2 0.4 2", "use", "skip 120",
        "slot 0", "look -2 0 3", "use", "skip 30", "slot 1", "look 2 0 3", "use", "skip 40", "entities"};
    private static final String AT_22 = "look -1.8 0.4 2.8", AT_27 = "look 1.8 0.4 2.8", AT_SKY = "look 0 30 -3";

    /** Prepares two pets of the given type, then types the lines; the config file is written first when given. */
    private String run(String mob, String config, String... lines) throws Exception {
        if (config != null) {
            Files.createDirectories(game.resolve("config"));
            Files.writeString(game.resolve("config/renterix.json"), "{\"configVersion\": 7, " + config + "}");
        }
        List<String> all = new ArrayList<>();
        for (String l : PREP) all.add(String.format(l, mob));
        all.addAll(List.of(lines));
        String out = HostRun.run(game, List.of(), all.toArray(String[]::new));
        assertEquals(2, count(out, "Caught "), out);
        assertTrue(out.contains("#22 minecraft:" + mob) && out.contains("#27 minecraft:" + mob), out);
        return out;
    }

    private static final Pattern ENTITY =
            Pattern.compile("\\[host\\] #(\\d+) \\S+ \"[^\"]*\" at (\\S+) (\\S+) (\\S+) hp ([\\d.]+)/\\S+ tags \\[([^\\]]*)\\]");

    /** Each line of each {@code entities} dump about entity #id: {x, z, hp}; its tags in {@link #tags}. */
    private static List<double[]> seen(String out, int id) {
        List<double[]> r = new ArrayList<>();
        Matcher m = ENTITY.matcher(out);
        while (m.find()) {
            if (Integer.parseInt(m.group(1)) == id)
                r.add(new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(4)), Double.parseDouble(m.group(5))});
        }
        return r;
    }

    private static List<String> tags(String out, int id) {
        List<String> r = new ArrayList<>();
        Matcher m = ENTITY.matcher(out);
        while (m.find()) if (Integer.parseInt(m.group(1)) == id) r.add(m.group(6));
        return r;
    }

    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    /** Each {@code inv} line of the slot, in order. */
    private static List<String> slot(String out, int slot) {
        return Stream.of(out.split("\n")).filter(l -> l.startsWith("[host] slot " + slot + ": ")).toList();
    }

    private static double health(String line) {
        Matcher m = Pattern.compile("Health:([\\d.]+)f").matcher(line);
        assertTrue(m.find(), line);
        return Double.parseDouble(m.group(1));
    }

    /** The player's health from each {@code nbt 1} dump. */
    private static List<Double> playerHealth(String out) {
        return Stream.of(out.split("\n")).filter(l -> l.startsWith("[host] {Pos:")).map(PetJobsTest::health).toList();
    }

    private static int count(String out, String text) {
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    private static List<String> chat(String out) {
        return Stream.of(out.split("\n")).filter(l -> l.startsWith("[chat] ")).map(l -> l.substring(7)).toList();
    }

    private static void inOrder(String out, String... messages) {
        List<String> chat = chat(out);
        int at = 0;
        for (String m : messages) {
            int i = chat.subList(at, chat.size()).indexOf(m);
            assertTrue(i >= 0, "missing in order: " + m + "\n" + out);
            at += i + 1;
        }
    }

    // Mode key, steering by mode: STAY holds, FOLLOW walks after the owner, then teleports past
    // followTeleportDistance once the release grace is over; no pet near: mode.none.
    @Test
    void modeKeyCyclesTheLookedAtPetAndStayFollowSteer() throws Exception {
        String out = run("wolf", null,
                AT_22, "key pet_command", "skip 1", "key pet_command", "skip 1", "key pet_command", "skip 1",
                "key pet_command", "skip 1", "entities",
                "tp 20 0 0", "skip 80", "entities",
                "skip 200", "tp 70 0 0", "skip 22", "entities",
                AT_SKY, "key pet_command", "skip 1", "tp 70 0 -60", "skip 1", "key pet_command", "skip 1");
        inOrder(out, "Wolf: Stay", "Wolf: Wander", "Wolf: Follow", "Wolf: Stay", "Wolf: Stay", "None of your mobs is close enough");
        assertTrue(last(tags(out, 22)).contains("gcatch_mode:STAY") && !last(tags(out, 27)).contains("gcatch_mode"), out);
        double[] set = seen(out, 22).get(1), stay = seen(out, 22).get(2), follower = seen(out, 27).get(2);
        assertTrue(Math.abs(stay[0] - set[0]) + Math.abs(stay[1] - set[1]) < 0.01, "STAY moved: " + out);
        assertTrue(follower[0] > 12 && follower[0] < 20, "FOLLOW did not walk after the owner: " + out);
        double[] far = last(seen(out, 27));
        assertTrue(Math.abs(far[0] - 70) <= 4.5 && Math.abs(far[1]) <= 4.5, "no teleport to the owner: " + out);
    }

    // Stance key: PASSIVE, GUARD, HUNT, and back to PASSIVE (INSTINCT is off by default). HUNT
    // pets hunt a wild hostile within huntRange, GUARD only once the owner fights it, PASSIVE never.
    @Test
    void stanceKeyGatesHuntingAndDefence() throws Exception {
        String out = run("wolf", null,
                AT_22, "key pet_stance", "skip 1", "key pet_stance", "skip 1", "key pet_stance", "skip 1",
                "key pet_stance", "skip 1",
                AT_27, "key pet_stance", "skip 1", "key pet_stance", "skip 1",
                "/summon minecraft:zombie 0 0 -3", "skip 80", "entities",
                "look 0 1 -3", "attack", "skip 60", "entities");
        inOrder(out, "Wolf stance: Passive", "Wolf stance: Guard", "Wolf stance: Hunt", "Wolf stance: Passive",
                "Wolf stance: Passive", "Wolf stance: Guard");
        assertTrue(tags(out, 22).get(1).contains("gcatch_stance:PASSIVE") && tags(out, 27).get(1).contains("gcatch_stance:GUARD"), out);
        assertEquals(20.0, seen(out, 29).get(0)[2], "a non-HUNT pet hunted: " + out);
        assertTrue(last(seen(out, 29))[2] < 19.0, "the GUARD pet did not join its owner's fight: " + out);
        double[] passive = last(seen(out, 22));
        assertTrue(Math.abs(passive[0] + 1.8) < 2 && passive[1] > 0, "the PASSIVE pet joined the fight: " + out);

        // Zombie pets: they hunt too, and being hostile they walk after their owner instead of
        // teleporting (hostilesTeleport is off).
        String hunt = HostRun.run(game.resolve("hunt"), List.of(), Stream.concat(
                Stream.of(PREP).map(l -> String.format(l, "zombie")),
                Stream.of("/summon minecraft:zombie 0 0 -14", "skip 100", "entities",
                        "/summon minecraft:zombie 0 0 -6", "skip 140", "entities", "tp 60 0 0", "skip 25", "entities"))
                .toArray(String[]::new));
        assertTrue(hunt.contains("#22 minecraft:zombie") && hunt.contains("#27 minecraft:zombie"), hunt);
        assertEquals(20.0, seen(hunt, 29).get(0)[2], "a hostile beyond huntRange was hunted: " + hunt);
        assertTrue(last(seen(hunt, 31))[2] < 20.0, "HUNT pets left a hostile within range alone: " + hunt);
        for (int pet : new int[] {22, 27}) assertTrue(last(seen(hunt, pet))[0] < 50, "a hostile pet teleported: " + hunt);
    }

    // Attack key: every fighter goes for the looked-at mob; looking at nothing cancels the orders.
    @Test
    void attackKeyOrdersFightersAndLookingAwayCancels() throws Exception {
        String out = run("wolf", null,
                "/summon minecraft:pig 0 0 8", "look 0 0.4 8", "key pet_attack", "skip 60", "entities",
                AT_SKY, "key pet_attack", "skip 30", "entities", "skip 60", "entities");
        inOrder(out, "2 mob(s) attacking Pig", "Attack orders cancelled");
        List<double[]> pig = seen(out, 29);
        assertTrue(pig.get(0)[2] < 10.0, "the ordered pets did not attack: " + out);
        assertEquals(pig.get(1)[2], pig.get(2)[2], "the pets kept attacking after the cancel: " + out);
    }

    // Damage rules and the attack key's refusals, on pigs (which cannot fight): the owner cannot hurt his own
    // pet, a pet cannot hurt its owner or an ally; a wild mob can be hurt.
    @Test
    void damageRulesAndAttackRefusals() throws Exception {
        String out = run("pig", null,
                "/summon minecraft:cow 0 0 -3",
                "look -1.8 0.4 2.8", "attack", "hurt me 3 22", "hurt 27 3 22", "hurt 29 3 22", "skip 1",
                "entities", "nbt 1",
                "look 0 0.4 -3", "key pet_attack", "skip 1",
                "tp 0 0 -60", "key pet_attack", "skip 1");
        assertEquals(10.0, last(seen(out, 22))[2], "the owner hurt his own pet: " + out);
        assertEquals(10.0, last(seen(out, 27))[2], "a pet hurt its ally: " + out);
        assertEquals(7.0, last(seen(out, 29))[2], "a pet's hit on a wild mob was cancelled: " + out);
        assertEquals(List.of(20.0), playerHealth(out), "a pet hurt its owner: " + out);
        inOrder(out, "None of your mobs can fight", "None of your mobs is nearby");
    }

    // Faint and safety store, revive click: a dying pet faints into its ball, which refuses to
    // release; a revive item brings it to revivePercent, a max revive to full; changing dimension,
    // the owner's death and leaving store the pets out in the world.
    @Test
    void faintReviveAndSafetyStores() throws Exception {
        String out = run("wolf", "\"reviveItemIds\": [\"minecraft:stone\"], \"revivePercent\": 50",
                "/give minecraft:stone 2", "/give minecraft:enchanted_golden_apple 1",
                "hurt 22 100", "skip 2", "entities", "inv",
                "slot 0", "look 0 0 3", "use", "skip 2",
                "invclick 38", "invclick 36", "invclick 38", "skip 1", "inv",
                "dim the_nether", "skip 1", "inv",
                "invclick 39", "invclick 37", "skip 1", "inv",
                "dim overworld", "slot 0", "look -2 0 3", "use", "skip 30", "slot 1", "look 2 0 3", "use", "skip 30",
                "entities", "hurt me 100", "skip 1", "inv");
        inOrder(out, "Wolf fainted!", "This mob has fainted and must be revived first", "Wolf was brought back to safety");
        assertEquals(1, seen(out, 22).size(), "the fainted pet is still out: " + out);
        String fainted = slot(out, 0).get(0);
        assertTrue(fainted.contains("\"Wolf (fainted)\"") && fainted.contains("Fainted:1b"), out);
        String revived = slot(out, 0).get(1);
        assertFalse(revived.contains("Fainted"), out);
        assertEquals(4.0, health(revived), "revivePercent 50 of 8: " + out);
        assertTrue(slot(out, 2).get(1).contains("1 x minecraft:stone"), "the revive item was not used up: " + out);
        assertEquals(List.of(5, 3), List.of(slot(out, 2).size(), slot(out, 3).size()), "the max revive item was not used up: " + out);
        assertTrue(slot(out, 1).get(2).contains("Fainted:1b"), "the dimension change did not store the pet: " + out);
        assertEquals(8.0, health(slot(out, 1).get(3)), "a max revive heals fully: " + out);
        assertEquals(3, count(out, "was brought back to safety"), "the owner's death did not store both pets: " + out);
        assertTrue(slot(out, 0).get(slot(out, 0).size() - 1).contains("Fainted:1b"), out);

        String relog = HostRun.run(game.resolve("relog"), List.of(), Stream.concat(
                Stream.of(PREP).map(l -> String.format(l, "wolf")), Stream.of("relog", "skip 1", "entities"))
                .toArray(String[]::new));
        assertEquals(2, count(relog, "Wolf was brought back to safety"), relog);
        assertEquals(List.of(1, 1), List.of(seen(relog, 22).size(), seen(relog, 27).size()), relog);
    }

    // A carried fainted ball revives on its own after autoReviveAfterTicks (to 1 HP), then heals
    // storedHealPercentPerSecond of its max health each second.
    @Test
    void carriedBallsReviveAndHeal() throws Exception {
        String out = run("wolf", "\"autoReviveAfterTicks\": 100, \"storedHealPercentPerSecond\": 10",
                "hurt 22 100", "skip 60", "inv", "skip 80", "inv", "skip 39", "inv");
        inOrder(out, "Wolf fainted!", "Wolf has revived");
        assertEquals(0.0, health(slot(out, 0).get(0)), "a fainted ball healed: " + out);
        double revived = health(slot(out, 0).get(1));
        assertTrue(revived >= 1.0 && revived <= 1.0 + 0.8 * 4, out);
        assertEquals(revived + 1.6, health(slot(out, 0).get(2)), 0.01, "10%/s of 8 over 2 s: " + out);
    }

    // Click gesture (PLAIN_CLICK; not on a wild mob, not with a ball in hand), whistle (use: mode,
    // sneaking: stance, HUNT to INSTINCT when allowed), and the damage rules with ownerCanHurtPokemobs: the owner
    // may hurt his pet, and the pet's retaliation at him is vetoed.
    @Test
    void clickGestureWhistleInstinctAndOwnerHits() throws Exception {
        String out = run("wolf", "\"modeGesture\": \"PLAIN_CLICK\", \"allowInstinctStance\": true, \"ownerCanHurtPokemobs\": true",
                "slot 5", AT_22, "use", "skip 1",
                "/summon minecraft:pig 0 0 -2", "look 0 0.4 -2", "use", "skip 1",
                "/give renterix:whistle", "/give renterix:master_vball", "slot 3", AT_22, "use", "skip 60", "entities",
                "slot 2", "tp 0 0 -5", AT_27, "use", "skip 12",
                "sneak on", "use", "skip 12", "use", "skip 12", "use", "skip 12", "use", "skip 12", "sneak off",
                "tp 0 0 0", "skip 1", "entities", "look 27", "attack", "skip 40", "entities", "nbt 1");
        inOrder(out, "Stay", "Wolf: Stay", "Wolf stance: Instinct", "Wolf stance: Passive", "Wolf stance: Guard",
                "Wolf stance: Hunt");
        assertEquals(1, count(out, "[chat] Stay"), "a click on a wild mob, or with a ball in hand, cycled a mode: " + out);
        assertTrue(out.contains("[sound] renterix:pet.whistle"), out);
        assertTrue(tags(out, 22).get(1).contains("gcatch_mode:STAY"), out);
        assertTrue(last(tags(out, 27)).contains("gcatch_stance:HUNT"), out);
        List<double[]> pet = seen(out, 27);
        double[] before = pet.get(pet.size() - 2), hit = last(pet);
        assertEquals(7.0, hit[2], "ownerCanHurtPokemobs let no hit through: " + out);
        assertTrue(Math.abs(hit[0] - before[0]) + Math.abs(hit[1] - before[1]) < 0.01, "the STAY pet went for its owner: " + out);
        assertEquals(List.of(20.0), playerHealth(out), out);
    }
}
