package com.renterix.mixin;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.CriterionTrigger;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

// Registra un CriterionTrigger propio: CriteriaTriggers.register no es accesible,
// así que se llama vía un invoker.
@Mixin(CriteriaTriggers.class)
public interface CriteriaTriggersAccessor {
    @Invoker("register")
    static <T extends CriterionTrigger<?>> T renterix$register(T trigger) {
        // The body never runs once the invoker is applied. Reaching it means the mixin did not
        // apply.
        throw new AssertionError();
    }
}
