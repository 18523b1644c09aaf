package com.renterix.mixin;

import com.renterix.GottaCatchemall;
import com.renterix.capture.CaptureHandler;
import com.renterix.capture.CobblemonCompat;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepta el impacto de la Poké Ball de Cobblemon (EmptyPokeBallEntity).
 *
 *   - Los pokemon siguen el flujo habitual de Cobblemon.
 *   - Cualquier otro LivingEntity se pasa a CaptureHandler; si lo captura, se
 *     cancela el impacto de Cobblemon.
 *   - Las bolas ya procesadas por CaptureHandler no ejecutan la lógica de Cobblemon.
 *
 * Target por nombre (@Pseudo) porque Cobblemon es opcional. Los métodos se listan con
 * sus nombres SRG, intermediary y oficial, con require=0 para no fallar según el mapping.
 */
@Pseudo
@Mixin(targets = "com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity", remap = false)
public abstract class EmptyPokeBallEntityMixin {

    /** 1 vez por arranque: confirma que el mixin de Cobblemon esta activo. */
    private static final AtomicBoolean FIRED_ONCE = new AtomicBoolean(false);

    /**
     * Because of require = 0, names missing from the running mapping are skipped instead of
     * failing startup.
     */
    @Inject(method = { "m_6532_", "method_7488", "onHit" }, at = @At("HEAD"), cancellable = true, require = 0)
    private void renterix$onHit(HitResult hitResult, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().f_46443_) return; // solo server

        // compareAndSet logs exactly once even if impacts arrive on several threads.
        if (FIRED_ONCE.compareAndSet(false, true)) {
            GottaCatchemall.LOG.info("[{}] Mixin de Cobblemon activo: primer impacto de una Pok\u00e9 Ball interceptado.",
                    GottaCatchemall.MOD_NAME);
        }

        // This check comes before the hit-type filter, so an owned ball is cancelled on block hits
        // and misses too.
        if (CaptureHandler.ownsBall(self)) { // ya procesada: no dejes que Cobblemon capture
            ci.cancel();
            return;
        }
        // Block hits and misses on balls not owned here fall through to Cobblemon unchanged.
        if (hitResult.m_6662_() != HitResult.Type.ENTITY) return;

        // The type was checked as ENTITY above, so this cast holds.
        Entity hit = ((EntityHitResult) hitResult).m_82443_();
        if (CobblemonCompat.isPokemon(hit)) return; // pokemon: flujo de Cobblemon
        // Cobblemon's impact goes on as usual for non-living entities, or when handle returns
        // false.
        if (hit instanceof LivingEntity living && CaptureHandler.handle(self, living)) ci.cancel();
    }

    // -- Bola propia ------------------------------------------------------
    /** Cada tick (solo server): las bolas gestionadas por CaptureHandler no ejecutan
     *  el tick de Cobblemon. */
    @Inject(method = { "m_8119_", "method_5773", "tick" }, at = @At("HEAD"), cancellable = true, require = 0)
    private void renterix$tick(CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        if (self.m_9236_().f_46443_) return; // solo server
        // Cancelling at HEAD skips the whole Cobblemon tick for owned balls, but only on the
        // server.
        if (CaptureHandler.ownsBall(self)) {
            ci.cancel();
        }
    }
}
