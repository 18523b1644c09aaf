/*
 * Starts host.Launcher in a child JVM using this test's class path, passing the mod classes, the
 * game directory and the options. It writes every line to the launcher's input at once and then
 * closes that input. When the launcher exits, it returns everything the launcher printed.
 */
package com.renterix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the start command's launcher in its own JVM, types the given lines and returns what it printed. */
final class HostRun {
    private HostRun() {}

    static String run(Path gameDir, List<String> options, String... lines) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "host.Launcher", "--mod", Path.of("target/classes").toAbsolutePath().toString(),
                "--game-dir", gameDir.toString()));
        cmd.addAll(options);
        Path out = Files.createTempFile("host", ".log");
        // Output goes to a file rather than a pipe, so the launcher cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try (OutputStream in = p.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // A launcher still running after two minutes is killed, and its log is shown in the
        // failure.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError("the launcher did not stop:\n" + Files.readString(out));
        }
        return Files.readString(out);
    }
}
