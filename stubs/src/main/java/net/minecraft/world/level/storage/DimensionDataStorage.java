// Stand-in for Minecraft 1.20.1's DimensionDataStorage, written from this project's call sites (not the real game).
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Keeps SavedData by name, loaded from / saved to {@code <dataFolder>/<name>.dat}. */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File m_78156_(String name) {
        return new File(dataFolder, name + ".dat");
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T found = m_164858_(load, name);
        if (found != null) return found;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached == null && !cache.containsKey(name)) {
            cached = read(load, name);
            cache.put(name, cached);
        }
        return (T) cached;
    }

    @Nullable
    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        File file = m_78156_(name);
        if (!file.isFile()) return null;
        try {
            // Passes the stored "data" compound to load unchanged, while the game's
            // DimensionDataStorage first upgrades the file's tag through its data fixer, starting
            // from the DataVersion it holds.
            CompoundTag root = NbtIo.m_128937_(file);
            return load.apply(root.m_128469_("data"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Saves every dirty entry to its file. */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(m_78156_(name));
        });
    }

    /** Stand-in: the folder the .dat files go to. */
    public File dataFolder() {
        return dataFolder;
    }
}
