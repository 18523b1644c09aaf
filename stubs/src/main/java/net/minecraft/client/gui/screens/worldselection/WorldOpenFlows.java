// Stand-in for Minecraft 1.20.1's WorldOpenFlows, written from this project's call sites (not the real game).
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // loadLevel: records the request; the host joins the world.
    public void m_233133_(Screen lastScreen, String levelId) {
        minecraft.requestLevel(levelId);
    }
}
