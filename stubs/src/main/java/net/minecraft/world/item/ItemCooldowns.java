// Stand-in for Minecraft 1.20.1's ItemCooldowns, written from this project's call sites (not the real game).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean m_41519_(Item item) {
        return m_41521_(item, 0.0F) > 0.0F;
    }

    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0F;
        float total = c[1] - c[0];
        float left = c[1] - (tickCount + partialTick);
        return total <= 0 ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public void m_41518_() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }

    public void m_41524_(Item item, int ticks) {
        // No hooks fire here; Minecraft's start and end hooks let a server player sync cooldowns.
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void m_41527_(Item item) {
        cooldowns.remove(item);
    }
}
