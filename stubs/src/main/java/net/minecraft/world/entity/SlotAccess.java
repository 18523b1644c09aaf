// Stand-in for Minecraft 1.20.1's SlotAccess, written from this project's call sites (not the real game).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack m_142196_();

    boolean m_142104_(ItemStack stack);
}
