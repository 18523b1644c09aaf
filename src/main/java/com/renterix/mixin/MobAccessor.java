package com.renterix.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

// Acceso a los selectores de objetivos y al sonido ambiental de un Mob.
@Mixin(Mob.class)
public interface MobAccessor {
    /**
     * These accessors hand back the mob's own selectors, so goals changed through them change the
     * mob.
     */
    @Accessor("goalSelector") GoalSelector renterix$goalSelector();
    @Accessor("targetSelector") GoalSelector renterix$targetSelector();
    @Invoker("getAmbientSound") SoundEvent renterix$ambientSound();
}
