// Stand-in for Minecraft 1.20.1's TagKey, written from this project's call sites (not the real game).
// Members are read from data/<ns>/tags/<registry folder>/<path>.json on the thread context class loader.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * Makes a new key on every call, while the game interns keys, so here equality rests on
     * equals, which compares the registry by identity.
     */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public ResourceKey<? extends Registry<T>> f_203867_() { return registry; }
    public ResourceLocation f_203868_() { return location; }

    /** Stand-in: whether the entry id is in this tag (tags read from the class path, cached). */
    public boolean contains(ResourceLocation id) {
        return resolve(folder(registry.m_135782_()), location, new HashSet<>()).contains(id);
    }

    /** Stand-in: forget cached tag contents (e.g. after the host changes the class path). */
    public static void clearCache() { CACHE.clear(); }

    static String folder(ResourceLocation registryName) {
        String p = registryName.m_135815_();
        return switch (p) {
            case "entity_type" -> "entity_types";
            case "item" -> "items";
            case "block" -> "blocks";
            case "fluid" -> "fluids";
            case "game_event" -> "game_events";
            default -> p;
        };
    }

    private static Set<ResourceLocation> resolve(String folder, ResourceLocation tag, Set<ResourceLocation> visiting) {
        String cacheKey = folder + "|" + tag;
        Set<ResourceLocation> cached = CACHE.get(cacheKey);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) return out;
        String file = "data/" + tag.m_135827_() + "/tags/" + folder + "/" + tag.m_135815_() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = TagKey.class.getClassLoader();
        try {
            for (URL url : Collections.list(cl.getResources(file))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement e : values) {
                        // An object entry is read by its id alone: its required flag is ignored
                        // and no id is checked against a registry, whereas the game fails to load
                        // a tag missing a required entry.
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (v.startsWith("#")) out.addAll(resolve(folder, new ResourceLocation(v.substring(1)), visiting));
                        else out.add(new ResourceLocation(v));
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Couldn't read tag " + tag + " (" + folder + "): " + e);
        }
        visiting.remove(tag);
        CACHE.put(cacheKey, out);
        return out;
    }

    @Override public boolean equals(Object o) {
        return o instanceof TagKey<?> t && t.registry == registry && t.location.equals(location);
    }
    @Override public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }
    @Override public String toString() { return "TagKey[" + registry.m_135782_() + " / " + location + "]"; }
}
