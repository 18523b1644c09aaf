package com.renterix.reg;

import com.renterix.GottaCatchemall;
import com.renterix.belt.BeltMenu;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;

/** Registry entries for the mod's menus. The {@link MenuType} is created via a reflective-proxy factory. */
public final class ModMenus {
    private ModMenus() {}

    private static final List<RegistryEntry<MenuType<?>>> MUTABLE = new ArrayList<>();
    public static final List<RegistryEntry<MenuType<?>>> ALL = Collections.unmodifiableList(MUTABLE);

    private static RegistryEntry<MenuType<?>> register(String path, Supplier<MenuType<?>> factory) {
        RegistryEntry<MenuType<?>> e = new RegistryEntry<>(GottaCatchemall.id(path), factory);
        MUTABLE.add(e);
        return e;
    }

    /**
     * newMenuType runs only when this factory is invoked, so reflection failures surface there
     * rather than at class load.
     */
    public static final RegistryEntry<MenuType<?>> BELT = register("belt", () -> newMenuType((containerId, inventory) -> new BeltMenu(containerId, inventory)));

    @SuppressWarnings("unchecked")   // entrada creada siempre por newMenuType(...) con factoría de BeltMenu
    public static MenuType<BeltMenu> belt() {
        return (MenuType<BeltMenu>) BELT.get();
    }

    // ---------------- MenuType reflective factory ----------------

    /** Wraps an (id, inventory) menu factory into a {@link MenuType}: proxies the first nested interface
     *  of {@link MenuType} and calls its private (supplier, feature flags) constructor. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static MenuType<?> newMenuType(BiFunction<Integer, Inventory, BeltMenu> factory) {
        try {
            Class<?> supplierIface = null;
            // Takes the first nested interface found. If that is not the supplier type, the
            // constructor lookup below throws NoSuchMethodException.
            for (Class<?> c : MenuType.class.getDeclaredClasses()) { if (c.isInterface()) { supplierIface = c; break; } }
            if (supplierIface == null) {
                throw new IllegalStateException("MenuType no tiene ninguna interfaz anidada (MenuSupplier)");
            }
            Object supplier = Proxy.newProxyInstance(supplierIface.getClassLoader(), new Class<?>[] { supplierIface },
                    (proxy, m, a) -> factory.apply((Integer) a[0], (Inventory) a[1]));
            Constructor<MenuType> ctor = MenuType.class.getDeclaredConstructor(supplierIface, FeatureFlagSet.class);
            // The constructor is not public, so without this newInstance throws
            // IllegalAccessException.
            ctor.setAccessible(true);
            return ctor.newInstance(supplier, FeatureFlags.f_244377_);
        } catch (ReflectiveOperationException e) {
            // A Supplier cannot throw checked exceptions, so reflective failures are wrapped here.
            // The IllegalStateException above passes through unwrapped.
            throw new RuntimeException("No se pudo crear el MenuType del Belt", e);
        }
    }
}
