package com.renterix.reg;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * One piece of mod content and its id. The loader builds it with {@link #create()} inside its
 * registration event; {@link #get()} then hands back that same instance.
 */
public class RegistryEntry<T> implements Supplier<T> {

    private final ResourceLocation id;
    private final Supplier<? extends T> factory;
    private T instance;

    public RegistryEntry(ResourceLocation id, Supplier<? extends T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Builds the instance on the first call and keeps it; later calls return the same one. */
    public T create() {
        if (instance == null) instance = factory.get();
        return instance;
    }

    /** The instance made by {@link #create()}; never built here, since items may only be made while registering. */
    @Override
    public T get() {
        if (instance == null) throw new IllegalStateException("Registry entry not registered yet: " + id);
        return instance;
    }
}
