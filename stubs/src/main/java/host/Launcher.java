// Stand-in host's launcher (not Forge's): loads the mod as Forge would, then runs host.game.Game beside it.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;

/**
 * {@code host.Launcher [--mod DIR] [--mods curios,cobblemon] [-Dkey=value ...] [game options]}.
 * Builds the mixin-applying loader over the stand-in and the mod (the mod's MANIFEST names its mixin
 * configs, as on Forge), hides the optional mods that were not named, and hands over to the game.
 */
public final class Launcher {
    private Launcher() { }

    public static void main(String[] args) throws Exception {
        Path mod = Path.of("mod/target/classes");
        List<String> optional = new ArrayList<>();
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.startsWith("-D")) {
                int eq = a.indexOf('=');
                System.setProperty(a.substring(2, eq < 0 ? a.length() : eq), eq < 0 ? "true" : a.substring(eq + 1));
            } else if (a.equals("--mod")) mod = Path.of(args[++i]);
            else if (a.equals("--mods")) optional.addAll(List.of(args[++i].split(",")));
            else rest.add(a);
        }
        if (System.getProperty("org.slf4j.simpleLogger.logFile") == null)
            System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        if (!optional.contains("curios")) MixinClassLoader.hide("top.theillusivec4.curios.");
        if (!optional.contains("cobblemon")) MixinClassLoader.hide("com.cobblemon.");
        URL stubs = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
        MixinClassLoader loader = MixinHost.start(List.of(stubs, mod.toUri().toURL()), mixinConfigs(mod), "CLIENT");
        Thread.currentThread().setContextClassLoader(loader);
        loader.loadClass("host.game.Game")
                .getMethod("main", Path.class, List.class, List.class)
                .invoke(null, mod, optional, rest);
    }

    /** The MixinConfigs attribute of the mod's manifest. */
    private static List<String> mixinConfigs(Path mod) throws IOException {
        Path mf = mod.resolve("META-INF/MANIFEST.MF");
        if (!Files.exists(mf)) return List.of();
        try (InputStream in = Files.newInputStream(mf)) {
            String v = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
            return v == null ? List.of() : List.of(v.trim().split("\\s*,\\s*"));
        }
    }
}
