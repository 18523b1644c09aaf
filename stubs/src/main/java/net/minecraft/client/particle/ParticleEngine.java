// Stand-in for Minecraft 1.20.1's ParticleEngine, written from this project's call sites (not the real game).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

// Keeps the providers by particle type and the live particles; tick() ages them and drops the dead.
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private int unknown;

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Every type gets an empty sprite set of one frame, where the game fills the set from the
        // particle atlas.
        providers.put(type, registration.create(new SpriteSet() { }));
    }

    // Stand-in: takes what Forge's RegisterParticleProvidersEvent collected.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void registerAll(Map<ParticleType<?>, SpriteParticleRegistration<?>> registrations) {
        for (Map.Entry<ParticleType<?>, SpriteParticleRegistration<?>> e : registrations.entrySet()) {
            register((ParticleType) e.getKey(), (SpriteParticleRegistration) e.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xs, double ys, double zs) {
        ParticleProvider<ParticleOptions> p = (ParticleProvider<ParticleOptions>) providers.get(options.m_6012_());
        if (p == null) {
            unknown++;
            return null;
        }
        Particle particle = p.m_6966_(options, level, x, y, z, xs, ys, zs);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void add(Particle particle) {
        // Added at once and without a cap; the game queues new particles until the next tick and
        // keeps a bounded number per render type.
        particles.add(particle);
    }

    public void tick() {
        for (Particle p : List.copyOf(particles)) {
            if (p.isAlive()) p.m_5989_();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public void clearParticles() {
        particles.clear();
    }

    public List<Particle> standInParticles() {
        return Collections.unmodifiableList(particles);
    }

    // Particles asked for with no provider registered (vanilla types here have none).
    public int standInUnknownCount() {
        return unknown;
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
