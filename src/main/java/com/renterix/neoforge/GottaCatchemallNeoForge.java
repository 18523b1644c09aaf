/*
 * Wires the mod into NeoForge. The constructor adds mod-bus listeners for registry and payload
 * setup and game-bus listeners for ticks, server shutdown, commands, damage, death, interaction
 * and player moves, then runs the shared init. Each listener forwards to shared classes, and
 * several cancel their event based on the boolean those classes return. Static server-side state
 * is emptied once the server has stopped.
 */
package com.renterix.neoforge;

import com.renterix.GottaCatchemall;
import com.renterix.advancement.ModCriteria;
import com.renterix.anim.ServerTickTasks;
import com.renterix.backup.ModCommands;
import com.renterix.belt.BeltNetwork;
import com.renterix.capture.BossTrapManager;
import com.renterix.capture.CaptureHandler;
import com.renterix.heal.PokemobHealth;
import com.renterix.mobdex.DexCatalog;
import com.renterix.mobdex.MobDexNetwork;
import com.renterix.owner.PokemobBehavior;
import com.renterix.owner.PokemobFaint;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModMenus;
import com.renterix.reg.ModParticles;
import com.renterix.reg.ModSounds;
import com.renterix.reg.ModTabs;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Punto de entrada en NeoForge: solo conecta el bus de registro de contenido,
 * los eventos del servidor y los payloads de red.
 */
@Mod("renterix")
public class GottaCatchemallNeoForge {

    /**
     * The mod-bus listeners fire during loading, while the game-bus listeners fire while a world
     * runs; the shared init is called only after all of them are added.
     */
    public GottaCatchemallNeoForge(IEventBus modBus, ModContainer container) {
        modBus.addListener(this::onRegister);
        modBus.addListener(this::onRegisterPayloads);

        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(this::onLivingDeath);
        NeoForge.EVENT_BUS.addListener(this::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::onPlayerChangedDimension);

        GottaCatchemall.init();
    }

    /** Registra el contenido construido por los holders compartidos. */
    private void onRegister(RegisterEvent event) {
        // Each registry gets its own callback, and create() is called inside it, so every holder
        // entry builds its object during the registry event under its own id.
        event.register(Registries.ITEM, helper -> {
            for (var e : ModItems.ALL) helper.register(e.id(), e.create());
        });
        event.register(Registries.ENTITY_TYPE, helper -> {
            for (var e : ModEntities.ALL) helper.register(e.id(), e.create());
        });
        event.register(Registries.PARTICLE_TYPE, helper -> {
            for (var e : ModParticles.ALL) helper.register(e.id(), e.create());
        });
        event.register(Registries.SOUND_EVENT, helper -> {
            for (var e : ModSounds.ALL) helper.register(e.id(), e.create());
        });
        event.register(Registries.MENU, helper -> {
            for (var e : ModMenus.ALL) helper.register(e.id(), e.create());
        });
        event.register(Registries.TRIGGER_TYPE, helper -> {
            for (var e : ModCriteria.ALL) helper.register(e.id(), e.create());
        });
        // The tab is built inline; displayItems asks ModTabs to fill the output each time the
        // tab's contents are generated.
        event.register(Registries.CREATIVE_MODE_TAB, helper -> helper.register(ModTabs.ID,
                CreativeModeTab.builder()
                        .icon(ModTabs::icon)
                        .title(ModTabs.title())
                        .displayItems((params, output) -> ModTabs.fill(output::accept))
                        .build()));
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Network version "1". optional() lets the channel be missing on the other side, so
        // connections to a peer without these payloads are still allowed.
        PayloadRegistrar registrar = event.registrar("1").optional();

        registrar.playToServer(BeltNetwork.SelectPayload.TYPE, BeltNetwork.SelectPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        BeltNetwork.handleSelect(sp, payload.index());
                    }
                }));

        registrar.playToServer(BeltNetwork.PetCommandPayload.TYPE, BeltNetwork.PetCommandPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        BeltNetwork.handlePetCommand(sp, payload.action());
                    }
                }));

        registrar.playToServer(BeltNetwork.ThrowPayload.TYPE, BeltNetwork.ThrowPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    // The throw payload has no fields, so the handler receives only the sending
                    // player.
                    if (context.player() instanceof ServerPlayer sp) {
                        BeltNetwork.handleThrow(sp);
                    }
                }));

        // MobDex en ambos sentidos.
        registrar.playToServer(MobDexNetwork.C2SPayload.TYPE, MobDexNetwork.C2SPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> {
                    if (context.player() instanceof ServerPlayer sp) {
                        MobDexNetwork.handle(sp, payload.tag());
                    }
                }));
        // The only client-bound payload; its tag is handed to MobDexNetwork.receiveOnClient on the
        // client thread.
        registrar.playToClient(MobDexNetwork.S2CPayload.TYPE, MobDexNetwork.S2CPayload.CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        MobDexNetwork.receiveOnClient(payload.tag())));
    }

    /**
     * Runs once per server tick, after the tick's own work (Post), in a fixed order: deferred
     * tasks first, then pokemob behaviour, then health.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        ServerTickTasks.tick(event.getServer());
        PokemobBehavior.tick(event.getServer());
        PokemobHealth.tick(event.getServer());
    }

    private void onServerStopping(ServerStoppingEvent event) {
        // Las tareas diferidas se descartan antes de que el servidor se detenga.
        ServerTickTasks.cancelAll();
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    /**
     * After the server has fully stopped, the static state of each shared manager is emptied, so
     * nothing carries over to the next server started in the same process.
     */
    private void onServerStopped(ServerStoppedEvent event) {
        ServerTickTasks.clear();
        PokemobBehavior.clear();
        CaptureHandler.clear();
        DexCatalog.clear();
        BossTrapManager.clear();
    }

    private void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Damage is cancelled only when the shared rule agrees. The rule receives the victim and
        // the source's entity, which can be null for damage with no entity behind it.
        if (PokemobBehavior.shouldCancelDamage(event.getEntity(), event.getSource().getEntity())) {
            event.setCanceled(true);
        }
    }

    private void onLivingDeath(LivingDeathEvent event) {
        // Primero la muerte del dueño; luego, si la muerte es de un pokemob
        // gestionado, se cancela.
        if (event.getEntity() instanceof ServerPlayer dying) {
            PokemobFaint.handleOwnerDeath(dying);
        }
        // When handleDeath claims the death, the event is cancelled and the method returns before
        // BossTrapManager is called, so a cancelled death never reaches the boss-trap logic.
        if (PokemobFaint.handleDeath(event.getEntity())) {
            event.setCanceled(true);
            return;
        }
        BossTrapManager.onDeath(event.getEntity());
    }

    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // A true answer cancels the vanilla interaction and reports SUCCESS, so the click counts
        // as handled and no other interaction runs.
        if (PokemobBehavior.handleOwnerInteract(event.getEntity(), event.getTarget(), event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Guarda los pokemobs del jugador al desconectarse. */
    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The store runs against the level the player is in at the moment of logout.
            PokemobFaint.safetyStoreAll(sp, sp.serverLevel());
        }
    }

    /** Mismo guardado ante cambios de dimensión, sobre el nivel de origen. */
    private void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // The player is already in the new dimension, so the origin level is looked up by its
            // key; if that key no longer resolves to a loaded level, the store is skipped.
            ServerLevel from =
                    sp.getServer().getLevel(event.getFrom());
            if (from != null) PokemobFaint.safetyStoreAll(sp, from);
        }
    }
}
