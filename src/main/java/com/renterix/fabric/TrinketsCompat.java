package com.renterix.fabric;

import com.renterix.GottaCatchemall;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3545;

/**
 * Optional soft-integration with the Trinkets mod, resolved by reflection so
 * there is no compile-time dependency on it: if Trinkets is installed it is
 * used via {@code dev.emi.trinkets.api.TrinketsApi}, if it is not, every call
 * quietly returns an empty stack. If {@code TrinketsApi}/{@code TrinketComponent}
 * do not have the expected signatures, the result is the same empty stack.
 */
final class TrinketsCompat {

    private static final String MODID = "trinkets";
    private static final String API_CLASS = "dev.emi.trinkets.api.TrinketsApi";
    private static final String COMPONENT_CLASS = "dev.emi.trinkets.api.TrinketComponent";

    /**
     * Null means the loader has not been asked yet. After the first call the answer is cached.
     */
    private static Boolean available;
    private static Method getTrinketComponent; // TrinketsApi.getTrinketComponent(LivingEntity)
    private static Method getEquipped;         // TrinketComponent.getEquipped(Predicate<ItemStack>)
    /**
     * Set once resolution has been tried, whether it worked or not.
     */
    private static boolean resolved;

    private TrinketsCompat() {}

    static boolean isLoaded() {
        if (available == null) available = FabricLoader.getInstance().isModLoaded(MODID);
        return available;
    }

    /**
     * Returns the first equipped trinket matching {@code filter} on
     * {@code player}, or an empty stack if Trinkets is absent or nothing
     * matches. Any reflection mismatch degrades to an empty stack instead of
     * throwing.
     */
    static class_1799 findEquipped(class_1657 player, Predicate<class_1799> filter) {
        if (!isLoaded()) return class_1799.field_8037;
        resolve();
        // Null means resolve() could not find the classes or methods; Trinkets is then treated as
        // absent.
        if (getTrinketComponent == null || getEquipped == null) return class_1799.field_8037;
        try {
            // TrinketsApi.getTrinketComponent(player) -> Optional<TrinketComponent>
            Object optional = getTrinketComponent.invoke(null, player);
            if (!(optional instanceof Optional<?> opt) || opt.isEmpty()) return class_1799.field_8037;
            // TrinketComponent.getEquipped(Predicate<ItemStack>) -> List<Tuple<SlotReference, ItemStack>>
            Object result = getEquipped.invoke(opt.get(), (Predicate<class_1799>) filter::test);
            if (!(result instanceof List<?> equipped) || equipped.isEmpty()) return class_1799.field_8037;
            Object first = equipped.get(0);
            // Only the first match is used, and only if it is a class_3545 whose method_15441 is a
            // stack.
            if (first instanceof class_3545<?, ?> tuple && tuple.method_15441() instanceof class_1799 stack) return stack;
            return class_1799.field_8037;
        } catch (Throwable t) {
            // Trinkets is present but its API did not respond as expected.
            GottaCatchemall.LOG.debug("[{}] Trinkets presente pero su API no respondió como se esperaba; uso el fallback de hotbar.", GottaCatchemall.MOD_NAME);
            return class_1799.field_8037;
        }
    }

    private static void resolve() {
        if (resolved) return;
        // Set before the lookup, so a failed lookup is never retried on later calls.
        resolved = true;
        try {
            ClassLoader loader = TrinketsCompat.class.getClassLoader();
            // initialize=false: the lookup does not run the class's static initializers.
            Class<?> api = Class.forName(API_CLASS, false, loader);
            getTrinketComponent = api.getMethod("getTrinketComponent", class_1309.class);
            Class<?> component = Class.forName(COMPONENT_CLASS, false, loader);
            getEquipped = component.getMethod("getEquipped", Predicate.class);
        } catch (Throwable ignored) {
            // On any failure both methods are cleared, so a half-resolved state is never used.
            getTrinketComponent = null;
            getEquipped = null;
        }
    }
}
