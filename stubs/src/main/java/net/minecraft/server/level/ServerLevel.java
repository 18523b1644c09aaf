// Stand-in for Minecraft 1.20.1's ServerLevel, written from this project's call sites (not the real game).
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Set<Long> forcedChunks = new HashSet<>();

    /** Stand-in constructor: a flat level of the server, saving its data under {@code dataFolder}. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File dataFolder) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    @Nullable
    public Entity m_8791_(UUID uuid) {
        return entityByUuid(uuid);
    }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.m_141992_(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Returns true when the forced state changed. */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    /** Stand-in: chunks currently force-loaded, as (x &lt;&lt; 32 | z) keys. */
    public Set<Long> forcedChunks() {
        return forcedChunks;
    }

    /** Stand-in hook: where the host sends the particles a level shows its players (the game sends a packet). */
    public static ParticleSink particleSink = (level, particle, x, y, z, count, dx, dy, dz, speed) -> { };

    /** Stand-in: receives what sendParticles asks the level's players to show. */
    @FunctionalInterface
    public interface ParticleSink {
        void send(ServerLevel level, ParticleOptions particle, double x, double y, double z, int count,
                  double dx, double dy, double dz, double speed);
    }

    /** Stand-in hook: where the host sends a sound for one player's client (the game sends a sound packet). */
    public static SoundSink soundSink = (player, sound, source, x, y, z, volume, pitch) -> { };

    /** Stand-in: receives a sound a player's client is to play. */
    @FunctionalInterface
    public interface SoundSink {
        void send(ServerPlayer player, SoundEvent sound, SoundSource source, double x, double y, double z,
                  float volume, float pitch);
    }

    // playSound: sent to the level's players in the sound's range, but the one given (its client plays it itself).
    @Override
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        double range = sound.m_215668_(volume);
        for (ServerPlayer p : m_6907_()) {
            if (p != except && p.m_20275_(x, y, z) < range * range) soundSink.send(p, sound, source, x, y, z, volume, pitch);
        }
    }

    // sendParticles: sent to the host's client; returns how many particles were asked for.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particleSink.send(this, particle, x, y, z, count, dx, dy, dz, speed);
        return count;
    }
}
