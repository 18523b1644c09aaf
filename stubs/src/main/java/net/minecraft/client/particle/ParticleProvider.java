// Stand-in for Minecraft 1.20.1's ParticleProvider, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;

@FunctionalInterface
public interface ParticleProvider<T extends ParticleOptions> {
    // createParticle (null for none)
    Particle m_6966_(T options, ClientLevel level, double x, double y, double z, double xs, double ys, double zs);
}
