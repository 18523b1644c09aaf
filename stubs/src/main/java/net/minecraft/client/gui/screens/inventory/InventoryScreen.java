// Stand-in for Minecraft 1.20.1's InventoryScreen, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

public class InventoryScreen {
    // renderEntityInInventory: no models here, so the entity is a flat box of its size at that scale.
    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        int w = Math.max(1, Math.round(entity.m_20205_() * scale));
        int h = Math.max(1, Math.round(entity.m_20206_() * scale));
        g.m_280509_(x - w / 2, y - h, x + w - w / 2, y, 0xFF000000 | (entity.getClass().getName().hashCode() & 0xFFFFFF));
    }
}
