// Stand-in for Minecraft 1.20.1's ResourceProvider, written from this project's call sites (not the real game).
package net.minecraft.server.packs.resources;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    List<Resource> m_213829_(ResourceLocation location);
}
