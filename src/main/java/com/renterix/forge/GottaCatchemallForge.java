/*
 * Connects the mod to Forge: the constructor subscribes one handler per loader event, then
 * registers the belt channel and runs shared initialisation. Registration runs on the mod bus,
 * where each content list is fed into its registry. The other handlers sit on the game bus and
 * pass the event to shared classes, several cancelling it when the shared call returns true.
 * Server ticks drive three tick routines in the end phase, and shutdown is split so pending tasks
 * are cancelled at stopping and in-memory state is cleared only once the server has stopped.
 * Death, drop, tick and targeting events let the faint, stance and boss-trap logic override the
 * vanilla outcome.
 */
package com.renterix.forge;

import com.renterix.GottaCatchemall;
import com.renterix.anim.ServerTickTasks;
import com.renterix.backup.ModCommands;
import com.renterix.capture.BossTrapManager;
import com.renterix.capture.CaptureHandler;
import com.renterix.heal.PokemobHealth;
import com.renterix.mobdex.DexCatalog;
import com.renterix.owner.PokemobBehavior;
import com.renterix.owner.PokemobFaint;
import com.renterix.owner.PokemobStance;
import com.renterix.reg.ModEntities;
import com.renterix.reg.ModItems;
import com.renterix.reg.ModMenus;
import com.renterix.reg.ModParticles;
import com.renterix.reg.ModSounds;
import com.renterix.reg.ModTabs;
import com.renterix.reg.RegistryEntry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Forge entry point: registers mod content and wires loader events to the
 * shared code.
 */
@Mod("renterix")
public class GottaCatchemallForge {

