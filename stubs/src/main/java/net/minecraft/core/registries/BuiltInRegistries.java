// Stand-in for Minecraft 1.20.1's BuiltInRegistries, written from this project's call sites (not the real game).
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new LinkedHashMap<>();

    public static final DefaultedRegistry<EntityType<?>> f_256780_ = add(new DefaultedRegistry<>("minecraft:pig", Registries.f_256939_));
    public static final DefaultedRegistry<Item> f_257033_ = add(new DefaultedRegistry<>("minecraft:air", Registries.f_256913_));
    public static final Registry<SoundEvent> f_256894_ = add(new Registry<>(Registries.f_256840_));
    public static final Registry<Attribute> f_256951_ = add(new Registry<>(Registries.ATTRIBUTE));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new Registry<>(Registries.f_256890_));
    public static final Registry<MenuType<?>> MENU = add(new Registry<>(Registries.f_256798_));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new Registry<>(Registries.f_279569_));

    static {
        // Vanilla holder classes register their constants from their own static init.
        for (String holder : new String[] {
                "net.minecraft.sounds.SoundEvents",
                "net.minecraft.core.particles.ParticleTypes",
                "net.minecraft.world.entity.ai.attributes.Attributes",
                "net.minecraft.world.entity.EntityType",
                "net.minecraft.world.item.Items",
                "net.minecraft.world.inventory.MenuType"}) {
            try {
                // Initializing the holder runs its static fields, which register into the
                // registries declared above, since those fields are set first. A holder absent
                // from the class path is skipped silently and leaves its registry empty, whereas
                // the game fills its registries in an explicit bootstrap step.
                Class.forName(holder, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // that part of the stand-in is absent
            }
        }
    }

    private static <R extends Registry<?>> R add(R registry) {
        BY_KEY.put(registry.m_123023_(), registry);
        return registry;
    }

    /** Stand-in: the registry for a Registries.* key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<?> key) {
        return (Registry<T>) BY_KEY.get(key);
    }

    /** Stand-in: keys of every built-in registry, in creation order. */
    public static List<ResourceKey<?>> keys() {
        return Collections.unmodifiableList(new ArrayList<>(BY_KEY.keySet()));
    }
}
