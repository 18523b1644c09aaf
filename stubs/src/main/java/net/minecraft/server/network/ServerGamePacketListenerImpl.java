// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl, written from this project's call sites (not the real game).
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/**
 * Links the server, connection and player only; the game's class also handles play packets.
 */
public class ServerGamePacketListenerImpl {
    @Nullable
    public final Connection f_9742_;
    public ServerPlayer f_9743_;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, @Nullable Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
        player.f_8906_ = this;
    }

    public ServerPlayer m_142253_() {
        return f_9743_;
    }

    public MinecraftServer server() {
        return server;
    }
}
