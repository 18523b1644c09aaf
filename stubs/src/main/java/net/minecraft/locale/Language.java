// Stand-in for Minecraft 1.20.1's Language, written from this project's call sites (not the real game).
// Reads assets/<ns>/lang/en_us.json (ns: minecraft, renterix) from the thread context class loader.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final String[] NAMESPACES = {"minecraft", "renterix"};
    private static volatile Language instance;

    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    /**
     * Loads on first use here, while Minecraft loads its default when the class initialises and
     * replaces it through inject.
     */
    public static Language m_128107_() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                l = instance;
            }
        }
        return l;
    }

    /** Stand-in: drop the loaded table; the next lookup reads the files again. */
    public static void reload() { instance = null; }

    private static Language load() {
        Map<String, String> table = new HashMap<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Language.class.getClassLoader();
        for (String ns : NAMESPACES) {
            try {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                        // Values are kept as written, while Minecraft's loader also turns %d and
                        // %f style placeholders into %s.
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (Exception e) {
                System.err.println("Couldn't read language file for " + ns + ": " + e);
            }
        }
        return new Language(table);
    }

    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    public String m_118919_(String key, String fallback) { return table.getOrDefault(key, fallback); }

    public boolean m_6722_(String key) { return table.containsKey(key); }
}
