package com.renterix.mobdex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;

import org.jetbrains.annotations.Nullable;

/** Un equipo: un nombre y una lista ordenada de IDs de captura.
 *
 * <p>Los miembros se guardan como IDs opacos: un equipo puede guardar IDs que ya no existen. */
public final class Team {

    /** Máximo de caracteres del nombre. */
    public static final int NAME_MAX = 24;

    public final UUID teamId;
    /** El nombre del equipo. Mutar con {@link #rename}. */
    private String name;
    private final List<UUID> members = new ArrayList<>();
    private boolean favorite;

    /** Cuándo se creó; fijo para siempre. */
    public final long createdAt;
    /** Cuándo se cambió por última vez; en la creación, igual a {@link #createdAt}. */
    private long updatedAt;

    /**
     * The name is stored exactly as given, and cleanName is not applied here. updatedAt starts
     * equal to createdAt until the first change.
     */
    public Team(UUID teamId, String name, long createdAt) {
        this.teamId = teamId;
        this.name = name;
        this.createdAt = createdAt;
        this.updatedAt = createdAt;
    }

    /** Normaliza una entrada: quita los códigos de control y el carácter de formato, y los espacios
     * de los extremos. Devuelve nulo si queda vacío o si es más largo que {@link #NAME_MAX}. Los
     * espacios de dentro se quedan: "Team Rojo" sigue siendo un nombre válido. */
    @Nullable
    public static String cleanName(@Nullable String raw) {
        if (raw == null) return null;
        // Characters are removed before strip(), so input made only of control codes and spaces
        // ends up empty and is rejected.
        String s = raw.replaceAll("[\\p{Cntrl}§]", "").strip();
        // Se cuenta en puntos de código, no en chars: un emoji como «🔥» son dos
        // chars y se mostraría como uno.
        return s.isEmpty() || s.codePointCount(0, s.length()) > NAME_MAX ? null : s;
    }

    /** Clave de unicidad: el nombre sin distinguir mayúsculas. */
    public static String nameKey(String name) {
        // Locale.ROOT keeps the key independent of the server's default locale. Under a Turkish
        // locale, "I" would lower to a dotless i, and two spellings of one name could get
        // different keys.
        return name.toLowerCase(Locale.ROOT);
    }

    public String name() { return name; }

    /** Copia inmutable. Mutar con {@link #setMembers}. */
    public List<UUID> members() { return List.copyOf(members); }

    public boolean favorite() { return favorite; }

    /** Cuándo se cambió por última vez. */
    public long updatedAt() { return updatedAt; }

    /**
     * The name is stored as given. Cleaning it and checking that it is unique are left to the
     * caller.
     */
    public void rename(String name, long now) {
        this.name = name;
        this.updatedAt = now;
    }

    public void setFavorite(boolean favorite, long now) {
        this.favorite = favorite;
        this.updatedAt = now;
    }

    /** Sustituye todos los miembros, ya en orden. */
    public void setMembers(List<UUID> members, long now) {
        // Duplicates are not filtered here, unlike in load. Passing members() is fine, because it
        // is a copy and not this list.
        this.members.clear();
        this.members.addAll(members);
        this.updatedAt = now;
    }

    // ----- Persistencia -----

    CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("Id", teamId);
        t.m_128359_("Name", name);
        // Una lista de intarray: UUIDs tal cual, sin pasar por String ida y vuelta,
        // y el orden se conserva porque la lista lo guarda.
        ListTag list = new ListTag();
        for (UUID id : members) list.add(NbtUtils.m_129226_(id));
        t.m_128365_("Members", list);
        // Sólo si lo es: la mayoría no lo será y no merece una entrada en cada una.
        if (favorite) t.m_128379_("Favorite", true);
        t.m_128356_("Created", createdAt);
        t.m_128356_("Updated", updatedAt);
        return t;
    }

    @Nullable
    static Team load(CompoundTag t) {
        // A null result means the caller has to drop the entry.
        if (!t.m_128403_("Id")) return null; // entrada rota: se omite
        // Un nombre que ya no es válido se sustituye por "?": el equipo no se pierde.
        String name = cleanName(t.m_128461_("Name"));
        Team team = new Team(t.m_128342_("Id"), name != null ? name : "?", t.m_128454_("Created"));
        ListTag list = t.m_128437_("Members", 11); // 11 = lista de intarray
        for (int i = 0; i < list.size(); i++) {
            // The contains check is linear per member, which is acceptable for team-sized lists.
            UUID id = NbtUtils.m_129233_(list.get(i));
            // Sin duplicados, aunque el NBT venga editado a mano.
            if (!team.members.contains(id)) team.members.add(id);
        }
        team.favorite = t.m_128471_("Favorite");
        // This is set after construction because the constructor overwrites updatedAt with
        // createdAt.
        team.updatedAt = t.m_128454_("Updated");
        return team;
    }
}
