// Stand-in for Minecraft 1.20.1's PlayerTrigger, written from this project's call sites (not the real game).
// No advancement engine here: firing records a count per player UUID for the host to read.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PlayerTrigger implements CriterionTrigger<PlayerTrigger.TriggerInstance> {
    private final ResourceLocation id;
    private final Map<UUID, Integer> fired = new ConcurrentHashMap<>();

    public PlayerTrigger(ResourceLocation id) { this.id = id; }

    @Override public ResourceLocation getId() { return id; }

    public void m_222618_(ServerPlayer player) { fired.merge(player.m_20148_(), 1, Integer::sum); }

    /** Stand-in: how many times the trigger fired for the player. */
    public int firedCount(UUID player) { return fired.getOrDefault(player, 0); }

    public static class TriggerInstance {
    }
}
