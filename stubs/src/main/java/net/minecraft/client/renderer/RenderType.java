// Stand-in for Minecraft 1.20.1's RenderType, written from this project's call sites (not the real game).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    // entityTranslucentEmissive
    public static RenderType m_234338_(ResourceLocation texture) {
        return new RenderType("entity_translucent_emissive", texture);
    }

    // debugQuads
    public static RenderType m_269166_() {
        return new RenderType("debug_quads", null);
    }

    public ResourceLocation standInTexture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
