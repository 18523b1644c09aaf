// Stand-in for Minecraft 1.20.1's MenuProvider, written from this project's call sites (not the real game).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
