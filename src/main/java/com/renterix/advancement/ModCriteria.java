package com.renterix.advancement;

import com.renterix.GottaCatchemall;
import com.renterix.mixin.CriteriaTriggersAccessor;

import net.minecraft.advancements.critereon.PlayerTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * Criterios de advancement propios.
 *
 * <ul>
 *   <li>{@link #captureBoss} — un jugador capturó un jefe. Usa el
 *       {@code PlayerTrigger} estándar.
 * </ul>
 *
 * Se instancia y registra una sola vez desde {@link GottaCatchemall#init()}.
 */
public final class ModCriteria {

    private static PlayerTrigger captureBoss;

    private ModCriteria() {}

    public static void init() {
        // Repeated init calls keep the first trigger instead of registering a second one.
        if (captureBoss == null) {
            captureBoss = CriteriaTriggersAccessor.renterix$register(
                    new PlayerTrigger(GottaCatchemall.id("capture_boss")));
        }
    }

    /** Dispara {@link #captureBoss} para {@code player} (si está registrado). */
    public static void captureBoss(ServerPlayer player) {
        // Before init, or if registration yielded null, firing the trigger does nothing.
        if (captureBoss != null) {
            captureBoss.m_222618_(player);
        }
    }
}
