// Stand-in for Minecraft 1.20.1's VanillaEntityLoot (not the real game): the loot tables of the vanilla mobs the
// stand-in has, each item rolled in a count range; no looting, conditions or functions.
package net.minecraft.data.loot.packs;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

public final class VanillaEntityLoot {
    private record Roll(String item, int min, int max) { }

    /** By the mob's type id; bees, wolves, villagers and the ender dragon drop nothing. */
    private static final Map<String, List<Roll>> TABLES = Map.ofEntries(
            Map.entry("chicken", List.of(new Roll("feather", 0, 2), new Roll("chicken", 1, 1))),
            Map.entry("cow", List.of(new Roll("leather", 0, 2), new Roll("beef", 1, 3))),
            Map.entry("pig", List.of(new Roll("porkchop", 1, 3))),
            Map.entry("sheep", List.of(new Roll("mutton", 1, 2), new Roll("white_wool", 1, 1))),
            Map.entry("creeper", List.of(new Roll("gunpowder", 0, 2))),
            Map.entry("elder_guardian", List.of(new Roll("prismarine_shard", 0, 2), new Roll("wet_sponge", 1, 1))),
            Map.entry("enderman", List.of(new Roll("ender_pearl", 0, 1))),
            Map.entry("skeleton", List.of(new Roll("arrow", 0, 2), new Roll("bone", 0, 2))),
            Map.entry("spider", List.of(new Roll("string", 0, 2), new Roll("spider_eye", 0, 1))),
            Map.entry("zombie", List.of(new Roll("rotten_flesh", 0, 2))),
            Map.entry("warden", List.of(new Roll("sculk_catalyst", 1, 1))),
            Map.entry("wither", List.of(new Roll("nether_star", 1, 1))));

    private VanillaEntityLoot() { }

    /** Stand-in: the paths of the items the tables name (Items registers them). */
    public static Set<String> itemPaths() {
        Set<String> out = new LinkedHashSet<>();
        TABLES.values().forEach(rolls -> rolls.forEach(r -> out.add(r.item())));
        return out;
    }

    /** Stand-in: one roll of the type's table (empty for a type with none). */
    public static List<ItemStack> roll(EntityType<?> type, RandomSource random) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        List<ItemStack> out = new ArrayList<>();
        if (id == null || !id.m_135827_().equals("minecraft")) return out;
        for (Roll r : TABLES.getOrDefault(id.m_135815_(), List.of())) {
            int count = r.min() + random.m_188503_(r.max() - r.min() + 1);
            if (count > 0) out.add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", r.item())), count));
        }
        return out;
    }
}
