package com.renterix.client.mobdex;

import com.renterix.GottaCatchemall;
import com.renterix.config.CaptureConfig;
import com.renterix.mixin.LivingEntitySoundAccessor;
import com.renterix.mixin.MobAccessor;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Reproduce localmente el sonido de una criatura de la Mobdex al elegirla en el menú. Se usa un
 * sonido sin atenuación por distancia, en la categoría "Neutral", para que el jugador lo oiga siempre.
 *
 * El sonido se SACA de una instancia de la criatura: su sonido de ambiente (vía {@link MobAccessor})
 * o, si no tiene, su sonido de golpe (vía {@link LivingEntitySoundAccessor}). Las excepciones van en
 * el recurso {@code mobdex_sounds.json} (un mapa criatura → id de sonido) y se aplican por encima de
 * lo sacado. Los sonidos muestreados se cachean.
 *
 * Cliente únicamente (toca {@link Minecraft}). El sacado va blindado en un {@link Throwable} y cae al
 * sonido por defecto.
 */
public final class MobSoundPlayer {

    /** Sonido por criatura que anula el sacado automático. */
    private static final ResourceLocation OVERRIDES =
            GottaCatchemall.id("mobdex_sounds.json");

    /** Tiempo mínimo (ms) entre dos reproducciones. */
    private static final long COOLDOWN_MS = 400L;

    /** Sonidos cargados desde el recurso; null hasta el primer uso (y tras un {@link #clear()}). */
    @Nullable
    private static Map<String, ResourceLocation> overrides;

    /** El sonido por criatura muestreado de una instancia, una sola vez (cacheado). */
    private static final Map<String, Optional<SoundEvent>> SAMPLED = new HashMap<>();

    /** El último sonido tocado, así se corta el previo antes de que empiece el próximo (sin mezclarse). */
    @Nullable
    private static SoundInstance playing;
    /** Instante (ms) de la última reproducción, para el antirrebote. */
    private static long lastAt;

    private MobSoundPlayer() {
    }

    /** Reproduce el sonido de {@code speciesId}. Sin operación si los sonidos están apagados o en
     *  antirrebote. */
    public static void play(String speciesId) {
        CaptureConfig cfg = CaptureConfig.get();
        if (!cfg.mobdexSounds) {
            return;
        }
        long now = Util.m_137550_();
        // Calls less than 400 ms after the last accepted one are dropped. lastAt only moves on an
        // accepted call, so rapid repeated calls do not keep extending the wait.
        if (now - lastAt < COOLDOWN_MS) {
            return;
        }
        // The timestamp is taken before the sound is resolved, so a play that ends up using the
        // default sound still counts toward the cooldown.
        lastAt = now;

        Minecraft mc = Minecraft.m_91087_();
        ResourceLocation sound = resolve(mc, speciesId);

        // Corta el anterior antes de tocar el siguiente, para que jamás se apile.
        if (playing != null) {
            // The previous instance must be stopped before its reference is replaced, or it can no
            // longer be reached.
            mc.m_91106_().m_120399_(playing);
        }
        // The volume is clamped here as well as at load time, because the field is public and can
        // change at runtime. For example, 1.7 plays at 1.0 and -0.2 plays at 0.0.
        float volume = (float) Math.max(0.0, Math.min(1.0, cfg.mobdexSoundVolume));
        // With no attenuation, a relative position of 0,0,0 and a fixed pitch of 1.0, the sound
        // plays at the same loudness wherever the player stands.
        playing = new SimpleSoundInstance(sound, SoundSource.NEUTRAL, volume, 1.0f,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true);
        mc.m_91106_().m_120367_(playing);
    }

    /** Olvida los sonidos muestreados y los del recurso para que el siguiente uso los vuelva a leer. */
    public static void clear() {
        SAMPLED.clear();
        overrides = null;
    }

    /** Resuelve el sonido para una criatura: gana el del recurso, luego el sacado de una instancia,
     *  y por último el sonido por defecto. */
    private static ResourceLocation resolve(Minecraft mc, String speciesId) {
        // A resource entry wins even when sampling would succeed. Its id is used as given and is
        // not checked here.
        ResourceLocation forced = overrides(mc).get(speciesId);
        if (forced != null) {
            return forced;
        }
        // computeIfAbsent also caches an empty result. A species with no sound, or one sampled
        // while no world was loaded, is not sampled again until clear().
        Optional<SoundEvent> sampled = SAMPLED.computeIfAbsent(speciesId, id -> sample(mc, id));
        return sampled.map(SoundEvent::m_11660_)
                .orElse(SoundEvents.f_12211_.m_203334_().m_11660_());
    }

    /** Construye una instancia del tipo y le saca su sonido de ambiente (si es un Mob) o, a falta de
     *  él, su sonido de golpe. Absorbe cualquier error al hacerlo. */
    private static Optional<SoundEvent> sample(Minecraft mc, String speciesId) {
        // Without a client level no entity can be built. The empty result is still cached by
        // resolve.
        if (mc.f_91073_ == null) {
            return Optional.empty();
        }
        try {
            Optional<EntityType<?>> type = EntityType.m_20632_(speciesId);
            if (type.isEmpty()) {
                return Optional.empty();
            }
            Entity e = type.get().m_20615_(mc.f_91073_);
            if (e == null) {
                return Optional.empty();
            }
            SoundEvent s = null;
            if (e instanceof Mob mob) {
                s = ((MobAccessor) mob).renterix$ambientSound();
            }
            // The hurt sound is asked for only when there is no ambient sound. It is given a
            // damage source taken from the level.
            if (s == null && e instanceof LivingEntity living) {
                s = ((LivingEntitySoundAccessor) living).renterix$hurtSound(mc.f_91073_.m_269111_().m_269264_());
            }
            // The temporary entity is discarded once its sound has been read.
            e.m_146870_();
            return Optional.ofNullable(s);
        } catch (Throwable t) {
            GottaCatchemall.LOG.warn("[{}] mobDex: no se pudo sacar el sonido de {}: {}",
                    GottaCatchemall.MOD_NAME, speciesId, t.toString());
            return Optional.empty();
        }
    }

    // ===== El override opcional por criatura (recurso mobdex_sounds.json) =====

    /** Lee y cachea el sonido por criatura. Un archivo mal formado se salta, sin romper la carga. */
    private static Map<String, ResourceLocation> overrides(Minecraft mc) {
        // The map is kept after the first read, even when it is empty or every file failed. Only
        // clear() forces a new read.
        if (overrides != null) {
            return overrides;
        }
        Map<String, ResourceLocation> map = new HashMap<>();
        try {
            // Every copy of the file in the resource stack is read in turn. A later entry for the
            // same creature replaces an earlier one.
            for (Resource res : mc.m_91098_().m_213829_(OVERRIDES)) {
                try (Reader reader = res.m_215508_()) {
                    JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                        // A value that is not a string throws and ends the rest of that file.
                        // Entries already added from it stay in the map.
                        ResourceLocation id = ResourceLocation.m_135820_(e.getValue().getAsString());
                        if (id != null) {
                            map.put(e.getKey(), id);
                        }
                    }
                } catch (Exception ex) {
                    GottaCatchemall.LOG.warn("[{}] mobdex_sounds.json ilegible en {}: {}",
                            GottaCatchemall.MOD_NAME, res.m_215506_(), ex.toString());
                }
            }
        } catch (RuntimeException ex) {
            GottaCatchemall.LOG.warn("[{}] No se pudieron leer los mobdex_sounds.json: {}",
                    GottaCatchemall.MOD_NAME, ex.toString());
        }
        overrides = map;
        return map;
    }
}
