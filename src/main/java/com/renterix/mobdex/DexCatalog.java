package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.jetbrains.annotations.Nullable;

/**
 * El listado de la mobDex: qué criaturas puede tener una entrada.
 *
 * <p>Sale del registro de tipos de entidad, guardado como identificadores (`minecraft:pig`) en orden.
 * Entra todo tipo cuya categoría no sea {@code MISC}, más los del tag {@link #EXTRA}; quedan fuera
 * los de Cobblemon, los del tag {@link #EXCLUDED} y los de la lista de exclusión del config.
 */
public final class DexCatalog {

    /** Tipos que cuentan como mob aunque su categoría sea {@code MISC}. */
    public static final TagKey<EntityType<?>> EXTRA = TagKey.m_203882_(Registries.f_256939_,
            GottaCatchemall.id("mobdex_extra"));

    /** Excepciones: tipos que no cuentan como mob aunque su categoría sea otra. */
    public static final TagKey<EntityType<?>> EXCLUDED = TagKey.m_203882_(Registries.f_256939_,
            GottaCatchemall.id("mobdex_excluded"));

    /**
     * ids and idSet are built together in build() and cleared together in clear(); both are null
     * until the first query.
     */
    @Nullable
    private static List<String> ids;      //el listado ordenado, inmutable
    @Nullable
    private static Set<String> idSet;     //el mismo listado para las comprobaciones rápidas

    private DexCatalog() {
    }

    /** El listado ordenado de identificadores; se construye perezoso la primera vez. */
    public static List<String> speciesIds(MinecraftServer server) {
        // The server argument is not read; the list comes from the global registry, current tags
        // and config at build time.
        if (ids == null) {
            build();
        }
        return ids;
    }

    public static boolean contains(MinecraftServer server, String speciesId) {
        // Checks idSet rather than ids, so a membership test does not scan the sorted list.
        if (idSet == null) {
            build();
        }
        return idSet.contains(speciesId);
    }

    /** Olvida el cache; la próxima consulta lo reconstruye. */
    public static void clear() {
        // Needed after a tag or config change: build() reads EXTRA, EXCLUDED and the blacklist
        // only once, so the cache keeps the old result until it is cleared.
        ids = null;
        idSet = null;
    }

    private static void build() {
        List<String> out = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.f_256780_) {
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
            // Types with no registry key are skipped, so every stored id is a full namespace:path
            // string.
            if (key == null) {
                continue;
            }
            String id = key.toString();
            boolean in = type.m_20674_() != MobCategory.MISC || type.m_204041_().m_203656_(EXTRA);
            // Exclusions are checked after inclusion, so a type in both EXTRA and EXCLUDED is left
            // out.
            if (!in
                    || "cobblemon".equals(key.m_135827_())   //los de Cobblemon quedan fuera
                    || type.m_204041_().m_203656_(EXCLUDED)
                    || CaptureConfig.get().isBlacklisted(id)) {
                continue;
            }
            out.add(id);
        }
        // Plain string order on the full id, so entries group by namespace first, e.g.
        // "minecraft:cow" comes before "minecraft:pig".
        Collections.sort(out);
        // Callers share this list, so it is wrapped to keep them from changing the cache.
        ids = Collections.unmodifiableList(out);
        idSet = new HashSet<>(out);
    }
}
