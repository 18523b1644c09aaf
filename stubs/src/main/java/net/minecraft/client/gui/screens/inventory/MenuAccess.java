// Stand-in for Minecraft 1.20.1's MenuAccess, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
