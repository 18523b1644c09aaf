// Stand-in for Minecraft 1.20.1's TitleScreen, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.m_237113_("Title"));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
