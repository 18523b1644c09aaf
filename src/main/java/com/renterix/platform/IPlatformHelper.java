package com.renterix.platform;

import java.nio.file.Path;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Loader-specific services. */
public interface IPlatformHelper {

    String getPlatformName();

    /**
     * Checks by mod id whether another mod is present.
     */
    boolean isModLoaded(String modId);

    boolean isDevelopmentEnvironment();

    /**
     * Root directory for configuration files on this loader.
     */
    Path getConfigDir();

    /** The spawn packet for {@code entity}. */
    Packet<ClientGamePacketListener> getEntitySpawnPacket(Entity entity);

    /** Locate the equipped capture belt, if any. */
    ItemStack findEquippedBelt(Player player, java.util.function.Predicate<ItemStack> isBelt);

    /** Send the mob-dex data to {@code player}. */
    void sendMobDex(ServerPlayer player, net.minecraft.nbt.CompoundTag data);
}
