// Stand-in for Minecraft 1.20.1's ParticleTypes, written from this project's call sites (not the real game).
// Only the constants this project names; ids not known from the call sites are named after the field.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType f_123747_ = register("flash");
    public static final SimpleParticleType f_123755_ = register("f_123755_");
    public static final SimpleParticleType f_123759_ = register("f_123759_");
    public static final SimpleParticleType f_123762_ = register("f_123762_");
    public static final SimpleParticleType f_123767_ = register("f_123767_");
    public static final SimpleParticleType f_123792_ = register("f_123792_");
    public static final SimpleParticleType f_123796_ = register("f_123796_");
    public static final SimpleParticleType f_123797_ = register("f_123797_");
    public static final SimpleParticleType f_123810_ = register("end_rod");
    public static final SimpleParticleType f_123815_ = register("f_123815_");
    public static final SimpleParticleType f_175830_ = register("electric_spark");

    private static SimpleParticleType register(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.register(new ResourceLocation("minecraft", path), new SimpleParticleType(false));
    }
}
