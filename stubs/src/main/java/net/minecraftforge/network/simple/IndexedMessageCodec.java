// Stand-in for Forge's IndexedMessageCodec, written from this project's call sites (not the real Forge).
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Handlers are kept in two maps, one by index and one by message class, and add refuses a second
 * use of either.
 */
public class IndexedMessageCodec {
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new HashMap<>();

    <M> MessageHandler<M> add(MessageHandler<M> h) {
        if (byIndex.containsKey(h.index)) throw new IllegalArgumentException("message index " + h.index + " already used");
        if (byType.containsKey(h.messageType)) throw new IllegalArgumentException(h.messageType + " already registered");
        byIndex.put(h.index, h);
        byType.put(h.messageType, h);
        return h;
    }

    @SuppressWarnings("unchecked")
    <M> MessageHandler<M> forType(Class<M> type) {
        return (MessageHandler<M>) byType.get(type);
    }

    MessageHandler<?> forIndex(int index) {
        return byIndex.get(index);
    }

    public static class MessageHandler<M> {
        final int index;
        final Class<M> messageType;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        final Optional<NetworkDirection> direction;

        MessageHandler(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
            this.index = index;
            this.messageType = messageType;
            this.encoder = encoder;
            this.decoder = decoder;
            this.consumer = consumer;
            this.direction = direction;
        }

        public int getIndex() {
            return index;
        }

        public Class<M> getMessageType() {
            return messageType;
        }

        public Optional<NetworkDirection> getDirection() {
            return direction;
        }
    }
}
