// Stand-in for Minecraft 1.20.1's SoundEvents, written from this project's call sites (not the real game).
// Only the constants this project names; ids not known from the call sites are named after the field.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final Holder.Reference<SoundEvent> f_12211_ = registerForHolder("f_12211_");
    public static final SoundEvent f_144243_ = register("f_144243_");

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.f_256894_.register(id, SoundEvent.m_262824_(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String path) {
        return BuiltInRegistries.f_256894_.holder(register(path));
    }
}
