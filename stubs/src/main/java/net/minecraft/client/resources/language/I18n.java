// Stand-in for Minecraft 1.20.1's I18n, written from this project's call sites (not the real game).
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

// Client translations: en_us.json of the "minecraft" and "renterix" namespaces on the classpath, plus any the host adds.
public class I18n {
    private static final Map<String, String> LANG = new HashMap<>();
    private static boolean loaded;

    private static synchronized void ensureLoaded() {
        if (loaded) return;
        loaded = true;
        for (String ns : new String[] {"minecraft", "renterix"}) {
            standInLoad(I18n.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json"));
        }
    }

    // Stand-in: adds the entries of a lang JSON stream (closed afterwards; null is ignored).
    public static synchronized void standInLoad(InputStream in) {
        if (in == null) return;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) LANG.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception e) {
            // a broken file adds nothing
        }
    }

    public static synchronized void standInPut(String key, String value) {
        ensureLoaded();
        LANG.put(key, value);
    }

    // exists
    public static boolean m_118936_(String key) {
        ensureLoaded();
        return LANG.containsKey(key);
    }

    // get
    public static String m_118938_(String key, Object... args) {
        ensureLoaded();
        String pattern = LANG.getOrDefault(key, key);
        try {
            return args.length == 0 ? pattern : String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }
}
