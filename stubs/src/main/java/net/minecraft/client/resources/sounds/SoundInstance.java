// Stand-in for Minecraft 1.20.1's SoundInstance, written from this project's call sites (not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    ResourceLocation getLocation();

    enum Attenuation {
        NONE, LINEAR
    }
}
