package com.renterix.mobdex;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Una fila de la mobDex: todo lo que este jugador sabe de una especie del catálogo.
 *
 * <p>Se crea con el primer intento. {@link Status#ATTEMPTED} = visto y fallado; el primer éxito
 * lo pasa a {@link Status#CAPTURED}.
 */
public final class DexEntry {

    /**
     * record only ever moves an entry from ATTEMPTED to CAPTURED, never back.
     */
    public enum Status {ATTEMPTED, CAPTURED}

    /** Identificador de la especie del catálogo (`namespace:path`), clave de la tabla. */
    public final String speciesId;

    private Status status = Status.ATTEMPTED;
    private int attempts;
    private int captures;
    private long firstSeenAt;
    private long firstCapturedAt = -1; //-1 = sin captura todavía
    private long lastAt;

    /**
     * Clase del mob ({@link com.renterix.util.MobKind} por nombre, p. ej. PASSIVE o MONSTER).
     * {@code null} mientras no se haya apuntado ningún intento con clase.
     */
    @Nullable
    private String kind;

    /** Marca de favorito. */
    private boolean favorite;

    public DexEntry(String speciesId) {
        this.speciesId = speciesId;
    }

    /**
     * Apunta un intento ({@code captured} = true si acabó en captura) en el instante dado.
     */
    public void record(boolean captured, long nowMillis, @Nullable String kind) {
        // attempts == 0 marks the first call, so firstSeenAt is set once and later attempts leave
        // it alone.
        if (attempts == 0) {
            firstSeenAt = nowMillis;
        }
        attempts = saturatedInc(attempts);
        if (captured) {
            captures = saturatedInc(captures);
            // Only the first capture sets the time; later captures only raise the count and
            // lastAt.
            if (firstCapturedAt < 0) {
                firstCapturedAt = nowMillis;
            }
            status = Status.CAPTURED;
        }
        lastAt = nowMillis;
        if (kind != null && (captured || this.kind == null)) {
            this.kind = kind; //una captura siempre la actualiza; un fallo solo la rellena si falta
        }
    }

    /** Incremento saturado: el contador se queda en el máximo en vez de dar la vuelta a negativo. */
    private static int saturatedInc(int v) {
        // Example: at Integer.MAX_VALUE the result stays Integer.MAX_VALUE instead of wrapping to
        // Integer.MIN_VALUE.
        return v == Integer.MAX_VALUE ? v : v + 1;
    }

    public Status status() {
        return status;
    }

    public int attempts() {
        return attempts;
    }

    public int captures() {
        return captures;
    }

    public long firstSeenAt() {
        return firstSeenAt;
    }

    /** Marca de la primera captura, o -1 si aún no existe. */
    public long firstCapturedAt() {
        return firstCapturedAt;
    }

    public long lastAt() {
        return lastAt;
    }

    /** Clase ({@link com.renterix.util.MobKind} como nombre), o null si no se conoce. */
    @Nullable
    public String kind() {
        return kind;
    }

    /** Si el jugador la marcó como favorita. */
    public boolean favorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Kind and Favorite are written only when present; load reads a missing Kind as null and a
     * missing Favorite as false. FirstCaptured is always written, so -1 round-trips.
     */
    CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Species", speciesId);
        t.m_128359_("Status", status.name());
        t.m_128405_("Attempts", attempts);
        t.m_128405_("Captures", captures);
        t.m_128356_("FirstSeen", firstSeenAt);
        t.m_128356_("FirstCaptured", firstCapturedAt);
        t.m_128356_("Last", lastAt);
        if (kind != null) {
            t.m_128359_("Kind", kind);
        }
        if (favorite) {
            t.m_128379_("Favorite", true);
        }
        return t;
    }

    /** {@code null} si la entrada viene sin identificador. */
    @Nullable
    static DexEntry load(CompoundTag t) {
        // A missing Species key reads as an empty string, which yields null; MobData.load then
        // drops the entry.
        String species = t.m_128461_("Species");
        if (species.isEmpty()) {
            return null;
        }
        DexEntry e = new DexEntry(species);
        // Negative counts in the file are clamped to 0.
        e.attempts = Math.max(0, t.m_128451_("Attempts"));
        e.captures = Math.max(0, t.m_128451_("Captures"));
        e.firstSeenAt = t.m_128454_("FirstSeen");
        // Entries saved without FirstCaptured read as "not captured yet" (-1).
        e.firstCapturedAt = t.m_128441_("FirstCaptured") ? t.m_128454_("FirstCaptured") : -1;
        e.lastAt = t.m_128454_("Last");
        e.kind = t.m_128441_("Kind") ? t.m_128461_("Kind") : null;
        e.favorite = t.m_128471_("Favorite");
        //con alguna captura es CAPTURED aunque el tag de estado diga otra cosa
        e.status = e.captures > 0 || "CAPTURED".equals(t.m_128461_("Status"))
                ? Status.CAPTURED : Status.ATTEMPTED;
        // Keeps attempts >= captures. Example: Attempts 2 and Captures 5 load as 5 attempts.
        if (e.attempts < e.captures) {
            e.attempts = e.captures;
        }
        return e;
    }
}
