package com.renterix.client;

import com.renterix.GottaCatchemall;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Emissive render types for the capture effects (beams, ribbons, flares).
 */
public final class EmissiveFx {
    private EmissiveFx() {}

    /** Plain texture used for the beam. */
    public static final ResourceLocation SOLID = GottaCatchemall.id("textures/fx/solid.png");

    /** Texture for the ribbons. */
    public static final ResourceLocation BEAM = GottaCatchemall.id("textures/fx/beam.png");

    /** Texture for the flash. */
    public static final ResourceLocation FLARE = GottaCatchemall.id("textures/fx/flare.png");

    /**
     * All three types come from the same factory and differ only in texture.
     */
    public static RenderType beamType() {
        return RenderType.m_234338_(SOLID);
    }

    /** Ribbons, drawn with the beam texture. */
    public static RenderType ribbonType() {
        return RenderType.m_234338_(BEAM);
    }

    /** The white flash frame. */
    public static RenderType flareType() {
        return RenderType.m_234338_(FLARE);
    }
}
