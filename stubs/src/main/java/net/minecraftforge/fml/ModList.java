// Stand-in for Forge's ModList, written from this project's call sites (not the real Forge).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private static volatile Set<String> loaded = Set.of("minecraft", "forge", "renterix");

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in setter for the host: the loaded mod ids ("minecraft", "forge" and "renterix" are always kept). */
    public static void setLoadedMods(Collection<String> ids) {
        Set<String> s = new LinkedHashSet<>(Set.of("minecraft", "forge", "renterix"));
        s.addAll(ids);
        loaded = Set.copyOf(s);
    }

    /** Stand-in: the loaded mod ids. */
    public static Set<String> loadedMods() {
        return loaded;
    }
}
