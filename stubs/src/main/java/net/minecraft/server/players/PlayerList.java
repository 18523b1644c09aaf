// Stand-in for Minecraft 1.20.1's PlayerList, written from this project's call sites (not the real game).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer m_7873_() {
        return server;
    }

    /** Joins a player: gives it a connection listener (the connection may be null) and adds it to its level. */
    public void m_11261_(@Nullable Connection connection, ServerPlayer player) {
        new ServerGamePacketListenerImpl(server, connection, player);
        server.profileCache().add(player.m_36316_());
        players.add(player);
        playersByUUID.put(player.m_20148_(), player);
        player.m_284548_().m_7967_(player);
    }

    /** A player leaves: it is marked disconnected, closes its menu and leaves its level. */
    public void m_11286_(ServerPlayer player) {
        player.m_6915_();
        player.markDisconnected();
        player.m_284548_().forget(player);
        players.remove(player);
        playersByUUID.remove(player.m_20148_(), player);
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public int m_11309_() {
        return players.size();
    }

    @Nullable
    public ServerPlayer m_11259_(UUID uuid) {
        return playersByUUID.get(uuid);
    }

    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    public void m_5749_(GameProfile profile) {
        setOpLevel(profile.getId(), 4);
    }

    public void m_5750_(GameProfile profile) {
        ops.remove(profile.getId());
    }

    public boolean m_11303_(GameProfile profile) {
        return ops.containsKey(profile.getId());
    }

    /** Stand-in: sets a player's operator permission level (0 removes it). */
    public void setOpLevel(UUID id, int level) {
        if (level <= 0) ops.remove(id); else ops.put(id, level);
    }

    /** Stand-in: the operator permission level of a player (0 when not an operator). */
    public int opLevel(UUID id) {
        return ops.getOrDefault(id, 0);
    }
}
