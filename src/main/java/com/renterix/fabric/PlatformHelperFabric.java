/*
 * Implements IPlatformHelper for Fabric, handing mod, environment and config-directory queries to
 * FabricLoader. The belt lookup asks TrinketsCompat first and then scans the player's inventory
 * with the same predicate. sendMobDex writes the payload into a new buffer and sends it on the
 * MobDexNetwork.S2C channel, skipping players who cannot receive it.
 */
package com.renterix.fabric;

import com.renterix.mobdex.MobDexNetwork;
import com.renterix.platform.IPlatformHelper;

import java.nio.file.Path;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_3222;

public class PlatformHelperFabric implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public class_2596<class_2602> getEntitySpawnPacket(class_1297 entity) {
        // Java rejects a direct cast between these generic types, so the value is widened to a
        // wildcard first; the cast is unchecked.
        return (class_2596<class_2602>) (class_2596<?>) new class_2604(entity);
    }

    @Override
    public class_1799 findEquippedBelt(class_1657 player, Predicate<class_1799> isBelt) {
        class_1799 trinket = TrinketsCompat.findEquipped(player, isBelt);
        // The trinket result is used only when method_7960 is false; otherwise the inventory scan
        // decides.
        if (!trinket.method_7960()) {
            return trinket;
        }
        // No belt in a trinket slot: look through the hotbar instead.
        class_1661 inventory = player.method_31548();
        // Slots 0 up to method_7368() minus one are tested in order, and the first match wins.
        for (int slot = 0; slot < class_1661.method_7368(); ++slot) {
            class_1799 stack = inventory.method_5438(slot);
            if (isBelt.test(stack)) {
                return stack;
            }
        }
        // class_1799.field_8037 is returned instead of null when nothing matches.
        return class_1799.field_8037;
    }

    @Override
    public void sendMobDex(class_3222 player, class_2487 payload) {
        // Returns without sending when canSend reports the player cannot take the S2C channel.
        if (!ServerPlayNetworking.canSend(player, MobDexNetwork.S2C)) {
            return;
        }
        class_2540 buffer = PacketByteBufs.create();
        buffer.method_10794(payload);
        ServerPlayNetworking.send(player, MobDexNetwork.S2C, buffer);
    }
}
