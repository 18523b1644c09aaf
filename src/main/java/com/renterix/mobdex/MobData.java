package com.renterix.mobdex;

import com.renterix.GottaCatchemall;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Todo lo que vive por jugador: el catálogo mob (dex), la nube, los equipos y los datos de pantalla.
 *
 * <p>Persiste en un fichero propio, `renterix_mobdata_<uuid>`, en el almacén de datos del overworld.
 * Un fichero de un formato más nuevo se lee pero no se escribe (`readOnly`).
 */
public final class MobData extends SavedData {

    /**
     * Formato del fichero. Un fichero con un formato posterior se abre en solo lectura.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * One file per player: the prefix plus the UUID's string form.
     */
    private static final String FILE_PREFIX = "renterix_mobdata_";

    public final UUID playerId;

    /**
     * Catálogo mob: una entrada por especie intentada. Insertion order in dex is the order of
     * first attempt. load keeps the saved order, so it survives restarts.
     */
    private final Map<String, DexEntry> dex = new LinkedHashMap<>();

    /** Mobs guardados en la nube. */
    private final List<CloudEntry> cloud = new ArrayList<>();

    /** Equipos creados por el jugador. */
    private final List<Team> teams = new ArrayList<>();

    /**
     * Datos de la interfaz; se reemplazan enteros con {@link #setUi}.
     */
    private CompoundTag ui = new CompoundTag();

    /**
     * Raised only by changed(); setUi marks the data dirty without raising it.
     */
    private long revision;

    /** Fichero de formato futuro: se lee pero no se guarda nada. */
    private boolean readOnly;

    private MobData(UUID playerId) {
        this.playerId = playerId;
    }

    /** Los datos del jugador del servidor indicado, creados vacíos la primera vez. */
    public static MobData get(MinecraftServer server, UUID playerId) {
        // Always stored in the overworld, whatever dimension the player is in. Loaded from the
        // file or created empty on first access.
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(tag -> load(playerId, tag), () -> new MobData(playerId),
                fileName(playerId));
    }

    public static String fileName(UUID playerId) {
        return FILE_PREFIX + playerId;
    }

    @Nullable
    public DexEntry dexEntry(String speciesId) {
        return dex.get(speciesId);
    }

    /** La entrada de la especie, creada en el primer intento. */
    public DexEntry dexEntryOrCreate(String speciesId) {
        // Creating an entry does not mark the data dirty; the caller must call changed().
        return dex.computeIfAbsent(speciesId, DexEntry::new);
    }

    /** Vista de las entradas del catalogo (orden de primer intento). */
    public Collection<DexEntry> dexEntries() {
        // A read-only view that tracks later additions, not a copy.
        return Collections.unmodifiableCollection(dex.values());
    }

    /**
     * The live list is returned. Callers change it directly and must call changed() to get it
     * saved.
     */
    public List<CloudEntry> cloud() {
        return cloud;
    }

    @Nullable
    public CloudEntry cloudEntry(UUID pokemobId) {
        // Linear search that returns the first match; load can leave duplicate ids in the cloud.
        for (CloudEntry e : cloud) {
            if (e.pokemobId.equals(pokemobId)) {
                return e;
            }
        }
        return null;
    }

    /**
     * The live list is returned, with the same rule as cloud(): callers must call changed() after
     * editing it.
     */
    public List<Team> teams() {
        return teams;
    }

    @Nullable
    public Team team(UUID teamId) {
        for (Team t : teams) {
            if (t.teamId.equals(teamId)) {
                return t;
            }
        }
        return null;
    }

    public CompoundTag ui() {
        return ui;
    }

    public void setUi(CompoundTag ui) {
        if (readOnly) {
            return;
        }
        // The tag is kept as passed, not copied; only save and load make copies.
        this.ui = ui;
        m_77762_();
    }

    public long revision() {
        return revision;
    }

    public boolean readOnly() {
        return readOnly;
    }

