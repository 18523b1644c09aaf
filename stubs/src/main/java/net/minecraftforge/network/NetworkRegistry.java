// Stand-in for Forge's NetworkRegistry, written from this project's call sites (not the real Forge).
// Messages leave through a Transport the host installs; the host hands what arrives to
// SimpleChannel.receive on the other side.
package net.minecraftforge.network;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;
import org.jetbrains.annotations.Nullable;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();
    @Nullable
    private static volatile Transport transport;

    private NetworkRegistry() {}

    /**
     * Stand-in: the host's wire. payload is the encoded message (index then body); target is the receiving
     * player for PLAY_TO_CLIENT, null for PLAY_TO_SERVER. The other side passes the bytes to
     * findChannel(channel).receive(payload, direction, sender).
     */
    @FunctionalInterface
    public interface Transport {
        void send(ResourceLocation channel, NetworkDirection direction, @Nullable ServerPlayer target, byte[] payload);
    }

    /** Stand-in: installs (or removes, with null) the transport. */
    public static void setTransport(@Nullable Transport t) {
        transport = t;
    }

    @Nullable
    public static Transport getTransport() {
        return transport;
    }

    /** Stand-in: the channel registered under name, or null. */
    @Nullable
    public static SimpleChannel findChannel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version = () -> "1";
        private Predicate<String> clientAccepted = v -> true;
        private Predicate<String> serverAccepted = v -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            this.clientAccepted = accepted;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            this.serverAccepted = accepted;
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel ch = new SimpleChannel(name, version.get(), clientAccepted, serverAccepted);
            CHANNELS.put(name, ch);
            return ch;
        }
    }
}
