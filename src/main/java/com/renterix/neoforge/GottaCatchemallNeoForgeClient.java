/*
 * Client setup and per-tick input handling for the mod on NeoForge. Mod-bus handlers register
 * renderers, particles, the belt screen, item variant properties, key mappings and the belt HUD
 * layer. The nested GameHandlers class turns key presses, scrolling and use input into belt
 * client-state updates, pet-command packets or opening the MobDex. The static key mappings are
 * shared between the registration handler and the tick handler, and all client caches are reset on
 * any tick with no player.
 */
package com.renterix.neoforge;

import com.renterix.GottaCatchemall;
import com.renterix.belt.BeltNetwork;
import com.renterix.client.BallItemStates;
import com.renterix.client.BeltClientState;
import com.renterix.client.BeltOverlay;
import com.renterix.client.BeltScreen;
import com.renterix.client.CaptureTrapRenderer;
import com.renterix.client.GlowDustParticle;
import com.renterix.client.MobIconCache;
import com.renterix.client.PlacedBallRenderer;
import com.renterix.client.RetrievalBeamRenderer;
import com.renterix.client.ShockwaveParticle;
import com.renterix.client.SparkleParticle;
import com.renterix.client.VoxelballRenderer;
import com.renterix.client.mobdex.MobDexClient;
import com.renterix.client.mobdex.MobDexDemo;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.mobdex.MobDexNetwork;
import com.renterix.platform.ClientServices;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModMenus;
import com.renterix.reg.ModParticles;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Punto de entrada client-side de NeoForge. */
@EventBusSubscriber(modid = "renterix", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public final class GottaCatchemallNeoForgeClient {

    /** Tecla del cinturón; se consulta si está mantenida. */
    private static final KeyMapping BELT_KEY = new KeyMapping(
            "key.renterix.belt", InputConstants.Type.KEYSYM,
            InputConstants.KEY_V, "key.categories.renterix");

    /** Orden al pokemob (acción 0). */
    private static final KeyMapping PET_KEY = new KeyMapping(
            "key.renterix.pet_command", InputConstants.Type.KEYSYM,
            InputConstants.KEY_G, "key.categories.renterix");

    /** Cambio de actitud del pokemob (acción 1). */
    private static final KeyMapping STANCE_KEY = new KeyMapping(
            "key.renterix.pet_stance", InputConstants.Type.KEYSYM,
            InputConstants.KEY_H, "key.categories.renterix");

    /** Orden de ataque al pokemob (acción 2). */
    private static final KeyMapping ATTACK_KEY = new KeyMapping(
            "key.renterix.pet_attack", InputConstants.Type.KEYSYM,
            InputConstants.KEY_Y, "key.categories.renterix");

    /** Abrir la MobDex; sin tecla asignada por defecto. */
    private static final KeyMapping MOBDEX_KEY = new KeyMapping(
            "key.renterix.mobdex", InputConstants.Type.KEYSYM,
            InputConstants.UNKNOWN.getValue(), "key.categories.renterix");

    private GottaCatchemallNeoForgeClient() {
    }

    /** Consume pulsaciones acumuladas; `true` si hubo al menos una. */
    private static boolean drain(KeyMapping key) {
        // Loops until consumeClick returns false, so several presses queued in one tick collapse
        // into a single true and none carry over to the next tick.
        boolean pressed = false;
        while (key.consumeClick()) pressed = true;
        return pressed;
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each of the four mod entity types is drawn by its own renderer, which is built from the
        // renderer context through a constructor reference.
        event.registerEntityRenderer(ModEntities.voxelball(), VoxelballRenderer::new);
        event.registerEntityRenderer(ModEntities.retrievalBeam(), RetrievalBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.placedBall(), PlacedBallRenderer::new);
        event.registerEntityRenderer(ModEntities.captureTrap(), CaptureTrapRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.glowDust(), GlowDustParticle.Provider::new);
        event.registerSpriteSet(ModParticles.sparkle(), SparkleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.shockwave(), ShockwaveParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenus.belt(), BeltScreen::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Sink cliente de la MobDex: los paquetes s2c entregan ahí los datos recibidos.
        MobDexNetwork.setClientSink(MobDexClient::receive);

        // The item property registration is queued with enqueueWork so it runs on the main thread
        // rather than the parallel setup thread.
        event.enqueueWork(() -> {
            // Both captured-mob items share one property. Its value depends only on the stack,
            // with level, holder and seed ignored, and it lets the model pick a variant.
            ItemProperties.register(ModItems.CAPTURED_MOB.get(), BallItemStates.VARIANT,
                    (stack, level, entity, seed) -> BallItemStates.variant(stack));
            ItemProperties.register(ModItems.CAPTURED_MOB_HOSTILE.get(), BallItemStates.VARIANT,
                    (stack, level, entity, seed) -> BallItemStates.variant(stack));
        });
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(BELT_KEY);
        event.register(PET_KEY);
        event.register(STANCE_KEY);
        event.register(ATTACK_KEY);
        event.register(MOBDEX_KEY);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The belt HUD is drawn just above the vanilla health layer and sized to the current GUI
        // width and height; the delta tracker is not used.
        event.registerAbove(VanillaGuiLayers.PLAYER_HEALTH,
                GottaCatchemall.id("belt"),
                (graphics, deltaTracker) -> BeltOverlay.render(graphics, graphics.guiWidth(), graphics.guiHeight()));
    }

    // ---- Handlers por tick/input del propio mod (Game bus) ----
    // Separados de los handlers de registro (Mod bus, arriba).
    @EventBusSubscriber(modid = "renterix", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static final class GameHandlers {

        private GameHandlers() {
        }

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Pre event) {
            Minecraft mc = Minecraft.getInstance();
            // With no player present, the belt, beam, icon and MobDex client state is cleared and
            // the rest of the tick is skipped, so cached state from one world does not reach the
            // next.
            if (mc.player == null) {
                BeltClientState.reset();
                RetrievalBeamEntity.clearClientState();
                MobIconCache.clear();
                MobDexClient.reset();
                return;
            }

            // Mantenimiento periódico de la caché de íconos de la MobDex.
            MobIconCache.tick();

            // The belt key is polled as a held state each tick rather than counted as clicks.
            BeltClientState.setKeyHeld(BELT_KEY.isDown());

            // Each of these keys sends at most one command per tick, using BeltNetwork's mode,
            // stance and attack action constants.
            if (drain(PET_KEY)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_MODE);
            if (drain(STANCE_KEY)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_STANCE);
            if (drain(ATTACK_KEY)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_ATTACK);

            // The key is drained on every tick, but the MobDex opens only when no other screen is
            // shown, so a press made while a screen is open is consumed with no effect.
            if (drain(MOBDEX_KEY) && mc.screen == null) {
                MobDexClient.open();
            }

            // Tick de la demo de la MobDex.
            MobDexDemo.clientTick(mc);
        }

        @SubscribeEvent
        public static void onScroll(InputEvent.MouseScrollingEvent event) {
            // When the belt state takes the scroll, the event is cancelled so the vanilla hotbar
            // scroll does not also happen.
            if (BeltClientState.handleScroll(event.getScrollDeltaY())) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
            // Only the use key is handled here; attack and pick-block triggers pass through
            // unchanged.
            if (!event.isUseItem()) return;
            if (BeltClientState.handleUse()) {
                // When the belt handles the use, the hand does not swing and the vanilla use
                // action is cancelled.
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }
    }
}
