/*
 * Defines one Forge SimpleChannel and five record messages: select, throw and pet commands go from
 * client to server, and MobDex tags travel in both directions. Each server-side handler queues its
 * work onto the main thread, fetches the sending player and passes the payload to BeltNetwork or
 * MobDexNetwork. The client-side handler passes MobDex tags to MobDexNetwork.receiveOnClient. The
 * static send methods wrap their arguments in the matching record and address either the server or
 * one player.
 */
package com.renterix.forge;

import com.renterix.belt.BeltNetwork;
import com.renterix.mobdex.MobDexNetwork;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Canal de red (Forge) del belt: selección, lanzamiento y órdenes de mascota
 * cliente → servidor, y sincronización del MobDex en ambos sentidos.
 */
public final class BeltChannelForge {

    /**
     * Both sides compare this string with equals, so a client and server holding different values
     * do not accept each other's channel; change it whenever a message layout changes.
     */
    private static final String VERSION = "2";
    private static final ResourceLocation CHANNEL =
        new ResourceLocation("renterix", "belt");

    private static final SimpleChannel INSTANCE = NetworkRegistry.ChannelBuilder
        .named(CHANNEL)
        .networkProtocolVersion(() -> VERSION)
        .clientAcceptedVersions(VERSION::equals)
        .serverAcceptedVersions(VERSION::equals)
        .simpleChannel();

    private BeltChannelForge() {}

    public static void register() {
        // Ids are handed out in call order: Select 0, Throw 1, Pet 2, MobDexC2S 3, MobDexS2C 4.
        // Reordering or inserting a registration shifts every later id, so client and server must
        // run the same list.
        int id = 0;
        INSTANCE.registerMessage(id++, SelectMessage.class,
            (m, buf) -> buf.m_130130_(m.index()),
            buf -> new SelectMessage(buf.m_130242_()),
            (m, ctx) -> {
                // The handler runs on the network thread, so the game-state work is queued onto
                // the main thread instead of running here.
                ctx.get().enqueueWork(() -> {
                    ServerPlayer sp = ctx.get().getSender();
                    // getSender is null when the packet did not come from a player, and such
                    // packets are dropped.
                    if (sp != null) BeltNetwork.handleSelect(sp, m.index());
                });
                ctx.get().setPacketHandled(true);
            });

        // Throw has no fields, so the encoder writes nothing and the decoder builds an empty
        // record.
        INSTANCE.registerMessage(id++, ThrowMessage.class,
            (m, buf) -> {},
            buf -> new ThrowMessage(),
            (m, ctx) -> {
                ctx.get().enqueueWork(() -> {
                    ServerPlayer sp = ctx.get().getSender();
                    if (sp != null) BeltNetwork.handleThrow(sp);
                });
                ctx.get().setPacketHandled(true);
            });

        INSTANCE.registerMessage(id++, PetMessage.class,
            (m, buf) -> buf.m_130130_(m.action()),
            buf -> new PetMessage(buf.m_130242_()),
            (m, ctx) -> {
                ctx.get().enqueueWork(() -> {
                    ServerPlayer sp = ctx.get().getSender();
                    if (sp != null) BeltNetwork.handlePetCommand(sp, m.action());
                });
                ctx.get().setPacketHandled(true);
            });

        // Only the two MobDex registrations pin a direction; select, throw and pet accept any
        // direction at registration.
        INSTANCE.registerMessage(id++, MobDexC2S.class,
            (m, buf) -> buf.m_130079_(m.tag()),
            buf -> new MobDexC2S(buf.m_130260_()),
            (m, ctx) -> {
                ctx.get().enqueueWork(() -> {
                    ServerPlayer sp = ctx.get().getSender();
                    // A tag that decoded as null is ignored rather than passed on.
                    if (sp != null && m.tag() != null)
                        MobDexNetwork.handle(sp, m.tag());
                });
                ctx.get().setPacketHandled(true);
            }, Optional.of(NetworkDirection.PLAY_TO_SERVER));

        INSTANCE.registerMessage(id++, MobDexS2C.class,
            (m, buf) -> buf.m_130079_(m.tag()),
            buf -> new MobDexS2C(buf.m_130260_()),
            (m, ctx) -> {
                ctx.get().enqueueWork(() -> {
                    if (m.tag() != null) MobDexNetwork.receiveOnClient(m.tag());
                });
                ctx.get().setPacketHandled(true);
            }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    // ===== Envío =====

    public static void sendPetCommand(int action) {
        INSTANCE.send(PacketDistributor.SERVER.noArg(), new PetMessage(action));
    }

    public static void sendSelect(int index) {
        INSTANCE.send(PacketDistributor.SERVER.noArg(), new SelectMessage(index));
    }

    /** Envía al servidor datos del MobDex. */
    public static void sendMobDex(CompoundTag tag) {
        INSTANCE.send(PacketDistributor.SERVER.noArg(), new MobDexC2S(tag));
    }

    /** Envía al cliente los datos del MobDex del jugador, si su cliente tiene este canal. */
    public static void sendMobDex(ServerPlayer player,
                                   CompoundTag tag) {
        // Players whose connection did not negotiate this channel are skipped, so they never get a
        // packet they cannot decode.
        if (!INSTANCE.isRemotePresent(player.f_8906_.f_9742_)) return;
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
            new MobDexS2C(tag));
    }

    public static void sendThrow() {
        INSTANCE.send(PacketDistributor.SERVER.noArg(), new ThrowMessage());
    }

    // ===== Mensajes =====

    public record MobDexC2S(CompoundTag tag) {}
    public record MobDexS2C(CompoundTag tag) {}

    public record SelectMessage(int index) {}

    public record PetMessage(int action) {}

    public record ThrowMessage() {}
}
