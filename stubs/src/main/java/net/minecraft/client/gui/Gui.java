// Stand-in for Minecraft 1.20.1's Gui (the in-game HUD), written from this project's call sites (not the real game).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Gui {
    protected final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Gui(Minecraft minecraft, ItemRenderer itemRenderer) {
        this(minecraft);
    }

    public Font getFont() {
        return minecraft.f_91062_;
    }
}
