package com.renterix.capture;

import com.renterix.GottaCatchemall;
import com.renterix.platform.Services;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Interacción con clases de Cobblemon, toda ella por reflexión.
 *
 * Las referencias de clase se resuelven de forma perezosa y protegida con
 * try/catch: si Cobblemon no está instalado o su API cambió, los métodos
 * devuelven valores por defecto en vez de lanzar excepciones.
 */
public final class CobblemonCompat {

    /**
     * Mod id passed to the platform loader check; it must match the id Cobblemon registers under.
     */
    public static final String MOD_ID = "cobblemon";

    // --- Nombres de clases de Cobblemon --------------------------------------
    private static final String POKEMON_ENTITY = "com.cobblemon.mod.common.entity.pokemon.PokemonEntity";
    private static final String EMPTY_BALL_ENTITY = "com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity";
    private static final String CAPTURE_STATE_ENUM = "com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity$CaptureState";

    // ID de ball por defecto si la lectura reflexiva falla.
    private static final String DEFAULT_BALL_ID = "cobblemon:poke_ball";

    // Nombres de las constantes de CaptureState, resueltas por reflexión.
    public static final String STATE_HIT = "HIT";
    public static final String STATE_FALL = "FALL";
    public static final String STATE_SHAKE = "SHAKE";
    public static final String STATE_CAPTURED = "CAPTURED";
    public static final String STATE_BROKEN_FREE = "BROKEN_FREE";

    /**
     * Null means not checked yet. After the first check the answer is cached for the rest of the
     * session.
     */
    private static Boolean loaded;
    private static Class<?> pokemonEntityClass;
    private static Class<?> emptyBallEntityClass;
    private static Class<?> captureStateClass;
    /**
     * Set before any lookup, so a class that is not found is never searched for again.
     */
    private static boolean classesResolved;
    private static Object shakeAccessorCache;

    private CobblemonCompat() {}

