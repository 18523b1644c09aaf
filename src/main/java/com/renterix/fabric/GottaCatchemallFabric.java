/*
 * Server-side Fabric entrypoint that first registers all mod content into the game registries. It
 * then connects the mod's static managers to Fabric events for server ticks, commands, damage,
 * death, disconnect, dimension change and entity use, registers the client-to-server packet
 * receivers, and runs the shared initialization last. ServerTickTasks, PokemobBehavior,
 * CaptureHandler, DexCatalog and BossTrapManager keep static state that persists between events
 * and is cleared only when the server stops. Each packet receiver reads its payload inside the
 * network callback and hands the real work to the server thread with execute.
 */
package com.renterix.fabric;

import com.renterix.GottaCatchemall;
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
import com.renterix.reg.RegistryEntry;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2396;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3917;
import net.minecraft.class_7923;

public class GottaCatchemallFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Content is registered first, before the shared initialization runs.
        registerContent();

        // Drive the server-side tasks from the server tick.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // All three run once at the end of every server tick, in this order: scheduled tasks,
            // then pet behavior, then health.
            ServerTickTasks.tick(server);
            PokemobBehavior.tick(server);
            PokemobHealth.tick(server);
        });
        // STOPPING cancels pending tasks while the server is still shutting down, and the STOPPED
        // hook below clears their storage afterwards.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> ServerTickTasks.cancelAll());

        // Commands are added each time Fabric fires this callback, and the registry access and
        // environment arguments are ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> ModCommands.register(dispatcher));

        // Reset all static server state between worlds/sessions so nothing
        // carries over into the next world.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ServerTickTasks.clear();
            PokemobBehavior.clear();
            CaptureHandler.clear();
            DexCatalog.clear();
            BossTrapManager.clear();
        });

        // Let PokemobBehavior cancel damage depending on the attacker.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !PokemobBehavior.shouldCancelDamage(entity, source.method_5529()));
        // Owner and pet deaths: PokemobFaint may cancel the death.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            // An owner's death is passed to PokemobFaint first, whether or not the death goes
            // ahead below.
            if (entity instanceof class_3222 dying) PokemobFaint.handleOwnerDeath(dying);
            // Returning false from ALLOW_DEATH cancels the death, so BossTrapManager.onDeath runs
            // only for deaths that actually happen.
            if (PokemobFaint.handleDeath(entity)) return false; // handled: the entity does not die
            BossTrapManager.onDeath(entity);
            return true;
        });
        // Store the player's pets safely on disconnect or dimension change.
        ServerPlayConnectionEvents.DISCONNECT.register((h, s) ->
                PokemobFaint.safetyStoreAll(h.method_32311(), h.method_32311().method_51469()));
        // On a dimension change the pets are stored using the origin world they were left in. On
        // disconnect, the player's current world is used instead.
        ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) ->
                PokemobFaint.safetyStoreAll(player, origin));
        // Right-clicking an entity goes to the owner interaction first.
        UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) ->
                PokemobBehavior.handleOwnerInteract(player, entity, hand) ? class_1269.field_5812 : class_1269.field_5811);

        registerBeltPackets();

        // Shared (platform-independent) initialization.
        GottaCatchemall.init();
    }

    /**
     * Each receiver reads its payload while the callback runs and lets the scheduled lambda
     * capture the plain value rather than the buffer. The handler then runs later on the server
     * thread.
     */
    private void registerBeltPackets() {
        // Belt selection.
        ServerPlayNetworking.registerGlobalReceiver(BeltNetwork.SELECT,
                (server, player, handler, buf, responseSender) -> {
                    // The index is read as the same int type that
                    // ClientNetworkFabric.sendBeltSelect writes, and it gets no range check here.
                    int index = buf.method_10816();
                    server.execute(() -> BeltNetwork.handleSelect(player, index));
                });

        // Pet commands.
        ServerPlayNetworking.registerGlobalReceiver(BeltNetwork.PET_COMMAND,
                (server, player, handler, buf, responseSender) -> {
                    int action = buf.method_10816();
                    server.execute(() -> BeltNetwork.handlePetCommand(player, action));
                });

        // MobDex requests from the client.
        ServerPlayNetworking.registerGlobalReceiver(MobDexNetwork.C2S,
                (server, player, handler, buf, responseSender) -> {
                    class_2487 data = buf.method_10798();
                    // A null compound is dropped without scheduling anything.
                    if (data != null) server.execute(() -> MobDexNetwork.handle(player, data));
                });

        // Ball throw: single action, no payload.
        ServerPlayNetworking.registerGlobalReceiver(BeltNetwork.THROW,
                (server, player, handler, buf, responseSender) -> server.execute(() -> BeltNetwork.handleThrow(player)));

    }

    /**
     * Each RegistryEntry supplies an id and a factory, and create() is called once per entry so
     * its result is registered under that id. Items, entities, menus, sounds and particles are
     * registered in that order, followed by one creative tab.
     */
    private void registerContent() {
        for (RegistryEntry<class_1792> e : ModItems.ALL) {
            class_2378.method_10230(class_7923.field_41178, e.id(), e.create());
        }
        for (RegistryEntry<class_1299<?>> e : ModEntities.ALL) {
            class_2378.method_10230(class_7923.field_41177, e.id(), e.create());
        }
        for (RegistryEntry<class_3917<?>> e : ModMenus.ALL) {
            class_2378.method_10230(class_7923.field_41187, e.id(), e.create());
        }
        for (RegistryEntry<class_3414> e : ModSounds.ALL) {
            class_2378.method_10230(class_7923.field_41172, e.id(), e.create());
        }
        for (RegistryEntry<class_2396<?>> e : ModParticles.ALL) {
            class_2378.method_10230(class_7923.field_41180, e.id(), e.create());
        }
        // The tab's icon and title come from ModTabs. For its contents, ModTabs.fill receives the
        // output's method_45420 as a function and adds each entry through it.
        class_2378.method_10230(class_7923.field_44687, ModTabs.ID,
                FabricItemGroup.builder()
                        .method_47320(ModTabs::icon)
                        .method_47321(ModTabs.title())
                        .method_47317((params, out) -> ModTabs.fill(out::method_45420))
                        .method_47324());
    }
}
