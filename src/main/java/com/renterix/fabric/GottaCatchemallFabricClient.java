/*
 * Client-side Fabric entrypoint that registers renderers, particle providers, item model
 * predicates, the belt screen and five key mappings. It also wires the MobDex server-to-client
 * packet to the client, draws the belt overlay on the HUD, and clears client caches on disconnect.
 * On each client tick it polls the key mappings stored in static fields and turns presses into
 * pet-command packets, a MobDex open, or belt use, sending through ClientServices.NETWORK.
 */
package com.renterix.fabric;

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

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.object.builder.v1.client.model.FabricModelPredicateProviderRegistry;
import net.minecraft.class_2487;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3929;

import org.lwjgl.glfw.GLFW;

@SuppressWarnings("unused") // instantiated by Fabric from entrypoints.client
public class GottaCatchemallFabricClient implements ClientModInitializer {

    /**
     * These mappings are assigned once in onInitializeClient, and onClientTick dereferences them
     * without a null check.
     */
    private static class_304 beltKey;
    private static class_304 petKey;
    private static class_304 stanceKey;
    private static class_304 attackKey;
    private static class_304 mobdexKey;

    @Override
    public void onInitializeClient() {
        // Entity renderers.
        EntityRendererRegistry.register(ModEntities.voxelball(), VoxelballRenderer::new);
        EntityRendererRegistry.register(ModEntities.retrievalBeam(), RetrievalBeamRenderer::new);
        EntityRendererRegistry.register(ModEntities.placedBall(), PlacedBallRenderer::new);
        EntityRendererRegistry.register(ModEntities.captureTrap(), CaptureTrapRenderer::new);

        // Particle providers.
        ParticleFactoryRegistry.getInstance().register(ModParticles.glowDust(), GlowDustParticle.Provider::new);
        ParticleFactoryRegistry.getInstance().register(ModParticles.sparkle(), SparkleParticle.Provider::new);
        ParticleFactoryRegistry.getInstance().register(ModParticles.shockwave(), ShockwaveParticle.Provider::new);

        // Captured-mob items expose their variant as a model predicate.
        FabricModelPredicateProviderRegistry.register(ModItems.CAPTURED_MOB.get(), BallItemStates.VARIANT,
                (stack, level, entity, seed) -> BallItemStates.variant(stack));
        // Both captured-mob item kinds share one predicate id and the same variant function.
        FabricModelPredicateProviderRegistry.register(ModItems.CAPTURED_MOB_HOSTILE.get(), BallItemStates.VARIANT,
                (stack, level, entity, seed) -> BallItemStates.variant(stack));

        class_3929.method_17542(ModMenus.belt(), BeltScreen::new);

        // Belt ("V").
        beltKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.renterix.belt",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_V,
                "key.categories.renterix"));

        // Pet commands ("G").
        petKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.renterix.pet_command",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_G,
                "key.categories.renterix"));

        // Pet stance ("H").
        stanceKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.renterix.pet_stance",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "key.categories.renterix"));

        // Pet attack ("Y").
        attackKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.renterix.pet_attack",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                "key.categories.renterix"));

        // MobDex shortcut: registered but unbound by default.
        mobdexKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.renterix.mobdex",
                class_3675.class_307.field_1668,
                -1,
                "key.categories.renterix"));

        // MobDex packets from the server.
        MobDexNetwork.setClientSink(MobDexClient::receive);
        // setClientSink above hands MobDex data to MobDexClient.receive. This receiver reads the
        // compound on the network callback, runs receiveOnClient on the client thread through
        // execute, and drops null compounds.
        ClientPlayNetworking.registerGlobalReceiver(MobDexNetwork.S2C,
                (client, handler, buf, responseSender) -> {
                    class_2487 data = buf.method_10798();
                    if (data != null) client.execute(() -> MobDexNetwork.receiveOnClient(data));
                });

        // Belt overlay drawn through the HUD callback.
        HudRenderCallback.EVENT.register((graphics, tickDelta) ->
                BeltOverlay.render(graphics, graphics.method_51421(), graphics.method_51443()));

        // Runs at the start of each client tick, before the rest of that tick's work.
        ClientTickEvents.START_CLIENT_TICK.register(GottaCatchemallFabricClient::onClientTick);

        // Resets belt state, beam client state, the icon cache and MobDex client data so nothing
        // from one connection carries into the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            BeltClientState.reset();
            RetrievalBeamEntity.clearClientState();
            MobIconCache.clear();
            MobDexClient.reset();
        });
    }

    /** Drains all queued presses of a key mapping; returns whether there was any. */
    private static boolean drain(class_304 mapping) {
        // method_1436 is called until it returns false, so several presses queued since the last
        // tick count as a single action. For example, three taps of G within one tick send one
        // PET_MODE packet.
        boolean pressed = false;
        while (mapping.method_1436()) pressed = true;
        return pressed;
    }

    private static void onClientTick(class_310 mc) {
        // When field_1724 is null, the belt state is reset and the tick ends, so none of the key
        // handling below runs without it.
        if (mc.field_1724 == null) BeltClientState.reset();
        if (mc.field_1724 == null) return;

        MobIconCache.tick();

        // The belt key is sampled as held state instead of being drained, so BeltClientState sees
        // it for as long as it stays down.
        BeltClientState.setKeyHeld(beltKey.method_1434());
        // Each key maps to one command constant. If G, H and Y are all pressed in the same tick,
        // each sends its own packet in this order.
        if (drain(petKey)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_MODE);
        if (drain(stanceKey)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_STANCE);
        if (drain(attackKey)) ClientServices.NETWORK.sendPetCommand(BeltNetwork.PET_ATTACK);
        // The MobDex opens only when field_1755 is null. A press made while it is set is still
        // drained, which discards it.
        if (drain(mobdexKey) && mc.field_1755 == null) MobDexClient.open(); // shortcut, unbound by default

        MobDexDemo.clientTick(mc);

        // The use handling below runs only while the belt is open.
        if (!BeltClientState.isOpen()) return;
        // All queued presses of the field_1904 mapping are consumed, so handleUse runs at most
        // once per tick however many presses arrived, and those presses are not left queued for
        // later.
        boolean used = false;
        while (mc.field_1690.field_1904.method_1436()) used = true; // drain presses made while it is open
        if (used) BeltClientState.handleUse();
    }
}