    /** true solo si Cobblemon está instalado. */
    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = Services.PLATFORM.isModLoaded(MOD_ID);
        }
        return loaded;
    }

    /**
     * Runs at most once. Any class that is missing stays null, and every caller checks for null
     * before using it.
     */
    private static void resolveClasses() {
        if (classesResolved) {
            return;
        }
        // Marked before the installed check, so when Cobblemon is absent later calls return at
        // once without asking the platform again.
        classesResolved = true;
        if (!isLoaded()) {
            return;
        }
        pokemonEntityClass = findClass(POKEMON_ENTITY);
        emptyBallEntityClass = findClass(EMPTY_BALL_ENTITY);
        captureStateClass = findClass(CAPTURE_STATE_ENUM);
        if (pokemonEntityClass == null) {
            GottaCatchemall.LOG.warn("[{}] Cobblemon está instalado pero no se encontró {}. "
                    + "Los Pokémon podrían tratarse como mobs normales.", GottaCatchemall.MOD_NAME, POKEMON_ENTITY);
        }
    }

    // --- Detección de tipo de entidad ----------------------------------------

    /** true si la entidad es un Pokémon de Cobblemon. */
    public static boolean isPokemon(Entity entity) {
        if (!isLoaded()) {
            return false;
        }
        resolveClasses();
        return pokemonEntityClass != null && pokemonEntityClass.isInstance(entity);
    }

    /** true si la entidad es una ball de Cobblemon lanzada en el mundo. */
    public static boolean isCobblemonBall(Entity entity) {
        if (!isLoaded()) {
            return false;
        }
        resolveClasses();
        return emptyBallEntityClass != null && emptyBallEntityClass.isInstance(entity);
    }

    // --- Acceso a datos / comportamiento de las entidades ---------------------

    /**
     * El id de la ball de Cobblemon (p. ej. {@code cobblemon:ultra_ball}) de una
     * ball lanzada. Cae a {@link #DEFAULT_BALL_ID} si la lectura reflexiva falla.
     */
    public static String getBallId(Entity ballEntity) {
        try {
            // Searches superclasses too, so ball subclasses that inherit the getter still work.
            Method getPokeBall = findNoArg(ballEntity.getClass(), "getPokeBall");
            if (getPokeBall == null) return DEFAULT_BALL_ID;
            Object pokeBall = getPokeBall.invoke(ballEntity);
            if (pokeBall == null) return DEFAULT_BALL_ID;
            Method getName = findNoArg(pokeBall.getClass(), "getName");
            if (getName == null) return DEFAULT_BALL_ID;
            Object id = getName.invoke(pokeBall);
            // Any non-null value is turned into a string with toString, so the id has whatever
            // form that object prints.
            return id == null ? DEFAULT_BALL_ID : id.toString();
        } catch (Throwable t) {
            return DEFAULT_BALL_ID;
        }
    }

    /**
     * Fija el estado interno de captura de Cobblemon de una ball lanzada
     * (p. ej. {@code CAPTURED} o {@code BROKEN_FREE}).
     *
     * @return true si el estado se pudo fijar.
     */
    public static boolean setCaptureState(Entity ballEntity, String stateName) {
        // This check also resolves the classes, so captureStateClass is ready once it passes.
        if (!isCobblemonBall(ballEntity)) {
            return false;
        }
        try {
            if (captureStateClass == null || !captureStateClass.isEnum()) {
                return false;
            }
            @SuppressWarnings({"unchecked", "rawtypes"})
            Object state = Enum.valueOf(captureStateClass.asSubclass(Enum.class), stateName);
            Method setter = ballEntity.getClass().getMethod("setCaptureState", captureStateClass);
            setter.setAccessible(true);
            setter.invoke(ballEntity, state);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Alterna el dato sincronizado {@code SHAKE} de la ball para que los clientes
     * reproduzcan el temblor. Devuelve false si la reflexión falla.
     */
    public static boolean nativeShake(Entity ballEntity) {
        // Resolves the classes first. shakeAccessor needs emptyBallEntityClass and does not
        // resolve it itself.
        if (!isCobblemonBall(ballEntity)) {
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            EntityDataAccessor<Boolean> accessor = (EntityDataAccessor<Boolean>) shakeAccessor();
            if (accessor == null) {
                return false;
            }
            SynchedEntityData data = ballEntity.m_20088_();
            // Flips the synced boolean instead of setting it to true, so each call is a change
            // that gets sent to clients.
            data.m_135381_(accessor, !data.m_135370_(accessor));
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * El accessor de datos sincronizado {@code SHAKE} del companion de Kotlin.
     * Se intenta primero {@code access$getSHAKE$cp()} y, si falla, el getter
     * del campo {@code Companion}.
     */
    @Nullable
    private static Object shakeAccessor() {
        // Only a successful lookup is cached. If both lookups fail, they are tried again on every
        // call.
        if (shakeAccessorCache != null) {
            return shakeAccessorCache;
        }
        if (emptyBallEntityClass == null) {
            return null;
        }
        try {
            Method bridge = emptyBallEntityClass.getMethod("access$getSHAKE$cp");
            bridge.setAccessible(true);
            shakeAccessorCache = bridge.invoke(null);
        } catch (Throwable ignored) {
            // Fallback for when the static bridge method is absent. It reads the same accessor
            // through the Companion instance.
            try {
                Field companionField = emptyBallEntityClass.getField("Companion");
                Object companion = companionField.get(null);
                Method getter = companion.getClass().getMethod("getSHAKE");
                getter.setAccessible(true);
                shakeAccessorCache = getter.invoke(companion);
            } catch (Throwable ignored2) {
                return null;
            }
        }
        return shakeAccessorCache;
    }

    // --- Utilidades de reflexión ----------------------------------------------

    private static Class<?> findClass(String name) {
        try {
            // The false argument loads the class without running its static initialisers.
            return Class.forName(name, false, CobblemonCompat.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    /** Busca un método sin argumentos, también en las superclases. */
    private static Method findNoArg(Class<?> start, String name) {
        // Stops before Object, so methods declared there are never returned.
        for (Class<?> c = start; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
                // Sube otro nivel.
            }
        }
        return null;
    }
}