    /**
     * Marca los datos como modificados (sube la revisión). No hace nada en solo lectura.
     */
    public void changed() {
        // Read-only data never gets a higher revision or a dirty mark, so it is never written.
        if (readOnly) {
            return;
        }
        revision++;
        m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Always writes the current schema, so a save also upgrades older files.
        tag.m_128405_("SchemaVersion", SCHEMA_VERSION);
        tag.m_128362_("Player", playerId);
        tag.m_128356_("Revision", revision);
        ListTag dexList = new ListTag();
        for (DexEntry e : dex.values()) {
            dexList.add(e.save());
        }
        tag.m_128365_("Dex", dexList);
        ListTag cloudList = new ListTag();
        for (CloudEntry e : cloud) {
            cloudList.add(e.save());
        }
        tag.m_128365_("Cloud", cloudList);
        ListTag teamList = new ListTag();
        for (Team t : teams) {
            teamList.add(t.save());
        }
        tag.m_128365_("Teams", teamList);
        tag.m_128365_("Ui", ui.m_6426_()); //una copia
        return tag;
    }

    @Override
    public boolean m_77764_() {
        //un fichero de formato futuro no se sobrescribe
        return !readOnly && super.m_77764_();
    }

    static MobData load(UUID playerId, CompoundTag tag) {
        MobData data = new MobData(playerId);
        // A file without SchemaVersion reads 0, which counts as an older format and stays
        // writable.
        int schema = tag.m_128451_("SchemaVersion");
        if (schema > SCHEMA_VERSION) {
            //el formato sale de una versión con datos que esta no entiende todavía: se respeta el archivo
            data.readOnly = true;
            GottaCatchemall.LOG.warn("[{}] {} es de una versión más nueva del mod (formato {} > {}): se "
                    + "lee pero no se guardará", GottaCatchemall.MOD_NAME, fileName(playerId), schema, SCHEMA_VERSION);
        }
        data.revision = tag.m_128454_("Revision");
        ListTag dexList = tag.m_128437_("Dex", Tag.f_13077_);
        for (int i = 0; i < dexList.size(); i++) {
            // Each entry has its own try, so one unreadable entry does not drop the rest of the
            // dex.
            try {
                DexEntry e = DexEntry.load(dexList.m_128728_(i));
                if (e != null) {
                    // If the same species appears twice, the later entry replaces the earlier one.
                    data.dex.put(e.speciesId, e);
                }
            } catch (RuntimeException ex) {
                GottaCatchemall.LOG.error("[{}] Entrada de mobDex ilegible en {}, se omite", GottaCatchemall.MOD_NAME, fileName(playerId), ex);
            }
        }
        ListTag cloudList = tag.m_128437_("Cloud", Tag.f_13077_);
        for (int i = 0; i < cloudList.size(); i++) {
            CloudEntry e = CloudEntry.load(cloudList.m_128728_(i));
            // Duplicates are only logged; both copies are kept, and cloudEntry() returns the first
            // one.
            if (data.cloudEntry(e.pokemobId) != null) {
                GottaCatchemall.LOG.warn("[{}] PokemobId {} repetido en la nube de {}", GottaCatchemall.MOD_NAME, e.pokemobId, playerId);
            }
            data.cloud.add(e);
        }
        ListTag teamList = tag.m_128437_("Teams", Tag.f_13077_);
        for (int i = 0; i < teamList.size(); i++) {
            try {
                Team t = Team.load(teamList.m_128728_(i)); //se omiten los nulos y los equipos repetidos
                // The first team with a given teamId wins; later ones are skipped.
                if (t != null && data.team(t.teamId) == null) {
                    data.teams.add(t);
                }
            } catch (RuntimeException ex) { //un tag corrompido no tira los demás equipos
                GottaCatchemall.LOG.error("[{}] Equipo ilegible en {}, se omite", GottaCatchemall.MOD_NAME, fileName(playerId), ex);
            }
        }
        data.ui = tag.m_128469_("Ui").m_6426_(); //copia propia
        return data;
    }
}
