/*
 * Exposes LivingEntity's hurt-sound lookup through a Mixin invoker, so other code can get the
 * sound for a given damage source.
 */
package com.renterix.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Acceso al sonido de daño de un LivingEntity
@Mixin(LivingEntity.class)
public interface LivingEntitySoundAccessor {
    @Invoker("getHurtSound") SoundEvent renterix$hurtSound(DamageSource s);
}
