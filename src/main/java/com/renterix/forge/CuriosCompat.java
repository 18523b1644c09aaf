package com.renterix.forge;

import com.renterix.GottaCatchemall;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Acceso reflectivo a la API de Curios sin dependencia de compilación: si
 * Curios está cargado resolvemos el primer item que cumpla el predicado dado; si no
 * (o falla) devolvemos vacío y se usa el fallback de hotbar.
 */
final class CuriosCompat {

    private static final String MOD_ID = "curios";
    private static final String API_CLASS =
            "top.theillusivec4.curios.api.CuriosApi";

    /**
     * A null value means the mod check hasn't run yet. After the first call the result is cached.
     */
    private static Boolean available;
    private static Method findCurio;

    /**
     * resolve runs only once. A failed lookup is cached too, leaving findCurio null for the rest
     * of the session.
     */
    private static boolean resolved;

    private CuriosCompat() {}

    static boolean isLoaded() {
        if (available == null) {
            available = ModList.get().isLoaded(MOD_ID);
        }
        return available;
    }

    /**
     * Busca el primer item equipado en los slots de Curios que cumpla la
     * condición. Devuelve vacío si Curios no está o si no hay match.
     */
    static ItemStack findEquipped(Player player, Predicate<ItemStack> filter) {
        if (!isLoaded()) return ItemStack.f_41583_;
        resolve();
        if (findCurio == null) return ItemStack.f_41583_;

        try {
            // Invoked with a null receiver because the API method is static. The result is
            // expected to be an Optional.
            Object opt = findCurio.invoke(null, player);
            if (!(opt instanceof Optional<?> o) || o.isEmpty()) {
                return ItemStack.f_41583_;
            }
            Object handler = o.get();
            // Looked up on the handler's runtime class on every call; it is not cached.
            Method findFirst = handler.getClass()
                    .getMethod("findFirstCurio", Predicate.class);
            findFirst.setAccessible(true);
            Object result = findFirst.invoke(handler,
                    (Predicate<ItemStack>) filter::test);
            if (!(result instanceof Optional<?> r) || r.isEmpty()) {
                return ItemStack.f_41583_;
            }
            // el resultado de Curios expone el item mediante stack()
            Method stackGetter = r.get().getClass().getMethod("stack");
            stackGetter.setAccessible(true);
            Object stack = stackGetter.invoke(r.get());
            return stack instanceof ItemStack is ? is : ItemStack.f_41583_;
        } catch (Throwable t) {
            GottaCatchemall.LOG.debug(
                    "[{}] Curios presente pero su API no respondió como se esperaba; uso el fallback de hotbar.",
                    GottaCatchemall.MOD_NAME);
            return ItemStack.f_41583_;
        }
    }

    private static void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            // false keeps the class from being initialized during the lookup.
            Class<?> api = Class.forName(API_CLASS, false,
                    CuriosCompat.class.getClassLoader());
            findCurio = api.getMethod("getCuriosInventory",
                    LivingEntity.class);
            findCurio.setAccessible(true);
        } catch (Throwable ignored) {
            findCurio = null;
        }
    }
}
