// Stand-in for Forge's SimpleChannel, written from this project's call sites (not the real Forge).
package net.minecraftforge.network.simple;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

/**
 * Messages are encoded and decoded here, but there is no network connection: send passes the bytes
 * to the host's installed Transport, and the host calls receive with them on the other side.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final IndexedMessageCodec codec = new IndexedMessageCodec();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public <M> IndexedMessageCodec.MessageHandler<M> registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        return registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> IndexedMessageCodec.MessageHandler<M> registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> direction) {
        return codec.add(new IndexedMessageCodec.MessageHandler<>(index, messageType, encoder, decoder, messageConsumer, direction));
    }

    /** Encodes the message (index then body) and hands it to the host's transport; dropped when none is installed. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        IndexedMessageCodec.MessageHandler<M> h = codec.forType((Class<M>) message.getClass());
        if (h == null) throw new IllegalArgumentException("unregistered message " + message.getClass().getName() + " on " + name);
        NetworkDirection dir = target.getDirection();
        if (h.direction.isPresent() && h.direction.get() != dir) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " may only be sent " + h.direction.get());
        }
        NetworkRegistry.Transport t = NetworkRegistry.getTransport();
        // With no transport installed, the message passes its checks and is then silently dropped,
        // whereas Forge would write it to the connection.
        if (t == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(h.index);
        h.encoder.accept(message, buf);
        t.send(name, dir, target.getPlayer(), buf.toByteArray());
    }

    /** Stand-in for the receiving side: decodes one message and runs its handler; returns whether it was marked handled. */
    public boolean receive(byte[] payload, NetworkDirection direction, @Nullable ServerPlayer sender) {
        FriendlyByteBuf buf = new FriendlyByteBuf(payload);
        int index = buf.m_130242_();
        IndexedMessageCodec.MessageHandler<?> h = codec.forIndex(index);
        if (h == null) throw new IllegalArgumentException("unknown message index " + index + " on " + name);
        if (h.direction.isPresent() && h.direction.get() != direction) {
            throw new IllegalStateException("message " + h.messageType.getSimpleName() + " arrived " + direction);
        }
        return dispatch(h, buf, new NetworkEvent.Context(direction, direction == NetworkDirection.PLAY_TO_SERVER ? sender : null));
    }

    private static <M> boolean dispatch(IndexedMessageCodec.MessageHandler<M> h, FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        M msg = h.decoder.apply(buf);
        h.consumer.accept(msg, () -> ctx);
        return ctx.getPacketHandled();
    }

    /** True when a transport is installed (the stand-in has one peer, which has every channel of this build). */
    public boolean isRemotePresent(Connection connection) {
        // The connection argument is ignored, unlike Forge, which checks whether the peer on that
        // connection registered this channel.
        return NetworkRegistry.getTransport() != null;
    }

    /** Stand-in: whether a peer announcing this version is accepted by the given side. */
    public boolean acceptsVersion(boolean clientSide, String remoteVersion) {
        return (clientSide ? clientAccepted : serverAccepted).test(remoteVersion);
    }

    public String getVersion() {
        return version;
    }

    public ResourceLocation getName() {
        return name;
    }
}
