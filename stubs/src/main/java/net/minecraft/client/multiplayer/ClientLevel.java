// Stand-in for Minecraft 1.20.1's ClientLevel, written from this project's call sites (not the real game).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    // Stand-in: an overworld client level.
    public ClientLevel() {
        this(Level.f_46428_);
    }

    // addParticle: made by the client's particle engine from the registered providers.
    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xs, double ys, double zs) {
        Minecraft.m_91087_().f_91061_.createParticle(particle, this, x, y, z, xs, ys, zs);
    }
}
