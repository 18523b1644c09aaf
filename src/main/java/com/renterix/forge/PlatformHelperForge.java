/*
 * Forge implementation of the platform helper: each method forwards one call to a Forge or game
 * API, or to the mod's CuriosCompat and BeltChannelForge helpers, and the class keeps no state.
 * findEquippedBelt is the only method with logic of its own, asking Curios first and falling back
 * to a scan of inventory slots with the caller's predicate.
 */
package com.renterix.forge;

import com.renterix.platform.IPlatformHelper;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkHooks;

/**
 * Servicios de plataforma sobre Forge (se carga vía ServiceLoader, ver META-INF/services).
 */
public class PlatformHelperForge implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // Returns true exactly when FMLLoader.isProduction() is false.
        return !FMLLoader.isProduction();
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public Packet<ClientGamePacketListener> getEntitySpawnPacket(Entity entity) {
        return NetworkHooks.getEntitySpawningPacket(entity);
    }

    /** Primero un slot de Curios; si no hay, la hotbar (también corre con el LocalPlayer). */
    @Override
    public ItemStack findEquippedBelt(Player player, Predicate<ItemStack> isBelt) {
        // CuriosCompat gets the same predicate, so a belt worn in a Curios slot wins over any belt
        // in the inventory.
        ItemStack curio = CuriosCompat.findEquipped(player, isBelt);
        if (!curio.m_41619_()) return curio;
        Inventory inventory = player.m_150109_();
        // Slots run from 0 up to, not including, Inventory.m_36059_(), and the first stack passing
        // isBelt is returned, so with two belts the lower slot wins.
        for (int slot = 0; slot < Inventory.m_36059_(); ++slot) {
            ItemStack stack = inventory.m_8020_(slot);
            if (isBelt.test(stack)) return stack;
        }
        // When neither source matches, the shared ItemStack.f_41583_ constant comes back rather
        // than null.
        return ItemStack.f_41583_;
    }

    @Override
    public void sendMobDex(ServerPlayer player, CompoundTag data) {
        // The player and tag go to BeltChannelForge unchanged.
        BeltChannelForge.sendMobDex(player, data);
    }
}
