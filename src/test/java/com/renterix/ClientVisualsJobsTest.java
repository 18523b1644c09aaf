package com.renterix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client's visuals in the frames of the start command: renderers, particles, the render mixins, the
 * boss-capture shake, the tooltip preview, the portraits and the client reset.
 */
class ClientVisualsJobsTest {

    @TempDir
    Path game;

    /** The n-th {@code frame} dump. */
    private static String frame(String out, int n) {
        String[] frames = out.split("\\[host\\] frame ", -1);
        return frames[n + 1].split("\n\\[(?!host\\]  )", 2)[0];
    }

    private static boolean has(String text, String regex) {
        return Pattern.compile(regex).matcher(text).find();
    }

    /** A flying ball, a capture and a recall beam, a released mob's marker, a placed ball, an armed trap. */
    @Test
    void renderersParticlesAndMixinEffectsThroughCaptureReleaseAndRecall() throws Exception {
        String out = HostRun.run(game, List.of(),
                "/give renterix:master_vball 1", "/give renterix:voxelball 1", "/summon minecraft:cow 0 0 3",
                "look 3", "use", "skip 2", "frame", "skip 100",
                "look 0 0 4", "use", "skip 30", "frame", "use", "skip 3", "frame", "skip 40",
                "sneak on", "look 0 0 2", "use", "slot 1", "look 2 0 2", "use", "sneak off", "look 2 0 2", "use",
                "skip 12", "frame");
        String caught = frame(out, 0);
        // the mob being absorbed is drawn red and smaller than its one-block box
        assertTrue(has(caught, "#3 minecraft:cow Living: \\S+solid.png\\] 16 vertices color ff0000 height 0\\.\\d\\d;"), out);
        assertTrue(caught.contains("VoxelballRenderer: item renterix:master_vball;"), out);
        assertTrue(has(caught, "RetrievalBeamRenderer: \\S+beam.png\\] [1-9]\\d* vertices"), out);
        assertTrue(has(caught, "particles \\{GlowDustParticle=[1-9]\\d*\\} [1-9]\\d* vertices"), out);
        // released: drawn as itself, with the spinning diamond of an owned mob over it
        String released = frame(out, 1);
        assertTrue(has(released, "minecraft:cow Living: \\S+cow.png\\] 16 vertices color ffffff height 1.00; "
                + "debug_quads 32 vertices"), out);
        String recall = frame(out, 2);
        assertTrue(has(recall, "RetrievalBeamRenderer: \\S+beam.png\\] [1-9]\\d* vertices"), out);
        assertTrue(has(recall, "minecraft:cow Living: \\S+solid.png\\] 16 vertices color ff0000"), out);
        String placed = frame(out, 3);
        // a filled master ball: tier 3 * 3 + state 0, unclamped
        assertTrue(placed.contains("PlacedBallRenderer: item renterix:captured_mob renterix:variant=9.0;"), out);
        assertTrue(placed.contains("CaptureTrapRenderer: item renterix:trap_voxelball_bottom; "
                + "item renterix:trap_voxelball_top;"), out);
        assertTrue(placed.contains("GlowDustParticle"), out);
        assertFalse(out.contains("Exception"), out);
    }

    /** A boss pulled into a trap shakes the camera and narrows the field of view. */
    @Test
    void bossCaptureShakesTheCameraAndNarrowsTheFov() throws Exception {
        List<String> lines = new java.util.ArrayList<>(List.of(
                "/give renterix:master_vball 1", "sneak on", "look 0 0 -3", "use", "sneak off", "look 3", "use",
                "frame", "/summon minecraft:wither 0 0 -4", "hurt 5 1000"));
        for (int i = 0; i < 20; i++) lines.addAll(List.of("skip 4", "frame"));
        String out = HostRun.run(game, List.of(), lines.toArray(String[]::new));
        assertTrue(out.contains("[chat] The trap is pulling in Wither..."), out);
        assertTrue(frame(out, 0).startsWith("fov 70.00 tilt 0.00"), out);
        assertTrue(has(out, "frame fov 6\\d\\.\\d\\d "), out);
        assertTrue(has(out, "frame fov \\S+ tilt (0\\.[1-9]|[1-9])"), out);
        // the boss's palette tint, and the sparkles and shockwaves the server sent
        assertTrue(has(out, "minecraft:wither Living: \\S+solid.png\\] 16 vertices color (?!ffffff)"), out);
        assertTrue(out.contains("SparkleParticle=") && out.contains("ShockwaveParticle="), out);
    }

    /** A hovered ball's tooltip preview, portraits on the slot and in the dex, reset on relog. */
    @Test
    void tooltipPreviewPortraitsAndClientReset() throws Exception {
        String out = HostRun.run(game, List.of(),
                "/give renterix:master_vball 1", "/summon minecraft:cow 0 0 3", "look 3", "use", "skip 100",
                "key inventory", "skip 1", "mouse 349 301", "skip 2", "screen", "close",
                "relog", "key inventory", "skip 3", "screen", "close", "bind mobdex 77", "key mobdex", "skip 3", "screen");
        String[] screens = out.split("\\[host\\] screen ");
        assertTrue(screens[1].startsWith("InventoryScreen") && screens[1].contains("text \"Holds a captured mob\""), out);
        assertTrue(screens[1].contains("item Cow x1 at 347,299\n[host]   image renterix:mobicon/0 at 353,299 10x10"), out);
        assertTrue(screens[1].contains("entity Cow at "), out);
        // no world between leaving and joining: the portraits were dropped and are made again
        assertTrue(screens[2].contains("image renterix:mobicon/1 at 353,299"), out);
        assertTrue(screens[3].startsWith("MobDexScreen") && screens[3].contains("image renterix:mobicon/2"), out);
    }
}
