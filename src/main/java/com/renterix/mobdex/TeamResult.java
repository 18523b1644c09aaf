package com.renterix.mobdex;

import java.util.Locale;

/**
 * El desenlace de un comando de equipo.
 *
 * <p>{@link #PARTIAL} cuenta como éxito ({@link #ok()}): el equipo se cargó pero se saltaron
 * miembros.
 */
public enum TeamResult {
    OK,
    /** El equipo se cargó, pero se saltaron miembros que no estaban disponibles o no cabían. */
    PARTIAL,
    NOT_FOUND,
    /** Una operación que pide el Belt (cargar) sin haber uno. */
    NO_BELT,
    /** La revisión de base no es la actual. */
    CONFLICT,
    /** Crear un equipo cuando ya hay {@code maxTeams}. */
    TEAM_LIMIT,
    TEAM_FULL,
    DUPLICATE_IN_TEAM,
    INVALID_NAME,
    NAME_TAKEN,
    /** Lo desplazado del Belt no tiene sitio ni en la mochila ni en la Cloud: no se mueve nada. */
    LOAD_ABORTED,
    /** «Load Team» con un equipo sin ningún miembro disponible: no se mueve nada. */
    NONE_AVAILABLE,
    /** El sistema de equipos está apagado. */
    DISABLED,
    NO_ACCESS;

    /**
     * La clave bajo {@code message.renterix.team.*}. Se deriva del nombre para que no se desfasen.
     * For example, LOAD_ABORTED gives "message.renterix.team.load_aborted", so renaming a
     * constant changes its key.
     */
    public final String key = "message.renterix.team." + name().toLowerCase(Locale.ROOT);

    /** ¿Se aplicó algo (aunque fuera incompleto)? */
    public boolean ok() {
        // Every other value counts as a failure, including NONE_AVAILABLE.
        return this == OK || this == PARTIAL;
    }
}
