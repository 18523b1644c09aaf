package com.renterix.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;
import com.renterix.util.MobKind;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Apunta lo que pasa con un mob en la mobDex: un intento (y su captura, si la hubo)
 * por especie, en la entrada del jugador.
 *
 * <p>Cada apunte marca los datos como cambiados y envía el delta al cliente del jugador.
 */
public final class DexService {

    private DexService() {
    }

    /**
     * Apunta la interacción que el jugador hizo con un mob. Silencioso con el dex off.
     * Los fallos se registran en el log sin propagarse.
     */
    public static void record(@Nullable ServerPlayer player, LivingEntity target, boolean captured) {
        // A null player is a quiet no-op, outside the try block.
        if (player == null) {
            return;
        }
        try {
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(target.m_6095_());
            // The profile name is used only in the log line. The UUID overload logs the UUID
            // string instead.
            record(player.f_8924_, player.m_20148_(), player.m_36316_().getName(),
                    key.toString(), MobKind.of(target).name(), captured);
        } catch (RuntimeException e) { //nunca tirar la interacción por el apunte
            GottaCatchemall.LOG.error("[{}] mobDex: no se pudo apuntar un intento", GottaCatchemall.MOD_NAME, e);
        }
    }

    /** Apunta un intento por id de jugador y especie, con el mismo blindaje anti-fallo. */
    public static void record(MinecraftServer server, UUID playerId, String speciesId,
                              @Nullable String kind, boolean captured) {
        // Same catch as the player overload, so a failed record never reaches the caller.
        try {
            record(server, playerId, playerId.toString(), speciesId, kind, captured);
        } catch (RuntimeException e) {
            GottaCatchemall.LOG.error("[{}] mobDex: no se pudo apuntar un intento", GottaCatchemall.MOD_NAME, e);
        }
    }

    private static void record(MinecraftServer server, UUID playerId, String who, String speciesId,
                               @Nullable String kind, boolean captured) {
        // The config flag is read on every call. With the dex off, MobData is not even loaded.
        if (!CaptureConfig.get().mobdexEnabled) {
            return;
        }
        MobData data = MobData.get(server, playerId);
        // In read-only mode nothing is created, no delta is sent and nothing is logged.
        if (data.readOnly()) {
            return; //se lee, no se escribe
        }
        // Any speciesId is accepted here; DexCatalog is not consulted.
        DexEntry entry = data.dexEntryOrCreate(speciesId);
        // Times are wall-clock milliseconds, not game ticks.
        entry.record(captured, System.currentTimeMillis(), kind);
        // The data is marked changed before the delta is sent, so the revision already includes
        // this attempt.
        data.changed();
        //avisar al cliente del cambio en vivo
        MobDexNetwork.sendDelta(server, playerId, speciesId, captured);
        GottaCatchemall.LOG.info("[{}] mobDex: {} {} {} (intentos={}, capturas={})", GottaCatchemall.MOD_NAME,
                who, captured ? "captura" : "intento", speciesId,
                entry.attempts(), entry.captures());
    }
}
