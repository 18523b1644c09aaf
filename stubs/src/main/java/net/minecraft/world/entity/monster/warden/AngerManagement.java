// Stand-in for Minecraft 1.20.1's AngerManagement, written from this project's call sites (not the real game).
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.Entity;

/** Anger levels of a warden, by the suspect's UUID. */
public class AngerManagement {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public int m_219272_(Entity suspect, int amount) {
        return anger.merge(suspect.m_20148_(), amount, (a, b) -> Math.min(150, a + b));
    }

    public int m_219275_(Entity suspect) {
        return anger.getOrDefault(suspect.m_20148_(), 0);
    }

    public void m_219266_(Entity suspect) {
        anger.remove(suspect.m_20148_());
    }
}
