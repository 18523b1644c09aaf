/*
 * Registers the mod's client-only hooks on the mod bus: renderers, particle providers, the belt
 * screen, a model predicate for captured-mob items, key mappings, a HUD layer and slot
 * decorations. Key registration also subscribes the nested GameHandlers to the game bus, so
 * gameplay-time client events reach the shared client code only after the mappings exist. Each
 * client tick, GameHandlers resets client caches while no player is present; otherwise it reads
 * the mappings and turns presses into pet commands or opens the mob-dex. The remaining game-bus
 * handlers scale the field of view, draw tooltip previews and let the belt take over scrolling and
 * the use key.
 */
package com.renterix.forge;

import com.renterix.belt.BeltNetwork;
import com.renterix.client.BallItemStates;
import com.renterix.client.BeltClientState;
import com.renterix.client.BeltOverlay;
import com.renterix.client.BeltScreen;
import com.renterix.client.CaptureTrapRenderer;
import com.renterix.client.CapturedMobTooltipRenderer;
import com.renterix.client.GlowDustParticle;
import com.renterix.client.MobIconCache;
import com.renterix.client.PlacedBallRenderer;
import com.renterix.client.RetrievalBeamRenderer;
import com.renterix.client.ScreenShake;
import com.renterix.client.ShockwaveParticle;
import com.renterix.client.SparkleParticle;
import com.renterix.client.VoxelballRenderer;
import com.renterix.client.mobdex.MobDexClient;
import com.renterix.client.mobdex.MobDexDemo;
import com.renterix.entity.RetrievalBeamEntity;
import com.renterix.item.CapturedMobItem;
import com.renterix.mobdex.MobDexNetwork;
import com.renterix.platform.ClientServices;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModMenus;
import com.renterix.reg.ModParticles;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Forge client entry point: renderers, particles, item properties, belt
 * keys and HUD.
 */
