package com.renterix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start command loads the mod as Forge would: init, config, registration, commands, self-tests. */
class StartupTest {

    @TempDir
    Path game;

    @Test
    void startsOnForgeAndAnswersCommandsInEnglish() throws Exception {
        String out = HostRun.run(game, List.of(), "/gottacatch cloud list", "/gottacatch nosuch");
        assertTrue(out.contains("Inicializado sobre Forge. Modo: standalone."), out);
        assertTrue(Files.exists(game.resolve("config/renterix.json")), out);
        assertTrue(out.contains("[chat] Your cloud is empty"), out);
        assertTrue(out.contains("[chat] Incorrect argument for command"), out);
    }

    /** The client renderer mixin runs in the game's entity pass: a mob being absorbed is tinted. */
    @Test
    void rendererMixinTintsAnAbsorbedMob() throws Exception {
        String out = HostRun.run(game, List.of(),
                "/give renterix:master_vball 1", "/summon minecraft:cow 3 0 3", "look 3", "use", "skip 80");
        assertTrue(out.contains("Caught Cow!"), out);
        assertTrue(out.contains("Silueta de absorción activa"), out);
    }

    /** A new config file carries the current version, so the next start keeps the user's edits. */
    @Test
    void aNewConfigIsNotMigratedAgain() throws Exception {
        HostRun.run(game, List.of());
        Path config = game.resolve("config/renterix.json");
        String written = Files.readString(config);
        assertTrue(written.contains("\"configVersion\": 7") && written.contains("minecraft:enchanted_golden_apple"), written);
        Files.writeString(config, written.replaceAll(",\\s*\"minecraft:enchanted_golden_apple\"", ""));
        String out = HostRun.run(game, List.of());
        assertFalse(Files.readString(config).contains("minecraft:enchanted_golden_apple"), out);
    }

    @Test
    void selfTestsPassAndHalt() throws Exception {
        String out = HostRun.run(game, List.of("-Drenterix.selftest=mobdex", "-Drenterix.selftest.halt=true"));
        assertTrue(out.contains("RESUMEN: ") && out.contains(" PASS, 0 FAIL"), out);
        assertTrue(out.contains("[host] stopped"), out);
    }
}
