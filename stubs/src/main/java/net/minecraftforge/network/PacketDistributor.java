// Stand-in for Forge's PacketDistributor, written from this project's call sites (not the real Forge).
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/**
 * Unlike Forge, which has more distributors (ALL, TRACKING_ENTITY and others), this stub offers
 * only SERVER and PLAYER, and a target only records direction and receiving player.
 */
public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER);
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT);

    private final NetworkDirection direction;

    private PacketDistributor(NetworkDirection direction) {
        this.direction = direction;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        return new PacketTarget(direction, value instanceof ServerPlayer sp ? sp : null);
    }

    public PacketTarget noArg() {
        return new PacketTarget(direction, null);
    }

    public static class PacketTarget {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer player;

        PacketTarget(NetworkDirection direction, @Nullable ServerPlayer player) {
            this.direction = direction;
            this.player = player;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** Stand-in: the receiving player of a client-bound target (null for the server). */
        @Nullable
        public ServerPlayer getPlayer() {
            return player;
        }
    }
}
