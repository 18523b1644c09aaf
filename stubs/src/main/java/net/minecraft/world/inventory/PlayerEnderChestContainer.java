// Stand-in for Minecraft 1.20.1's PlayerEnderChestContainer, written from this project's call sites (not the real game).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }
}
