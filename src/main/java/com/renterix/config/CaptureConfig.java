package com.renterix.config;

import com.renterix.GottaCatchemall;
import com.renterix.item.BallTier;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Configuración del mod, serializada a {@code renterix.json} dentro del directorio de config.
 *
 * Concentra las constantes de balance: cuánto pega cada Poke Ball, qué mobs son "jefes", las tasas
 * de captura, la lista negra, el seguimiento, la vida y el cinturón, la Mobdex, la nube, etc.
 */
public class CaptureConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * INSTANCE starts with defaults, so get() works before load(). load() replaces the object, so
     * a reference taken earlier keeps the old values.
     */
    private static CaptureConfig INSTANCE = new CaptureConfig();
    private static Path configFile;

    /** Versión actual del formato de config. */
    private static final int CURRENT_VERSION = 7;

    /** Versión del formato de config. Un valor menor que la actual (o un archivo sin la clave)
     *  dispara {@link #migrate()}. */
    public int configVersion = 0;

    /** Tasa base de captura, antes del multiplicador de la bola y de la curva de vida. */
    public double baseCatchRate = 0.40;

    /** Peso del HP faltante en la probabilidad de captura. */
    public double hpWeight = 2.0;

    /** Multiplicador de captura por id de bola. */
    public Map<String, Double> ballMultiplier = defaultBallMultipliers();

    /** Nivel de cada bola por id, para la Mobdex. */
    public Map<String, Integer> ballTier = defaultBallTiers();

    /** Multiplicador para cualquier bola sin entrada en {@link #ballMultiplier}. */
    public double defaultBallMultiplier = 1.0;

    /** Nivel por defecto para una bola sin entrada en {@link #ballTier}. */
    public int defaultBallTier = 1;

    /** IDs de item que cuentan como Master Ball. */
    public Set<String> masterBallIds = defaultMasterBalls();

    /** Vida máxima a partir de la cual una criatura se considera jefe. */
    public double bossHealthThreshold = 150.0;
    /** Fracción de vida de un jefe por debajo de la cual se vuelve capturable. */
    public double bossCaptureHpFraction = 0.25;
    /** IDs de entidad que se consideran jefes, además del chequeo por umbral. */
    public Set<String> bossEntityIds = defaultBosses();

    /** Probabilidad de atrapar a un jefe con una bola que no es Master. */
    public double bossTrapNonMasterChance = 0.12;

    /** Duración (ticks) de la ventana en que el jefe queda inmóvil. */
    public int bossFreezeWindowTicks = 130;

    /** Radio (bloques) de la trampa de jefes. */
    public double bossTrapRadius = 6.0;

    /** Fracción de vida con la que revive un jefe. */
    public double bossReviveHpFraction = 0.5;

    /** Tasa base por id de criatura; las que no estén usan {@link #baseCatchRate}. */
    public Map<String, Double> perMobBaseRate = new HashMap<>();

    // ===== permite / bloquea =====

    /** Entidades que no se pueden capturar. Formato: {@code "namespace:path"}. */
    public Set<String> blacklist = defaultBlacklist();

    /** Máximo de rebotes por bola. */
    public int maxBounces = 3;

    public boolean floatingItem = true;

    // ===== Seguimiento =====

    /** Distancia (bloques) a partir de la cual la criatura se teletransporta al dueño. */
    public double followTeleportDistance = 32.0;

    /** Distancia (bloques) a partir de la cual la criatura empieza a seguir al dueño. */
    public double followStartDistance = 6.0;

    /** Distancia (bloques) a la que la criatura deja de acercarse al dueño. */
    public double followStopDistance  = 2.0;

    /** Si {@code true}, los hostiles también se teletransportan al dueño. */
    public boolean hostilesTeleport = false;

    // ===== Modos y órdenes =====

    public String modeGesture = "KEYBIND";

    /** Postura por defecto de una criatura recién capturada. */
    public String defaultStance = "HUNT";

    public boolean allowInstinctStance = false;

    public boolean alliesNeverAttack = true;

    public boolean ownerCanHurtPokemobs = false;

    /** Duración (ticks) de una orden. */
    public int orderDurationTicks = 600;

    public boolean hostilesDefendOwner = true;

    public boolean pokemobsHuntHostiles = true;
    /** Alcance (bloques) de la caza de hostiles. */
    public double huntRange = 12.0;

    public double followLeashDistance = 16.0;

    // ===== Vida y cinturón =====

    public boolean pokemobFaints = true;
    /** Porcentaje de vida curado por segundo mientras está guardada. */
    public double storedHealPercentPerSecond = 2.0;
    /** Porcentaje de vida con el que revive. */
    public double revivePercent = 50.0;
    /** IDs de items que reviven. */
    public Set<String> reviveItemIds = defaultReviveItems();
    /** IDs de items que reviven con la vida completa. */
    public Set<String> maxReviveItemIds = defaultMaxReviveItems();
    /** Ticks tras los cuales una criatura debilitada revive sola. */
    public long autoReviveAfterTicks = 24000L;

    // ===== IU =====

    public boolean mobIconOverlay = true;

    public boolean ownedMobMarker = true;
    /** Alcance (bloques) del marcador de criaturas propias. */
    public double ownedMarkerRange = 12.0;

    public int beltSlots = 7;

    /** Duración (ticks) del haz de retirada. */
    public int retrievalBeamTicks = 40;

    /** Color del haz al absorber, en hexadecimal sin {@code #}. */
    public String absorbColor = "FFFFFF";

    /** Color del haz por id de bola, en hexadecimal sin {@code #}. */
    public Map<String, String> beamColors = defaultBeamColors();

    // ===== Respaldos =====

    public int backupMaxPerPlayer = 60;

    /** Nivel de permiso necesario para restaurar un respaldo. */
    public int backupRestorePermission = 2;

    // ===== Efectos =====

    public boolean screenShakeEnabled = true;

    // ===== Montura =====

    public boolean mountEnabled = true;

    public double mountSpeedMultiplier = 1.0;

    // ===== Mobdex =====

    public boolean mobdexEnabled = true;

    // ===== Nube =====

    public int cloudCapacity = 300;

    public int maxTeams = 10;

    /** Id de {@link CloudAccess}. */
    public String cloudAccess = CloudAccess.ANYWHERE.id;

    // ===== Sonidos de la Mobdex =====

    /** Reproduce el sonido de la criatura al elegirla en la Mobdex. */
    public boolean mobdexSounds = true;

    /** Volumen de esos sonidos, de 0.0 a 1.0. */
    public double mobdexSoundVolume = 1.0;

    /** Cloud Pokedex access tiers. The wire string is the lowercase enum name so a hand-edited config
     *  value maps straight to a constant; {@link #parse} degrades anything unknown to {@link #ANYWHERE}. */
    public enum CloudAccess {
        /** Open the cloud from anywhere. */
        ANYWHERE("anywhere"),
        /** Requires carrying the cloud Pokedex item. */
        ITEM("item"),
        /** Requires standing near a cloud Pokedex block. */
        BLOCK("block");

        /** Lowercase persistence id, also the value accepted in renterix.json. */
        public final String id;

        CloudAccess(String id) {
            this.id = id;
        }

        /** Lenient parse for hand-edited config: case-insensitive/trimmed, unknown maps to ANYWHERE. */
        public static CloudAccess parse(String raw) {
            if (raw != null) {
                for (CloudAccess a : values()) {
                    // The raw value is stripped and compared without regard to case against each
                    // lowercase id.
                    if (a.id.equalsIgnoreCase(raw.strip())) return a;
                }
            }
            // A null or unmatched value maps to ANYWHERE, so this never returns null.
            return ANYWHERE;
        }
    }

    /** The configured {@link CloudAccess} tier (tolerant of a hand-edited value). */
    public CloudAccess cloudAccessMode() {
        // The value is parsed on every call, so a runtime change to cloudAccess takes effect at
        // once.
        return CloudAccess.parse(cloudAccess);
    }

    // ===== Helpers =====

    public static CaptureConfig get() {
        return INSTANCE;
    }

    public static void load(Path configDir) {
        configFile = configDir.resolve("renterix.json");
        try {
            if (Files.exists(configFile)) {
                try (Reader r = Files.newBufferedReader(configFile)) {
                    // Gson builds the object through the no-arg constructor, so keys missing from
                    // the file keep their field initializers. Keys written as null become null,
                    // which fillDefaultsIfNull then repairs.
                    CaptureConfig loaded = GSON.fromJson(r, CaptureConfig.class);
                    // An empty file parses to null. In that case the current INSTANCE stays and
                    // nothing is written.
                    if (loaded != null) {
                        INSTANCE = loaded;
                        // Defaults are filled before migrating, because migrate() adds to
                        // maxReviveItemIds and would fail if that set were null.
                        INSTANCE.fillDefaultsIfNull();
                        // Si la migración cambió algo, se guarda el archivo actualizado.
                        if (INSTANCE.migrate()) {
                            save();
                        }
                    }
                }
            } else {
                // A missing file is created with the defaults. configFile is already set, so
                // save() has a path to write to. It is stamped with the current version, so the next
                // load does not migrate it again.
                INSTANCE.configVersion = CURRENT_VERSION;
                save();
            }
        } catch (Exception e) {
            GottaCatchemall.LOG.error("[{}] No se pudo cargar la config, uso valores por defecto", GottaCatchemall.MOD_NAME, e);
            INSTANCE = new CaptureConfig();
        }
    }

    public static void save() {
        // Before load() has run there is no path, so save() does nothing.
        if (configFile == null) return;
        try {
            Files.createDirectories(configFile.getParent());
            try (Writer w = Files.newBufferedWriter(configFile)) {
                GSON.toJson(INSTANCE, w);
            }
        } catch (Exception e) {
            GottaCatchemall.LOG.error("[{}] No se pudo guardar la config", GottaCatchemall.MOD_NAME, e);
        }
    }

    /**
     * Sube la config a la versión actual.
     *
     * @return {@code true} si se cambió algo (quien llama guarda para persistirlo).
     */
    private boolean migrate() {
        // A config from a newer format version is left untouched and not re-saved.
        if (configVersion >= CURRENT_VERSION) {
            return false;
        }

        // v0 -> v1: agrega los items de revivir completo por defecto.
        if (configVersion < 1) {
            // The default items are added to the existing set, so user entries survive. A file
            // with no configVersion key reads as 0 and runs this step.
            maxReviveItemIds.addAll(defaultMaxReviveItems());
        }
        // v7: la ventana de inmovilidad de jefes vieja (90 ticks) pasa al nuevo valor por defecto.
        if (configVersion < 7 && bossFreezeWindowTicks == 90) {
            bossFreezeWindowTicks = 130;
        }

        // Versions 1 to 6 have no other step here. They are simply stamped with the current
        // version and saved.
        configVersion = CURRENT_VERSION;
        return true;
    }

    /** Repone los valores ausentes o inválidos de un JSON viejo o editado a mano. */
    private void fillDefaultsIfNull() {
        if (ballMultiplier == null) ballMultiplier = defaultBallMultipliers();
        if (ballTier == null) ballTier = defaultBallTiers();
        if (bossEntityIds == null) bossEntityIds = defaultBosses();
        if (perMobBaseRate == null) perMobBaseRate = new HashMap<>();
        if (blacklist == null) blacklist = defaultBlacklist();
        // Unlike the other sets, an empty master set is also reset, so master balls cannot be
        // turned off by clearing the list.
        if (masterBallIds == null || masterBallIds.isEmpty()) masterBallIds = defaultMasterBalls();
        if (reviveItemIds == null) reviveItemIds = defaultReviveItems();
        if (maxReviveItemIds == null) maxReviveItemIds = defaultMaxReviveItems();
        if (beamColors == null) beamColors = defaultBeamColors();
        // Zero or negative counts, sizes and durations fall back to their defaults. For example,
        // beltSlots 0 becomes 7.
        if (beltSlots <= 0) beltSlots = 7;
        if (retrievalBeamTicks <= 0) retrievalBeamTicks = 40;
        if (absorbColor == null || absorbColor.isEmpty()) absorbColor = "FFFFFF";
        if (bossFreezeWindowTicks <= 0) bossFreezeWindowTicks = 130;
        if (bossTrapRadius <= 0) bossTrapRadius = 6.0;
        if (cloudCapacity <= 0) cloudCapacity = 300;
        if (maxTeams <= 0) maxTeams = 10;
        // Normaliza el acceso a la nube a un id válido.
        cloudAccess = CloudAccess.parse(cloudAccess).id;
        // Un volumen negativo o NaN vuelve a 1.0.
        if (!(mobdexSoundVolume >= 0)) mobdexSoundVolume = 1.0;
        if (mobdexSoundVolume > 1.0) mobdexSoundVolume = 1.0;
        // Agrega las bolas del mod que falten en las tablas.
        for (BallTier b : BallTier.values()) {
            // putIfAbsent adds mod balls missing from an older file without overwriting values the
            // user has set.
            ballMultiplier.putIfAbsent(b.fullId(), b.defaultMultiplier());
            ballTier.putIfAbsent(b.fullId(), b.defaultTier());
        }
    }

    /** Multiplier configured for a ball, or {@link #defaultBallMultiplier} if it is not in the table. */
    public double multiplierFor(String ballId) {
        return ballMultiplier.getOrDefault(ballId, defaultBallMultiplier);
    }

    /** Nivel de la bola para la Mobdex, o {@link #defaultBallTier} si no está en la tabla. */
    public int tierFor(String ballId) {
        return ballTier.getOrDefault(ballId, defaultBallTier);
    }

    public boolean isMasterBall(String ballId) {
        return masterBallIds.contains(ballId);
    }

    /** Tasa base para una entidad: la de {@link #perMobBaseRate} si tiene, si no {@link #baseCatchRate}. */
    public double baseRateFor(String entityId, double maxHealth) {
        Double override = perMobBaseRate.get(entityId);
        return override != null ? override : baseCatchRate;
    }

    /** Es jefe si está en {@link #bossEntityIds} o su vida máxima alcanza {@link #bossHealthThreshold}. */
    public boolean isBoss(String entityId, double maxHealth) {
        // The threshold is inclusive. With the default of 150.0, a mob with exactly 150 max health
        // counts as a boss.
        return bossEntityIds.contains(entityId) || maxHealth >= bossHealthThreshold;
    }

    public boolean isBlacklisted(String entityId) {
        return blacklist.contains(entityId);
    }

    // ===== Valores por defecto =====

    private static Map<String, Double> defaultBallMultipliers() {
        Map<String, Double> m = new HashMap<>();
        for (BallTier b : BallTier.values()) {
            m.put(b.fullId(), b.defaultMultiplier());
        }
        // These entries are written after the BallTier loop, so they override any BallTier with
        // the same id.
        m.put("cobblemon:poke_ball", 1.0);
        m.put("cobblemon:premier_ball", 1.0);
        m.put("cobblemon:great_ball", 1.5);
        m.put("cobblemon:ultra_ball", 2.0);
        m.put("cobblemon:dusk_ball", 2.0);
        m.put("cobblemon:quick_ball", 2.0);
        m.put("cobblemon:net_ball", 2.0);
        m.put("cobblemon:dive_ball", 2.0);
        m.put("cobblemon:timer_ball", 2.0);

        m.put("cobblemon:luxury_ball", 1.0);
        m.put("cobblemon:heal_ball", 1.0);

        // A multiplier of 255 is far above every other default.
        m.put("cobblemon:master_ball", 255.0);
        return m;
    }

    /** Niveles por defecto: Master = 3, Ultra / Dusk / Quick / Net / Dive / Timer = 2, el resto = 1. */
    private static Map<String, Integer> defaultBallTiers() {
        Map<String, Integer> m = new HashMap<>();
        for (BallTier b : BallTier.values()) {
            m.put(b.fullId(), b.defaultTier());
        }
        m.put("cobblemon:poke_ball", 1);
        m.put("cobblemon:premier_ball", 1);
        m.put("cobblemon:great_ball", 1);
        m.put("cobblemon:ultra_ball", 2);
        m.put("cobblemon:dusk_ball", 2);
        m.put("cobblemon:quick_ball", 2);
        m.put("cobblemon:net_ball", 2);
        m.put("cobblemon:dive_ball", 2);
        m.put("cobblemon:timer_ball", 2);
        m.put("cobblemon:master_ball", 3);
        return m;
    }

    /** Color del haz por id de bola, en hexadecimal sin {@code #}. */
    private static Map<String, String> defaultBeamColors() {
        Map<String, String> m = new HashMap<>();
        for (BallTier b : BallTier.values()) {
            // %06X pads to six uppercase hex digits. For example, 0xFF becomes "0000FF", which
            // matches the format of the fixed colors below.
            m.put(b.fullId(), String.format("%06X", b.beamColor()));
        }
        m.put("cobblemon:poke_ball", "FF3B30");
        m.put("cobblemon:premier_ball", "FFFFFF");
        m.put("cobblemon:great_ball", "3B7BFF");
        m.put("cobblemon:ultra_ball", "FFC83B");
        m.put("cobblemon:dusk_ball", "5A3BA0");
        m.put("cobblemon:quick_ball", "3BD4FF");
        m.put("cobblemon:net_ball", "3BC8A0");
        m.put("cobblemon:dive_ball", "3B9BFF");
        m.put("cobblemon:timer_ball", "FF8C3B");
        m.put("cobblemon:luxury_ball", "1A1A1A");
        m.put("cobblemon:heal_ball", "FF8CC8");
        m.put("cobblemon:master_ball", "B44BFF");
        return m;
    }

    private static Set<String> defaultMasterBalls() {
        Set<String> s = new HashSet<>();
        s.add(BallTier.MASTER_VBALL.fullId());
        s.add("cobblemon:master_ball");
        return s;
    }

    private static Set<String> defaultReviveItems() {
        Set<String> s = new HashSet<>();
        s.add("cobblemon:revive");
        return s;
    }

    private static Set<String> defaultMaxReviveItems() {
        Set<String> s = new HashSet<>();
        s.add("cobblemon:max_revive");
        s.add("minecraft:enchanted_golden_apple");
        return s;
    }

    private static Set<String> defaultBosses() {
        Set<String> s = new HashSet<>();
        s.add("minecraft:ender_dragon");
        s.add("minecraft:wither");
        s.add("minecraft:warden");
        s.add("minecraft:elder_guardian");
        return s;
    }

    private static Set<String> defaultBlacklist() {
        Set<String> s = new HashSet<>();
        s.add("minecraft:item");
        s.add("minecraft:experience_orb");
        return s;
    }
}
