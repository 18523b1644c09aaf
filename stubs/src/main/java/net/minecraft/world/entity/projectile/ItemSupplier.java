// Stand-in for Minecraft 1.20.1's ItemSupplier, written from this project's call sites (not the real game).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack m_7846_();
}
