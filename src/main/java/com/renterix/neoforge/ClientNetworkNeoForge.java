/*
 * Client side of the mod's network interface on NeoForge. Each method wraps its arguments in the
 * matching belt or MobDex payload record and sends it to the server through PacketDistributor,
 * with no local state or checks.
 */
package com.renterix.neoforge;

import com.renterix.belt.BeltNetwork;
import com.renterix.mobdex.MobDexNetwork;
import com.renterix.platform.IClientNetwork;

import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.network.PacketDistributor;

/** Envía los paquetes de cliente a través de los payloads de NeoForge. */
public class ClientNetworkNeoForge implements IClientNetwork {

    @Override
    public void sendBeltSelect(int index) {
        PacketDistributor.sendToServer(new BeltNetwork.SelectPayload(index));
    }

    @Override
    public void sendPetCommand(int action) {
        PacketDistributor.sendToServer(new BeltNetwork.PetCommandPayload(action));
    }

    @Override
    public void sendBeltThrow() {
        // The throw request carries no data, so one shared payload instance is sent every time.
        PacketDistributor.sendToServer(BeltNetwork.ThrowPayload.INSTANCE);
    }

    @Override
    public void sendMobDex(CompoundTag payload) {
        PacketDistributor.sendToServer(new MobDexNetwork.C2SPayload(payload));
    }
}
