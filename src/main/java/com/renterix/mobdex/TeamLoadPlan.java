package com.renterix.mobdex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Plan de <b>Load Team</b>: qué meter en el Belt, y qué pasa con lo que ahora está ahí.
 *
 * <p>Es puro (sólo enteros e IDs), así que las cuentas se pueden probar sin el servidor.
 *
 * <h3>El orden</h3>
 *
 * La lista sale en el orden del equipo, estén las capturas en el Belt, la mochila o la Cloud.
 *
 * <h3>Qué entra y qué se queda fuera</h3>
 *
 * <ul>
 *   <li>Un miembro <b>suelto</b> se salta sin error ({@link Skip#LOOSE}).</li>
 *   <li>Un miembro sin entrada en el mapa de ubicaciones se da por perdido y se salta
 *       ({@link Skip#MISSING}).</li>
 *   <li>Más miembros que <b>carriles del Belt</b>: los que sobren se saltan ({@link Skip#NO_ROOM}).</li>
 * </ul>
 *
 * <h3>Las sustituidas</h3>
 *
 * Lo que el Belt ya tenía y no entra sale a la mochila, y si no cabe, a la Cloud. Un miembro que sale
 * de la mochila o de la Cloud deja su hueco, que cuenta como sitio para lo desplazado.
 *
 * <h3>Aborto</h3>
 *
 * Si lo que no entra en la mochila tampoco cabe en la Cloud, el plan se marca como abortado.
 */
public final class TeamLoadPlan {

    /** De dónde se coge un miembro — en qué lista hay que buscarlo. */
    public enum Where { BELT, INVENTORY, CLOUD, LOOSE, MISSING }

    /** Por qué un miembro se quedó fuera, para el mensaje final. */
    public enum Skip { LOOSE, MISSING, NO_ROOM }

    public record Member(UUID id, Where where) {}
    public record Skipped(UUID id, Skip reason) {}

    /** Lo desplazado del Belt que no cabe en la mochila tampoco cabe en la Cloud. */
    public final boolean aborted;

    /** Lo que va al Belt, en orden. */
    public final List<Member> belt;
    public final List<Skipped> skipped;

    /** Las desplazadas del Belt que entran en el inventario (en su orden), y las que se van a la
     * Cloud. */
    public final List<UUID> toInventory;
    public final List<UUID> toCloud;

    private TeamLoadPlan(boolean aborted, List<Member> belt, List<Skipped> skipped,
            List<UUID> toInventory, List<UUID> toCloud) {
        this.aborted = aborted;
        // All four lists are copied, so the plan does not depend on later changes to the caller's
        // lists or to displaced.
        this.belt = List.copyOf(belt);
        this.skipped = List.copyOf(skipped);
        this.toInventory = List.copyOf(toInventory);
        this.toCloud = List.copyOf(toCloud);
    }

    /**
     * @param team           los miembros en orden; los repetidos se ignoran.
     * @param where          dónde está cada uno; un miembro sin entrada se da por perdido.
     * @param currentBelt    lo que el Belt tiene ahora, en orden.
     * @param beltCapacity   carriles del Belt.
     * @param freeInventory  huecos libres en la mochila.
     * @param freeCloud      huecos libres en la Cloud.
     */
    public static TeamLoadPlan plan(List<UUID> team, Map<UUID, Where> where, List<UUID> currentBelt,
            int beltCapacity, int freeInventory, int freeCloud) {
        List<Member> belt = new ArrayList<>();
        List<Skipped> skipped = new ArrayList<>();
        Set<UUID> chosen = new HashSet<>();
        int fromInventory = 0, fromCloud = 0;

        for (UUID id : team) {
            // Repeats are dropped before they are classified, so a repeated LOOSE or MISSING id is
            // reported only once.
            if (!chosen.add(id)) continue; // un equipo no repite miembros; no se le confía al caller

            Where w = where.getOrDefault(id, Where.MISSING);
            if (w == Where.LOOSE) { skipped.add(new Skipped(id, Skip.LOOSE)); continue; }
            if (w == Where.MISSING) { skipped.add(new Skipped(id, Skip.MISSING)); continue; }
            // Loose and missing members keep their own reason even after the Belt is full. A
            // capacity of zero or less turns every available member into NO_ROOM.
            if (belt.size() >= beltCapacity) { skipped.add(new Skipped(id, Skip.NO_ROOM)); continue; }

            belt.add(new Member(id, w));
            if (w == Where.INVENTORY) fromInventory++;
            if (w == Where.CLOUD) fromCloud++;
        }

        // Lo desplazado = lo que el Belt tenía y se queda fuera, en el orden en que estaba.
        Set<UUID> loaded = new HashSet<>();
        for (Member m : belt) loaded.add(m.id());
        List<UUID> displaced = new ArrayList<>();
        // A member already on the Belt but skipped as NO_ROOM is not in loaded, so it is
        // displaced. That displaced member still needs room.
        for (UUID id : currentBelt) if (!loaded.contains(id)) displaced.add(id);

        // Un miembro que sale de la mochila deja su hueco, y el desplazado lo aprovecha antes que
        // la Cloud; así un cambio dentro de la mochila no necesita ningún hueco fuera.
        int invRoom = Math.max(0, freeInventory) + fromInventory;
        // Negative free counts are clamped to zero. Example: with 0 free in the bag, one member
        // taken from the bag and displaced [x, y], invRoom is 0 + 1 = 1. x goes to the bag and y
        // goes to the Cloud.
        int cloudRoom = Math.max(0, freeCloud) + fromCloud;

        // The bag is always filled first. Only the tail of displaced, in Belt order, reaches the
        // Cloud.
        int toInv = Math.min(invRoom, displaced.size());
        List<UUID> toInventory = displaced.subList(0, toInv);
        List<UUID> toCloud = displaced.subList(toInv, displaced.size());
        // An aborted plan still carries the full lists, so the caller has to check aborted before
        // applying anything.
        boolean aborted = toCloud.size() > cloudRoom;

        return new TeamLoadPlan(aborted, belt, skipped, toInventory, toCloud);
    }

    /** ¿Cargar este plan dejaría el Belt igual, en el mismo orden? */
    public boolean unchanged(List<UUID> currentBelt) {
        // Only ids are compared, and in order. A Belt holding the same members in another order
        // counts as changed.
        if (belt.size() != currentBelt.size()) return false;
        for (int i = 0; i < belt.size(); i++) {
            if (!belt.get(i).id().equals(currentBelt.get(i))) return false;
        }
        return true;
    }

    /** ¿Mueve algo a la Cloud o trae algo de ella? */
    public boolean usesCloud() {
        if (!toCloud.isEmpty()) return true;
        for (Member m : belt) if (m.where() == Where.CLOUD) return true;
        return false;
    }
}
