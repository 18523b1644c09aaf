/*
 * Supplies the creative tab's id, translated title, icon stack and contents, taking every item
 * from ModItems.
 */
package com.renterix.reg;

import com.renterix.GottaCatchemall;
import com.renterix.item.BallTier;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Creative tab id, title, icon and contents. */
public final class ModTabs {
    private ModTabs() {}

    public static final ResourceLocation ID = GottaCatchemall.id("main");
    public static final String TITLE_KEY = "itemGroup.renterix.main";

    public static Component title() {
        return Component.m_237115_(TITLE_KEY);
    }

    public static ItemStack icon() {
        return new ItemStack(ModItems.VOXELBALL.get());
    }

    public static void fill(Consumer<ItemStack> out) {
        // Iterates BallTier.values(), so each tier's ball is listed in enum order, ahead of the
        // belt.
        for (var tier : BallTier.values()) {
            out.accept(new ItemStack(ModItems.byTier(tier)));
        }
        out.accept(new ItemStack(ModItems.BELT.get()));
        out.accept(new ItemStack(ModItems.WHISTLE.get()));
        // Only the base captured mob item is listed; the hostile variant and the trap halves are
        // left out.
        out.accept(new ItemStack(ModItems.CAPTURED_MOB.get()));
    }
}
