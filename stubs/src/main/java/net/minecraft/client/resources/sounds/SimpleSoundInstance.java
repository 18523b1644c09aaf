// Stand-in for Minecraft 1.20.1's SimpleSoundInstance, written from this project's call sites (not the real game).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    public final ResourceLocation location;
    public final SoundSource source;
    public final float volume;
    public final float pitch;
    public final boolean looping;
    public final int delay;
    public final Attenuation attenuation;
    public final double x;
    public final double y;
    public final double z;
    public final boolean relative;

    /**
     * The random argument is dropped here; the game keeps it to choose which variant of the sound
     * event plays.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
                               RandomSource random, boolean looping, int delay, Attenuation attenuation,
                               double x, double y, double z, boolean relative) {
        this.location = location;
        this.source = source;
        this.volume = volume;
        this.pitch = pitch;
        this.looping = looping;
        this.delay = delay;
        this.attenuation = attenuation;
        this.x = x;
        this.y = y;
        this.z = z;
        this.relative = relative;
    }

    @Override
    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "Sound[" + location + ", " + source + ", vol " + volume + ", pitch " + pitch + "]";
    }
}
