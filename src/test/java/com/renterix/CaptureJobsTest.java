/*
 * End-to-end capture tests: each optionally writes a config file, drives HostRun with typed
 * commands and checks the printed outcome lines, chat messages, entity lists and inventory dumps.
 * Outcome lines read ball=... mob=... hp=current/max -> RESULT and are matched literally, and
 * entity ids such as #22 depend on the exact order of summons and spawns in each script. The text
 * helpers return one inventory dump, the first regex match or an occurrence count, so assertions
 * can target one part of the output.
 */
package com.renterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Capture, release, recall, placed balls, capture traps, boss traps and Cobblemon balls, typed at the
 * start command as a player would.
 */
class CaptureJobsTest {

    /**
     * Runs within one test share this directory, which lets a later run load the world an earlier
     * run saved.
     */
    @TempDir
    Path game;

    private void config(String json) throws Exception {
        Files.createDirectories(game.resolve("config"));
        // The fields are spliced after configVersion 7, so json must be comma-separated fields
        // without braces, for example "maxBounces":1.
        Files.writeString(game.resolve("config/renterix.json"), "{\"configVersion\":7," + json + "}");
    }

    private static int count(String out, String text) {
        // Limit -1 keeps trailing empty parts, so parts minus one is the occurrence count.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    /** The n-th {@code inv} dump (from the end when n < 0): the selected slot and the slot lines after it. */
    private static String inv(String out, int n) {
        // Splitting on the header leaves the text before the first dump at index 0, so dump n sits
        // at n + 1; with three dumps the array has 4 entries and n = -1 picks index 3.
        String[] dumps = out.split("\\[host\\] selected slot", -1);
        String dump = dumps[n < 0 ? dumps.length + n : n + 1];
        StringBuilder b = new StringBuilder();
        // The first line, the rest of the header, is always kept; collection stops at the first
        // later line that is not a slot line.
        for (String l : dump.split("\n")) {
            if (b.length() > 0 && !l.startsWith("[host] slot ")) break;
            b.append(l).append('\n');
        }
        return b.toString();
    }

    private static String line(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        // No match gives an empty string.
        return m.find() ? m.group() : "";
    }

    /** The CaptureManager outcomes (rates, HP weight, blacklist, boss by health, busy target). */
    @Test
    void thrownBallsResolveIntoEachOutcome() throws Exception {
        // Rate 1.0 makes the cow always succeed and 0.0 the pig always fail, the chicken is
        // blacklisted (IGNORE), threshold 20 makes the 20-hp zombie a boss, and maxBounces 1 lets
        // a second bounce break the ball.
        config("\"perMobBaseRate\":{\"minecraft:cow\":1.0,\"minecraft:pig\":0.0},"
                + "\"blacklist\":[\"minecraft:item\",\"minecraft:experience_orb\",\"minecraft:chicken\"],"
                + "\"bossHealthThreshold\":20.0,\"maxBounces\":1");
        String out = HostRun.run(game, List.of(),
                "/give renterix:voxelball 6", "/give renterix:super_vball 1", "/give renterix:ultra_vball 1",
                "/give renterix:master_vball 1",
                "/summon minecraft:cow 0 0 3", "/summon minecraft:pig 3 0 3", "/summon minecraft:chicken -3 0 3",
                "/summon minecraft:zombie 0 0 -3",
                // a second ball at the cow while it is being captured drops as an item
                "look 3", "use", "skip 2", "use", "skip 2", "entities", "skip 100",
                "look 7", "use", "skip 20", "look 9", "use", "skip 20",
                "slot 1", "look 5", "use", "skip 150", "entities",
                "slot 2", "look 9", "use", "skip 150",
                "hurt 9 16", "slot 0", "look 9", "use", "skip 150", "tp 0 0 -2", "skip 30", "inv",
                "/gottacatch backup list",
                // a master ball bounces off a boss above a quarter of its health; the second bounce breaks it
                "tp 0 0 -20", "/summon minecraft:warden 0 0 -16", "/summon minecraft:wither 4 0 -18",
                "slot 3", "look 0 1 -16", "use", "skip 60");
        // The master ball bounces off the warden and the wither at full health, and the bounce
        // limit breaks it.
        assertTrue(out.contains("ball=renterix:master_vball mob=minecraft:warden hp=500.0/500.0 -> BALL_BOUNCE"), out);
        assertTrue(out.contains("ball=renterix:master_vball mob=minecraft:wither hp=300.0/300.0 -> BALL_BOUNCE"), out);
        assertTrue(out.contains("[chat] The ball bounced too many times and broke"), out);
        assertTrue(out.contains("mob=minecraft:cow hp=10.0/10.0 -> SUCCESS (prob=1.00"), out);
        assertTrue(out.contains("[chat] Caught Cow!"), out);
        // Exactly one cow outcome: the second ball, thrown while the cow was being captured,
        // produced none.
        assertEquals(1, count(out, "mob=minecraft:cow "), out);
        // That second ball's item entity is listed before the catch message.
        assertTrue(out.substring(0, out.indexOf("[chat] Caught Cow!")).contains("minecraft:item \"Item\""), out);
        assertTrue(out.contains("mob=minecraft:chicken hp=4.0/4.0 -> IGNORE"), out);
        assertTrue(out.contains("mob=minecraft:zombie hp=20.0/20.0 -> BALL_BREAK"), out);
        assertTrue(out.contains("[chat] The ball shattered against the boss"), out);
        // The super ball meets the pig's 0.0 rate and fails.
        assertTrue(out.contains("ball=renterix:super_vball mob=minecraft:pig hp=10.0/10.0 -> FAIL (prob=0.00"), out);
        assertTrue(out.contains("[chat] Pig broke free!"), out);
        assertTrue(out.contains("ball=renterix:ultra_vball mob=minecraft:zombie hp=20.0/20.0 -> BALL_BOUNCE"), out);
        assertTrue(out.contains("[chat] The ball bounced off the boss"), out);
        // at a fifth of its health the boss-by-health zombie is caught at 0.4 * (1 + 0.8 * 2), clamped to 1
        assertTrue(out.contains("ball=renterix:voxelball mob=minecraft:zombie hp=4.0/20.0 -> SUCCESS (prob=1.00"), out);
        // After the pig escapes, the pig and the blacklisted chicken are still in the world.
        String escaped = out.substring(out.indexOf("[chat] Pig broke free!"));
        assertTrue(escaped.contains("minecraft:pig \"Pig\""), out);
        assertTrue(escaped.contains("minecraft:chicken \"Chicken\""), out);
        String inv = inv(out, -1);
        // The cow's ball records the voxelball that caught it and the owner name Dev.
        assertTrue(line(inv, "renterix:captured_mob \"Cow\".*").contains("BallId:\"renterix:voxelball\""), out);
        assertTrue(line(inv, "renterix:captured_mob \"Cow\".*").contains("OwnerName:\"Dev\""), out);
        // The zombie caught by health ends in the hostile captured-ball item.
        assertTrue(inv.contains("renterix:captured_mob_hostile \"Zombie\""), out);
        assertTrue(out.contains("mobDex: Dev captura minecraft:cow"), out);
        // Dev's backup list reports two entries, the cow listed first.
        assertTrue(out.contains("[chat] Backups of Dev (2):") && out.contains("#1 Cow  Captured"), out);
    }

    /** A server stopped mid-capture gives the mob back as it was and takes the ball away. */
    @Test
    void aCaptureCutByStoppingLeavesNoFrozenMob() throws Exception {
        // The first run quits 20 ticks into a master-ball capture; the second run loads the same
        // directory to inspect the cow.
        HostRun.run(game, List.of(), "/give renterix:master_vball 1", "/summon minecraft:cow 2 0 2", "look 2 0.5 2",
                "use", "skip 20", "quit");
        String out = HostRun.run(game, List.of(), "entities", "nbt 1");
        assertTrue(out.contains("#1 minecraft:cow") && !out.contains("renterix:voxelball"), out);
        // The cow must not keep the invulnerable, no-AI or no-gravity flags, and no ball entity is
        // left.
        assertTrue(out.contains("Invulnerable:0b") && !out.contains("NoAI:1b") && !out.contains("NoGravity:1b"), out);
    }

    /** Release two mobs, faint refusal, far recall, too far, beam recall, placed balls. */
    @Test
    void releaseRecallAndPlaceBalls() throws Exception {
        String out = HostRun.run(game, List.of(),
                "/give renterix:master_vball 2", "/summon minecraft:cow 0 0 3", "/summon minecraft:sheep 2 0 3",
                "look 3", "use", "look 5", "use", "skip 100",
                "look 0 0 4", "use", "skip 12", "slot 1", "use", "skip 40", "entities", "inv",
                // the released cow faints back into its ball, which then refuses to release
                "hurt 22 100", "skip 2", "slot 0", "use",
                // far from the sheep: the locator brings it back
                "slot 1", "tp 200 0 200", "use", "skip 5",
                // released and left before it was ever seen: too far
                "tp 0 0 0", "skip 12", "use", "tp 500 0 500", "skip 12", "use",
                // back beside it: the beam pulls it in
                "tp 0 0 0", "skip 2", "use", "skip 2", "entities", "skip 60", "inv",
                "sneak on", "look 0 0 2", "use", "look 1 0 2", "slot 0", "use", "skip 2", "entities", "inv",
                "sneak off", "look 0 0 2.1", "use", "look 1 0 2.1", "attack", "entities", "inv");
        // The released cow is entity #22 in this script, and the sheep is #27.
        String released = line(out, "#22 minecraft:cow .*");
        assertTrue(released.contains("gcatch_owner:") && released.contains("gcatch_link:"), out);
        assertTrue(line(out, "#27 minecraft:sheep .*").contains("gcatch_link:"), out);
        // The cow's link UUID is kept here to match it against the fainted ball later.
        String link = line(released, "gcatch_link:[0-9a-f-]+").substring("gcatch_link:".length());
        String empty = line(inv(out, 0), "\"Cow \\(empty\\)\".*");
        // While its mob is out, the empty cow ball carries no EntityData.
        assertFalse(empty.contains("EntityData"), out);
        assertTrue(inv(out, 0).contains("\"Sheep (empty)\""), out);
        assertTrue(out.contains("[chat] Cow fainted!"), out);
        assertTrue(out.contains("[chat] This mob has fainted and must be revived first"), out);
        assertTrue(out.contains("[chat] Sheep came back from afar"), out);
        assertTrue(out.contains("[chat] Your mob is too far away"), out);
        assertTrue(out.contains("renterix:retrieval_beam"), out);
        // In the second dump the sheep is back in its ball, marked Filled:1b.
        assertTrue(inv(out, 1).contains("\"Sheep\" {RenteRix:{Filled:1b"), out);
        // The fainted cow's ball keeps the same link the released cow carried.
        assertTrue(line(inv(out, 1), "\"Cow \\(fainted\\)\".*").contains("gcatch_link:" + link), out);
        assertEquals(2, count(out, "renterix:placed_ball \"Placed Ball\""), out);
        // The third dump has no captured balls: both were placed as entities.
        assertFalse(inv(out, 2).contains("captured_mob"), out);
        // Attacking the placed balls returned both, and no entity dump follows the last
        // placed_ball mention.
        assertTrue(inv(out, 3).contains("\"Sheep\"") && inv(out, 3).contains("\"Cow (fainted)\""), out);
        assertFalse(out.substring(out.lastIndexOf("placed_ball")).contains("[host] #"), out);
    }

    /** Traps arm and disarm, boss traps break or catch, the dragon is left alone, not_yours. */
    @Test
    void trapsAndBossTraps() throws Exception {
        // With bossTrapNonMasterChance at 0, the elder guardian facing a voxelball trap breaks it
        // instead of being caught.
        config("\"bossTrapNonMasterChance\":0.0");
        String out = HostRun.run(game, List.of(),
                "/give renterix:voxelball 3", "/give renterix:master_vball 1",
                "sneak on", "look 0 0 3", "use", "look 3 0 3", "use", "look -3 0 3", "use",
                "slot 1", "look 0 0 -3", "use", "sneak off",
                "look 3", "use", "look 9", "use", "look 5", "use", "use", "sneak on", "look 5", "use", "sneak off",
                "look 7", "use", "inv",
                "/summon minecraft:elder_guardian 0 0 6", "/summon minecraft:ender_dragon 0 0 -5",
                // the wither is summoned first: the others' loot takes entity ids
                "/summon minecraft:cow 0 0 -3", "/summon minecraft:wither 0 0 -4",
                "hurt 11 1000", "hurt 13 1000", "hurt 15 1000", "skip 25", "entities", "hurt 17 1000", "skip 40", "entities",
                "skip 100", "entities", "tp 0 0 -2", "skip 30", "inv", "advancements");
        // Four traps were armed; the one sneak pick-up is the single disarm.
        assertEquals(4, count(out, "[chat] Trap armed"), out);
        assertEquals(1, count(out, "[chat] Trap disarmed"), out);
        // the sneak pick-up gave one voxelball back
        assertTrue(line(out, "slot 0: .*").contains("1 x renterix:voxelball"), out);
        assertTrue(out.contains("mob=minecraft:elder_guardian ball=renterix:voxelball -> ROTA"), out);
        assertTrue(out.contains("[chat] Elder Guardian broke the trap!"), out);
        // The dragon and the cow never produce a trap outcome line.
        assertFalse(out.contains("mob=minecraft:ender_dragon") || out.contains("mob=minecraft:cow"), out);
        // Between the guardian breaking its trap and the wither's outcome, traps #3 and #5 are
        // gone and #9 remains.
        String first = out.substring(out.indexOf("broke the trap!"), out.indexOf("mob=minecraft:wither"));
        assertFalse(first.contains("#3 renterix:capture_trap") || first.contains("#5 renterix:capture_trap"), out);
        assertTrue(first.contains("#9 renterix:capture_trap"), out);
        // Two experience orbs exist at that point.
        assertEquals(2, count(first, "minecraft:experience_orb"), out);
        assertTrue(out.contains("mob=minecraft:wither ball=renterix:master_vball -> CAPTURA"), out);
        assertTrue(out.contains("[chat] The trap is pulling in Wither..."), out);
        // 40 ticks after its death the wither is still held, with no experience dropped
        String held = out.substring(out.indexOf("pulling in Wither"), out.indexOf("captured by Dev's trap"));
        // The dead wither stays where it was summoned, at 0 health, while the trap holds it.
        assertTrue(held.contains("minecraft:wither \"Wither\" at 0.0 0.0 -4.0 hp 0.0/300.0"), out);
        assertTrue(held.contains("renterix:retrieval_beam"), out);
        assertEquals(2, count(held, "minecraft:experience_orb"), out);
        // the others dropped their loot; the wither in the trap drops none
        assertTrue(count(first, "minecraft:item") > 0 && count(held, "minecraft:item") == count(first, "minecraft:item"), out);
        assertTrue(out.contains("[chat] Wither was captured by Dev's trap!"), out);
        String after = out.substring(out.indexOf("captured by Dev's trap"));
        // Once captured, the wither and trap #9 are gone, and the orb count is still 2.
        assertFalse(after.contains("minecraft:wither \"Wither\"") || after.contains("#9 renterix:capture_trap"), out);
        assertEquals(2, count(after, "minecraft:experience_orb"), out);
        String wither = line(inv(out, -1), "renterix:captured_mob_hostile \"Wither\".*");
        // stored at half health (bossReviveHpFraction), then healed 2%/s in the inventory
        assertTrue(wither.matches(".*Health:1[56]\\d\\.0f.*") && wither.contains("OwnerName:\"Dev\""), out);
        assertTrue(wither.contains("BallId:\"renterix:master_vball\""), out);
        // The capture_boss advancement trigger fired once.
        assertTrue(out.contains("[host] trigger renterix:capture_boss fired 1"), out);

        // A second player, Other, without operator rights, tries the trap at -3 0 3: the use is
        // refused and the trap stays.
        String other = HostRun.run(game, List.of("--name", "Other", "--no-op"), "tp 0 0 0", "look -3 0.1 3", "use", "entities");
        assertTrue(other.contains("[chat] This trap belongs to Dev"), other);
        assertTrue(other.contains("renterix:capture_trap \"Capture Trap\" at -3.0 0.0 3.0"), other);
    }

    /** With the Cobblemon stand-in a poke ball catches a plain mob; a Pokémon is left to Cobblemon. */
    @Test
    void cobblemonBallsCatchPlainMobs() throws Exception {
        config("\"perMobBaseRate\":{\"minecraft:cow\":1.0}");
        // One poke ball catches the cow, then the second poke ball and the voxelball are thrown at
        // the Pokémon, which never gets an outcome line.
        String out = HostRun.run(game, List.of("--mods", "cobblemon"),
                "/give cobblemon:poke_ball 2", "/give renterix:voxelball 1",
                "/summon minecraft:cow 0 0 3", "/summon cobblemon:pokemon 3 0 3",
                "look 3", "use", "skip 150", "look 5", "use", "skip 20", "slot 1", "look 5", "use", "skip 20",
                "tp 0 0 2", "skip 30", "entities", "inv");
        // Both log lines, printed in Spanish at startup, confirm the Cobblemon integration is
        // active.
        assertTrue(out.contains("Inicializado sobre Forge. Modo: integrado con Cobblemon."), out);
        assertTrue(out.contains("Cobblemon detectado: Mixin de captura activado."), out);
        assertTrue(out.contains("ball=cobblemon:poke_ball mob=minecraft:cow hp=10.0/10.0 -> SUCCESS"), out);
        assertTrue(out.contains("[chat] Caught Cow!"), out);
        assertFalse(out.contains("mob=cobblemon:pokemon"), out);
        // The Pokémon stays where it was summoned, at full health.
        assertTrue(out.contains("cobblemon:pokemon \"entity.cobblemon.pokemon\" at 3.0 0.0 3.0 hp 20.0/20.0"), out);
        // The cow's ball records the poke ball as its BallId.
        assertTrue(line(inv(out, -1), "renterix:captured_mob \"Cow\".*").contains("BallId:\"cobblemon:poke_ball\""), out);
    }
}
