// Stand-in for Minecraft 1.20.1's MinecraftServer, written from this project's call sites (not the real game).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import org.jetbrains.annotations.Nullable;

/** The server without its loop: the host drives it tick by tick with {@link #runTick()}. */
public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;
    private int tickCount;
    private boolean pvp = true;
    private boolean running = true;

    /** Stand-in constructor: a server of three flat levels saving under {@code worldFolder}. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder.toAbsolutePath().normalize();
        this.playerList = new PlayerList(this);
        this.profileCache = new GameProfileCache(this.worldFolder.resolveSibling("usercache.json"));
        addLevel(Level.f_46428_, this.worldFolder.resolve("data").toFile());
        addLevel(Level.f_46429_, this.worldFolder.resolve("DIM-1").resolve("data").toFile());
        addLevel(Level.f_46430_, this.worldFolder.resolve("DIM1").resolve("data").toFile());
        // The world's clock is read back from level.dat (Data: Time, DayTime), which every level shares.
        File levelDat = this.worldFolder.resolve("level.dat").toFile();
        if (levelDat.exists()) {
            try {
                CompoundTag data = NbtIo.m_128937_(levelDat).m_128469_("Data");
                for (ServerLevel level : levels.values()) {
                    level.setGameTime(data.m_128454_("Time"));
                    level.m_8615_(data.m_128454_("DayTime"));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private void addLevel(ResourceKey<Level> key, File dataFolder) {
        levels.put(key, new ServerLevel(this, key, dataFolder));
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** Stand-in: the profiles of players who have joined (usercache.json in the game dir). */
    public GameProfileCache profileCache() {
        return profileCache;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_129799_() {
        return pvp;
    }

    public void m_129997_(boolean allowed) {
        this.pvp = allowed;
    }

    public int m_129944_(GameProfile profile) {
        return playerList.opLevel(profile.getId());
    }

    public void m_7570_(boolean waitForShutdown) {
        running = false;
    }

    /** Stand-in: false once halt was asked for. */
    public boolean isRunning() {
        return running;
    }

    /** Stand-in: one server tick without events: the tick counter, each level's clock, then its entities. */
    public void runTick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.advanceTime();
            level.tickEntities();
        }
    }

    /** Stand-in: writes every dirty SavedData of every level to disk, and the world's clock to level.dat. */
    public void saveAll() throws IOException {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", m_129783_().m_46467_());
        data.m_128356_("DayTime", m_129783_().m_46468_());
        CompoundTag root = new CompoundTag();
        root.m_128365_("Data", data);
        NbtIo.m_128944_(root, worldFolder.resolve("level.dat").toFile());
    }
}
