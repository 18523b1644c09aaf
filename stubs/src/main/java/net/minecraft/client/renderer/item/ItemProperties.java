// Stand-in for Minecraft 1.20.1's ItemProperties, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation id, ClampedItemPropertyFunction fn) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(id, fn);
    }

    // Stand-in lookup (null when the item has no such property).
    public static ClampedItemPropertyFunction standInGet(Item item, ResourceLocation id) {
        Map<ResourceLocation, ClampedItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(id);
    }

    // Stand-in: every property of the item (empty when none).
    public static Map<ResourceLocation, ClampedItemPropertyFunction> standInAll(Item item) {
        return PROPERTIES.getOrDefault(item, Map.of());
    }
}
