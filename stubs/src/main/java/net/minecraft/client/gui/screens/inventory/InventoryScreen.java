// Stand-in for Minecraft 1.20.1's InventoryScreen, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;
import org.joml.Quaternionf;

// The player's own inventory (the inventory key): its slots over a plain panel, and the hovered item's tooltip.
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    // renderEntityInInventory: no models here, so the entity is a flat box of its size at that scale.
    public static void m_280432_(GuiGraphics g, int x, int y, int scale, Quaternionf pose,
                                 Quaternionf cameraOrientation, LivingEntity entity) {
        int w = Math.max(1, Math.round(entity.m_20205_() * scale));
        int h = Math.max(1, Math.round(entity.m_20206_() * scale));
        g.m_280509_(x - w / 2, y - h, x + w - w / 2, y, 0xFF000000 | (entity.getClass().getName().hashCode() & 0xFFFFFF));
        g.standInEntity(entity, x, y, scale);
    }
}
