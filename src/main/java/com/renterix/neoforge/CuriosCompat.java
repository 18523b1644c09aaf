/*
 * Looks up an equipped Curios item purely by reflection, so this code needs no Curios classes to
 * load or run. isLoaded caches whether the mod is present, and resolve looks up the API entry
 * method once. findEquipped then walks from the returned Optional handler to the first matching
 * slot result and its stack, and falls back to an empty stack at every step that does not match.
 */
package com.renterix.neoforge;

import com.renterix.GottaCatchemall;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Integración opcional con Curios API: solo se usa si el mod está cargado y
 * Curios expone una respuesta compatible.
 */
final class CuriosCompat {
    private static final String MOD_ID = "curios";
    private static final String API_CLASS = "top.theillusivec4.curios.api.CuriosApi";

    /**
     * Boxed so that null can mean "not checked yet"; it is filled on the first isLoaded call and
     * reused afterwards.
     */
    private static Boolean available;
    private static Method findCurio;
    /**
     * Set before the lookup runs, so a failed lookup is never retried and findCurio then stays
     * null for the rest of the session.
     */
    private static boolean resolved;

    private CuriosCompat() {
    }

    /** {@code true} si la integración opcional está disponible. */
    static boolean isLoaded() {
        if (available == null) available = ModList.get().isLoaded(MOD_ID);
        return available;
    }

    /**
     * Da el primer objeto Curios que cumpla el predicado.
     */
    static ItemStack findEquipped(Player player, Predicate<ItemStack> filter) {
        if (!isLoaded()) return ItemStack.EMPTY;
        resolve();
        if (findCurio == null) return ItemStack.EMPTY;

        try {
            // Static call that passes the player as the LivingEntity argument. Any unexpected
            // return shape, or any thrown error, ends in an empty stack, either through the
            // instanceof checks or through the catch below.
            Object optional = findCurio.invoke(null, player);
            if (!(optional instanceof Optional<?> opt) || opt.isEmpty()) return ItemStack.EMPTY;
            Object handler = opt.get();
            Method findFirst = handler.getClass().getMethod("findFirstCurio", Predicate.class);
            findFirst.setAccessible(true);
            Object slotResult = findFirst.invoke(handler, (Predicate<ItemStack>) filter::test);
            if (!(slotResult instanceof Optional<?> found) || found.isEmpty()) return ItemStack.EMPTY;
            Method stackGetter = found.get().getClass().getMethod("stack");
            stackGetter.setAccessible(true);
            Object stack = stackGetter.invoke(found.get());
            return stack instanceof ItemStack is ? is : ItemStack.EMPTY;
        } catch (Throwable ignored) {
            GottaCatchemall.LOG.debug("[{}] Curios presente pero su API no respondió como se esperaba; uso el fallback de hotbar.", GottaCatchemall.MOD_NAME);
            return ItemStack.EMPTY;
        }
    }

    private static void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            // Passing false loads the API class without running its static initialisation during
            // the lookup.
            Class<?> api = Class.forName(API_CLASS, false, CuriosCompat.class.getClassLoader());
            findCurio = api.getMethod("getCuriosInventory", LivingEntity.class);
            findCurio.setAccessible(true);
        } catch (Throwable ignored) {
            findCurio = null;
        }
    }
}
