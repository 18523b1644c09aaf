// Stand-in for Minecraft 1.20.1's TextureManager, written from this project's call sites (not the real game).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();

    // register
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    // release
    public void m_118513_(ResourceLocation id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    // getTexture (null when absent)
    public AbstractTexture standInGet(ResourceLocation id) {
        return textures.get(id);
    }

    public Map<ResourceLocation, AbstractTexture> standInAll() {
        return textures;
    }
}