@Mod.EventBusSubscriber(
        modid = "renterix",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GottaCatchemallForgeClient {

    /**
     * Each mapping takes a translation key, input type, default key code and category; all five
     * share one category, so they appear grouped together in Controls. The belt key is read as
     * held state every tick rather than drained as presses.
     */
    private static final KeyMapping BELT_KEY = new KeyMapping(
            "key.renterix.belt",
            InputConstants.Type.KEYSYM,
            86,
            "key.categories.renterix");

    /**
     * The pet, stance and attack keys are drained each tick, and each turns a burst of presses
     * into one command.
     */
    private static final KeyMapping PET_KEY = new KeyMapping(
            "key.renterix.pet_command",
            InputConstants.Type.KEYSYM,
            71,
            "key.categories.renterix");

    private static final KeyMapping STANCE_KEY = new KeyMapping(
            "key.renterix.pet_stance",
            InputConstants.Type.KEYSYM,
            72,
            "key.categories.renterix");

    private static final KeyMapping ATTACK_KEY = new KeyMapping(
            "key.renterix.pet_attack",
            InputConstants.Type.KEYSYM,
            89,
            "key.categories.renterix");

    /** Mob-dex key: unbound by default; rebind in Controls. */
    private static final KeyMapping MOBDEX_KEY = new KeyMapping(
            "key.renterix.mobdex",
            InputConstants.Type.KEYSYM,
            -1,
            "key.categories.renterix");

    /** Consumes all queued presses of the key; true if there was at least one. */
    private static boolean drain(KeyMapping key) {
        // Looping until the call returns false empties the queue, so three presses between two
        // ticks make the loop run three times and still return a single true, and none carry over
        // into the next tick.
        boolean pressed = false;
        while (key.m_90859_()) {
            pressed = true;
        }
        return pressed;
    }

    private GottaCatchemallForgeClient() {}

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Binds each custom entity type to the constructor of its renderer.
        event.registerEntityRenderer(ModEntities.voxelball(), VoxelballRenderer::new);
        event.registerEntityRenderer(ModEntities.retrievalBeam(), RetrievalBeamRenderer::new);
        event.registerEntityRenderer(ModEntities.placedBall(), PlacedBallRenderer::new);
        event.registerEntityRenderer(ModEntities.captureTrap(), CaptureTrapRenderer::new);
    }

    /** Particle sprite providers. */
    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // Each provider is built with the sprite set that belongs to its particle type.
        event.registerSpriteSet(ModParticles.glowDust(), GlowDustParticle.Provider::new);
        event.registerSpriteSet(ModParticles.sparkle(), SparkleParticle.Provider::new);
        event.registerSpriteSet(ModParticles.shockwave(), ShockwaveParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Route mob-dex packets to the client.
        MobDexNetwork.setClientSink(MobDexClient::receive);

        // enqueueWork defers the body to the main thread, since screen and item-property
        // registration should not run on the parallel setup thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.belt(), BeltScreen::new);
            // Both captured-mob items share the same variant predicate, so one set of model
            // overrides works for either. call() would clamp to 0..1; the model reads tier*3 + state.
            ClampedItemPropertyFunction variant = new ClampedItemPropertyFunction() {
                // Skipping the clamp lets values above 1 reach the model: tier 2 with state 1
                // gives 2*3 + 1 = 7, which the clamped call would cut down to 1.
                @Override
                public float call(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                    return unclampedCall(stack, level, entity, seed);
                }

                @Override
                public float unclampedCall(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
                    // One function instance serves both items; its value is whatever
                    // BallItemStates derives from the stack.
                    return BallItemStates.variant(stack);
                }
            };
            ItemProperties.register(
                    ModItems.CAPTURED_MOB.get(),
                    BallItemStates.VARIANT,
                    variant);
            ItemProperties.register(
                    ModItems.CAPTURED_MOB_HOSTILE.get(),
                    BallItemStates.VARIANT,
                    variant);
        });
    }

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        // Mappings registered here show up in Controls and receive input.
        event.register(BELT_KEY);
        event.register(PET_KEY);
        event.register(STANCE_KEY);
        event.register(ATTACK_KEY);
        event.register(MOBDEX_KEY);
        // Registering the class rather than an instance binds only its static @SubscribeEvent
        // methods; it happens inside this mod-bus event, which fires once per launch.
        MinecraftForge.EVENT_BUS.register(GameHandlers.class);
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // The belt HUD is placed just above the health layer; only the graphics and screen size
        // are passed on, while gui and partialTick are dropped.
        event.registerAbove(
                VanillaGuiOverlay.PLAYER_HEALTH.id(),
                "belt",
                (gui, graphics, partialTick, width, height) -> BeltOverlay.render(graphics, width, height));
    }

    /** The captured mob's portrait over both captured-mob items in GUI slots. */
    @SubscribeEvent
    public static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
        // False: the portrait leaves the render state as it found it.
        IItemDecorator portrait = (graphics, font, stack, x, y) -> {
            MobIconCache.drawFromItem(graphics, stack, x, y);
            return false;
        };
        // One decorator instance is shared by both captured-mob items.
        event.register(ModItems.CAPTURED_MOB.get(), portrait);
        event.register(ModItems.CAPTURED_MOB_HOSTILE.get(), portrait);
    }

    /** Game-bus events routed to the shared client logic. */
    public static final class GameHandlers {
        private GameHandlers() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Only START runs, so keys are read once per client tick.
            if (event.phase != TickEvent.Phase.START) return;
            Minecraft mc = Minecraft.m_91087_();

            // Mob-dex showcase work that runs with or without a world.
            MobDexDemo.preWorld(mc);

            // Client caches are cleared while no player is in a world.
            if (mc.f_91074_ == null) {
                // This runs on every tick with no player, for example on the title screen after
                // leaving a world, so state from the last world never reaches the next one.
                BeltClientState.reset();
                RetrievalBeamEntity.clearClientState();
                MobIconCache.clear();
                MobDexClient.reset();
                return;
            }
            // From here on a player exists.
            MobIconCache.tick();
            // Held state is pushed every tick, so a release is seen on the next tick.
            BeltClientState.setKeyHeld(BELT_KEY.m_90857_());

            // Each key sends at most one command per tick, however many presses were queued.
            if (drain(PET_KEY)) {
                ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_MODE);
            }
            if (drain(STANCE_KEY)) {
                ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_STANCE);
            }
            if (drain(ATTACK_KEY)) {
                ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_ATTACK);
            }
            // drain is evaluated first, so presses are consumed even when the second check fails
            // and do not open the mob-dex later.
            if (drain(MOBDEX_KEY) && mc.f_91080_ == null) {
                MobDexClient.open();
            }

            // Mob-dex showcase tick.
            MobDexDemo.clientTick(mc);
        }

        /** The zoom punch of a boss capture narrows the field of view. */
        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            // The factor scales the computed FOV every frame: 1 leaves it unchanged, and 0.9
            // narrows 70 to 63.
            event.setFOV(event.getFOV() * ScreenShake.fovFactor((float) event.getPartialTick()));
        }

        /** A ball's tooltip gets the captured mob's preview beside it; the x and y are the mouse position. */
        @SubscribeEvent
        public static void onRenderTooltip(RenderTooltipEvent.Pre event) {
            // Only stacks whose item is a CapturedMobItem or a subclass get the preview; the event
            // is not cancelled, so the normal tooltip still draws.
            if (event.getItemStack().m_41720_() instanceof CapturedMobItem) {
                CapturedMobTooltipRenderer.render(event.getGraphics(), event.getFont(), event.getItemStack(),
                        event.getX(), event.getY());
            }
        }

        @SubscribeEvent
        public static void onScroll(InputEvent.MouseScrollingEvent event) {
            // When the belt consumes the scroll, cancelling stops vanilla scroll handling for that
            // input.
            if (BeltClientState.handleScroll(event.getScrollDelta())) {
                event.setCanceled(true);
            }
        }

        @SubscribeEvent
        public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
            // Only the use-item trigger is considered; other interaction keys pass through
            // untouched.
            if (!event.isUseItem()) return;
            if (BeltClientState.handleUse()) {
                // When the belt handles the use, turning off the swing and cancelling means no arm
                // animation plays and the held item is not used.
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }
    }
}
