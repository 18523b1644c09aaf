package com.renterix.mixin.client;

import com.renterix.GottaCatchemall;
import com.renterix.anim.BossAbsorb;
import com.renterix.client.OwnedMobMarker;
import com.renterix.client.TintedBuffers;
import com.renterix.config.CaptureConfig;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.util.BeamColors;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Anima la absorción de una criatura por el rayo de Regreso. Es SOLO render: mientras
 * dura la absorción, el mob se pinta teñido y encogido (o, si es jefe, con tinte
 * pulsante, giro y elevación). Además dibuja el marcador de mob propio al final del render.
 */

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    /** Evita recursión: el render teñido reentra por el mismo HEAD. */
    @Unique private static boolean renterix$rendering = false;

    /** 1 vez por arranque: confirma que la silueta de absorción pintó un mob. */
    @Unique private static final AtomicBoolean renterix$firedOnce = new AtomicBoolean(false);

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void renterix$renderAbsorbedSilhouette(LivingEntity entity, float entityYaw,
                                                      float partialTick, PoseStack pose,
                                                      MultiBufferSource buffers, int packedLight,
                                                      CallbackInfo ci) {
        // The tinted pass calls render again and re-enters here. The flag makes that inner call
        // draw normally.
        if (renterix$rendering) return;
        float progress = RetrievalBeamEntity.clientAbsorbProgress(entity.m_19879_(), partialTick);
        // Zero or negative progress means no absorption, so vanilla rendering goes ahead.
        if (progress <= 0.0F) return;

        if (renterix$firedOnce.compareAndSet(false, true))
            GottaCatchemall.LOG.info("[{}] Silueta de absorción activa: primer pokemob teñido.", GottaCatchemall.MOD_NAME);

        // Jefe: tinte que se funde y pulsa; el resto pasa de rojo al color de absorción configurado
        RetrievalBeamEntity boss = RetrievalBeamEntity.clientBossBeam(entity.m_19879_());
        // Non-boss mobs are red below progress 0.5, then the configured colour, with
        // BeamColors.DEFAULT as the fallback.
        int rgb = boss != null ? renterix$bossTint(boss, progress, partialTick)
                : progress < 0.5F ? 0xFF0000 : BeamColors.parseHex(CaptureConfig.get().absorbColor, BeamColors.DEFAULT);

        LivingEntityRenderer<LivingEntity, ?> self = (LivingEntityRenderer<LivingEntity, ?>) (Object) this;
        // Death time is restored in finally, so zeroing it only affects this draw, even if
        // rendering throws.
        int deathTime = entity.f_20919_;
        if (boss != null) entity.f_20919_ = 0; // sin animación de muerte vanilla mientras se absorbe al jefe
        renterix$rendering = true;
        try {
            // Render con buffers teñidos de rgb y luz máxima: el tono se lee igual en cuevas.
            self.m_7392_(entity, entityYaw, partialTick, pose,
                    new TintedBuffers(buffers, rgb, 1.0F), 0xF000F0);
        } finally {
            // Clearing this in finally stops an exception from leaving every later render skipped.
            renterix$rendering = false;
            entity.f_20919_ = deathTime;
        }
        // Cancelling after the tinted pass stops vanilla from drawing the mob a second time
        // untinted.
        ci.cancel(); // sustituye el render normal
    }

    /** Tinte del jefe: mezcla del color inicial al final del rayo según el progreso,
     *  con un pulso y destellos que lo empujan hacia blanco. */
    @Unique
    private static int renterix$bossTint(RetrievalBeamEntity beam, float progress, float partialTick) {
        int from = beam.color(), to = beam.colorEnd();
        float age = beam.f_19797_ + partialTick;
        // pulso cuya frecuencia sube con el progreso
        float throb = 0.5F + 0.5F * Mth.m_14031_(age * (0.5F + progress * 1.5F));
        float white = Math.min(1.0F, throb * 0.35F * progress + BossAbsorb.flash(progress, beam.duration()) * 0.75F);
        int r = renterix$mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, progress, white);
        int g = renterix$mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, progress, white);
        int b = renterix$mix(from & 0xFF, to & 0xFF, progress, white);
        // This packs the colour as 0xRRGGBB with no alpha.
        return (r << 16) | (g << 8) | b;
    }

    @Unique
    private static int renterix$mix(int from, int to, float t, float white) {
        // Example: from 0, to 200, t 0.5 gives 100. With white 0.5 that becomes 100 + 155 * 0.5 =
        // 177.5, which rounds to 178.
        float c = from + (to - from) * t;
        // The clamp keeps each channel in 0..255 even if t or white go past 1.
        return Math.max(0, Math.min(255, Math.round(c + (255.0F - c) * white)));
    }

    /** Transformación del jefe: encoge, gira y se eleva, con latidos de escala. */
    @Unique
    private static void renterix$bossTransform(RetrievalBeamEntity beam, LivingEntity entity,
                                                  PoseStack pose, float progress, float partialTick) {
        float h = entity.m_20206_(); // altura real: los gigantes suben más
        float age = beam.f_19797_ + partialTick;
        float flash = BossAbsorb.flash(progress, beam.duration());
        float scale = BossAbsorb.scale(progress)
                * (1.0F + 0.12F * flash + 0.03F * progress * Mth.m_14031_(age * 1.7F));
        // se eleva según lift y compensa el encogimiento para quedar centrado en su altura
        float up = BossAbsorb.lift(progress) * h + (1.0F - scale) * h * 0.5F;
        // Negative y raises the mob because the render pose is already flipped vertically when
        // scale runs.
        pose.m_252880_(0.0F, -up, 0.0F);
        pose.m_252781_(Axis.f_252436_.m_252977_(BossAbsorb.spinDegrees(progress)));
        // Scaling comes last, so lift and spin are applied in unscaled units.
        pose.m_85841_(scale, scale, scale);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void renterix$ownedMarker(LivingEntity entity, float entityYaw, float partialTick,
                                         PoseStack pose, MultiBufferSource buffers, int packedLight,
                                         CallbackInfo ci) {
        // During absorption the outer render is cancelled at HEAD and never reaches TAIL, so no
        // marker is drawn then.
        if (renterix$rendering) return; // la pasada teñida repetiría el marcador
        OwnedMobMarker.render(entity, partialTick, pose, buffers);
    }

    /**
     * This hook has no recursion guard, so the tinted inner pass is the one that shrinks.
     */
    @Inject(method = "scale", at = @At("TAIL"))
    private void renterix$shrinkWhileAbsorbed(LivingEntity entity, PoseStack pose,
                                                 float partialTick, CallbackInfo ci) {
        float progress = RetrievalBeamEntity.clientAbsorbProgress(entity.m_19879_(), partialTick);
        if (progress <= 0.0F) return;
        RetrievalBeamEntity boss = RetrievalBeamEntity.clientBossBeam(entity.m_19879_());
        if (boss != null) {
            renterix$bossTransform(boss, entity, pose, progress, partialTick);
            return;
        }
        // encoge con el progreso hasta una escala mínima de 0.05
        float scale = Math.max(0.05F, 1.0F - progress * progress);
        pose.m_85841_(scale, scale, scale);
    }
}
