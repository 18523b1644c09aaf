package com.renterix.mobdex;

import java.util.Locale;

/** Resultado de una operación de la nube. Mapea 1:1 con las claves de mensaje. */
public enum CloudResult {
    OK,
    NOT_FOUND,      // ya no está
    NOT_FILLED,     // no era una ball llena
    DUPLICATE,      // ya hay una con ese PokemobId
    CLOUD_FULL,     // tope alcanzado
    INVENTORY_FULL, // sin sitio donde sacarla
    BELT_FULL,      // sin sitio en el Belt
    NO_BELT,        // no se llevó el Belt
    CONFLICT,       // revisión vieja
    DISABLED,       // mobDex apagada o datos de solo lectura
    NO_ACCESS;      // cloudAccessMode no lo permite ahora

    /**
     * Clave del lang para este resultado: its name in lower case, e.g. INVENTORY_FULL gives
     * message.renterix.cloud.inventory_full, so renaming a constant breaks its translation.
     */
    public final String key = "message.renterix.cloud." + name().toLowerCase(Locale.ROOT);

    public boolean ok() {
        return this == OK;
    }
}