    /**
     * Mod-bus listeners are added during construction so they are in place before registration
     * begins; only onRegister goes on the mod bus, and every gameplay listener goes on the global
     * Forge bus.
     */
    public GottaCatchemallForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onRegister);

        // addListener takes the event type from each method reference's parameter, so these
        // methods need no annotation.
        MinecraftForge.EVENT_BUS.addListener(this::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStopping);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStopped);
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingAttack);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingDeath);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingTick);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingDrops);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingExperienceDrop);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingChangeTarget);
        MinecraftForge.EVENT_BUS.addListener(this::onEntityInteract);
        MinecraftForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        MinecraftForge.EVENT_BUS.addListener(this::onPlayerChangedDimension);

        // Belt network channel.
        BeltChannelForge.register();

        // Shared initialisation.
        GottaCatchemall.init();
    }

    /** Registers all mod content through {@link RegisterEvent}. */
    private void onRegister(RegisterEvent event) {
        // Each block walks one content list and registers every entry under its own id, calling
        // create() inside the callback so each object is built at registration time rather than
        // when the list is loaded.
        event.register(
                Registries.f_256913_,
                helper -> {
                    for (RegistryEntry<Item> e : ModItems.ALL) {
                        helper.register(e.id(), e.create());
                    }
                });
        event.register(
                Registries.f_256939_,
                helper -> {
                    for (RegistryEntry<EntityType<?>> e : ModEntities.ALL) {
                        helper.register(e.id(), e.create());
                    }
                });
        event.register(
                Registries.f_256890_,
                helper -> {
                    for (RegistryEntry<ParticleType<?>> e : ModParticles.ALL) {
                        helper.register(e.id(), e.create());
                    }
                });
        event.register(
                Registries.f_256840_,
                helper -> {
                    for (RegistryEntry<SoundEvent> e : ModSounds.ALL) {
                        helper.register(e.id(), e.create());
                    }
                });
        event.register(
                Registries.f_256798_,
                helper -> {
                    for (RegistryEntry<MenuType<?>> e : ModMenus.ALL) {
                        helper.register(e.id(), e.create());
                    }
                });
        // The creative tab is built directly, not from a list: one tab under ModTabs.ID, made from
        // the ModTabs icon and title, with a generator that hands ModTabs.fill a method reference
        // on the tab output so the items it supplies land in the tab.
        event.register(
                Registries.f_279569_,
                helper ->
                        helper.register(
                                ModTabs.ID,
                                CreativeModeTab.builder()
                                        .m_257737_(ModTabs::icon)
                                        .m_257941_(ModTabs.title())
                                        .m_257501_((params, output) -> ModTabs.fill(output::m_246342_))
                                        .m_257652_()));
    }

    private void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase runs, so each routine fires once per server tick instead of twice;
        // the order is fixed, with scheduled tasks first, then mob behaviour, then healing.
        if (event.phase == TickEvent.Phase.END) {
            ServerTickTasks.tick(event.getServer());
            PokemobBehavior.tick(event.getServer());
            PokemobHealth.tick(event.getServer());
        }
    }

    /** Cancel pending server tick tasks. */
    private void onServerStopping(ServerStoppingEvent event) {
        // Cancelling here, while the server and its levels still exist, keeps pending tasks from
        // running during shutdown; the state itself is dropped later, in onServerStopped.
        ServerTickTasks.cancelAll();
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    /** Drop in-memory state that belonged to the stopped world. */
    private void onServerStopped(ServerStoppedEvent event) {
        // Clearing after the stop rather than at stopping lets the stopping pass work with intact
        // state.
        ServerTickTasks.clear();
        PokemobBehavior.clear();
        CaptureHandler.clear();
        DexCatalog.clear();
        BossTrapManager.clear();
    }

    /** Cancels damage the mob behaviour rules forbid. */
    private void onLivingAttack(LivingAttackEvent event) {
        // The second argument comes from the damage source; cancelling the attack event stops the
        // damage before it is applied.
        if (PokemobBehavior.shouldCancelDamage(event.getEntity(), event.getSource().m_7639_())) {
            event.setCanceled(true);
        }
    }

    /** Faint handling for caught mobs, before the normal death runs. */
    private void onLivingDeath(LivingDeathEvent event) {
        // A dying player's mobs are handled first.
        if (event.getEntity() instanceof ServerPlayer dying) {
            // For a dying player this runs before handleDeath, so the owner's mobs are dealt with
            // whatever handleDeath then decides about the player.
            PokemobFaint.handleOwnerDeath(dying);
        }
        // When the faint logic claims the entity, cancelling stops vanilla death processing, and
        // the early return keeps the boss trap from counting it as a killing blow.
        if (PokemobFaint.handleDeath(event.getEntity())) {
            event.setCanceled(true); // keep the host alive; faint handler owns it
            return;
        }
        // Reached only for deaths the faint logic leaves alone.
        BossTrapManager.onDeath(event.getEntity()); // boss-trap killing-blow
    }

    /** A boss held by a boss trap stays frozen while the beam runs. */
    private void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Cancelling the living tick skips the entity's whole update for that tick, which is what
        // holds the boss in place.
        if (BossTrapManager.shouldFreeze(event.getEntity())) event.setCanceled(true);
    }

    /** A trapped boss drops neither loot nor XP. */
    private void onLivingDrops(LivingDropsEvent event) {
        // The same predicate guards both the item drop and the experience drop, so loot and XP are
        // suppressed together.
        if (BossTrapManager.shouldSuppressLoot(event.getEntity())) event.setCanceled(true);
    }

    private void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (BossTrapManager.shouldSuppressLoot(event.getEntity())) event.setCanceled(true);
    }

    /** Target acquisition the stance or side rules forbid is vetoed. */
    private void onLivingChangeTarget(LivingChangeTargetEvent event) {
        // Entities that are not a Mob pass untouched; the new target is handed to vetoTarget as
        // the event gives it.
        if (event.getEntity() instanceof Mob mob && PokemobStance.vetoTarget(mob, event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    /**
     * Owner right-click interactions with a caught mob.
     */
    private void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Cancelling with SUCCESS marks the click as handled, so vanilla entity interaction does
        // not also run for it.
        if (PokemobBehavior.handleOwnerInteract(event.getEntity(), event.getTarget(), event.getHand())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /** Store all of a departing player's mobs. */
    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The level argument is taken from the player, so the mobs there are stored as the
            // player leaves.
            PokemobFaint.safetyStoreAll(player, player.m_284548_());
        }
    }

    /** Dimension change: store the player's mobs from the dimension being left. */
    private void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The level being left is looked up by the event's from key rather than taken from the
            // player; a null lookup skips storing entirely.
            ServerLevel from = player.m_20194_().m_129880_(event.getFrom());
            if (from != null) PokemobFaint.safetyStoreAll(player, from);
        }
    }
}
