// Stand-in for Minecraft 1.20.1's CriterionTrigger, written from this project's call sites (not the real game).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTrigger<T> {
    /** Stand-in: the trigger id. */
    ResourceLocation getId();
}
