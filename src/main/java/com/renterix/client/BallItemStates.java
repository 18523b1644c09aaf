package com.renterix.client;

import com.renterix.GottaCatchemall;
import com.renterix.item.BallTier;
import com.renterix.item.CapturedMobItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Propiedad de modelo del item de ball: un float que el modelo JSON usa para
 * elegir la variante según el tier y el estado de la ball.
 */
public final class BallItemStates {

    public static final ResourceLocation VARIANT = GottaCatchemall.id("variant");

    private BallItemStates() {}

    /** {@code tier * 3 + estado}, con estado 0 = llena, 1 = vacía, 2 = debilitado. */
    public static float variant(ItemStack stack) {
        // Fainted wins over filled, so a fainted ball always uses state 2 whatever its contents.
        BallTier tier = BallTier.byFullId(CapturedMobItem.ballIdOf(stack));
        int state = CapturedMobItem.isFainted(stack) ? 2
                : CapturedMobItem.isFilled(stack) ? 0 : 1;
        // The order of BallTier values is part of the model's mapping. For example, ordinal 2 and
        // empty gives 2 * 3 + 1 = 7, so reordering tiers changes the variant shown.
        return tier.ordinal() * 3 + state;
    }
}
