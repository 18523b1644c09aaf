package com.renterix;

import com.renterix.advancement.ModCriteria;
import com.renterix.capture.CobblemonCompat;
import com.renterix.config.CaptureConfig;
import com.renterix.platform.Services;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada común de GottaCatchemall.
 */
public final class GottaCatchemall {

    public static final String MOD_ID = "renterix";
    public static final String MOD_NAME = "GottaCatchemall";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);

    /**
     * Holds only static members and is never instantiated.
     */
    private GottaCatchemall() {}

    public static void init() {
        // Cargar la config antes que nada.
        CaptureConfig.load(Services.PLATFORM.getConfigDir());
        // Registrar los criterios de advancement propios.
        ModCriteria.init();
        LOG.info("[{}] Inicializado sobre {}. Modo: {}.",
                MOD_NAME,
                Services.PLATFORM.getPlatformName(),
                CobblemonCompat.isLoaded() ? "integrado con Cobblemon" : "standalone");
    }

    public static ResourceLocation id(String path) {
        // Puts paths under MOD_ID, so id("capture_boss") gives renterix:capture_boss.
        return new ResourceLocation(MOD_ID, path);
    }
}
