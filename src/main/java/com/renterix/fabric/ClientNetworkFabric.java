/*
 * Implements the client-to-server half of the platform network interface on Fabric. Each method
 * fills a fresh packet buffer with at most one value and sends it on a channel id from BeltNetwork
 * or MobDexNetwork. The receivers in GottaCatchemallFabric read the same value type back, so any
 * change to a write must be matched there.
 */
package com.renterix.fabric;

import com.renterix.belt.BeltNetwork;
import com.renterix.mobdex.MobDexNetwork;
import com.renterix.platform.IClientNetwork;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2487;
import net.minecraft.class_2540;

/** Fabric client networking: client-to-server packets. */
public class ClientNetworkFabric implements IClientNetwork {

    @Override
    public void sendBeltSelect(int index) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(index);
        ClientPlayNetworking.send(BeltNetwork.SELECT, buf);
    }

    @Override
    public void sendPetCommand(int action) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(action);
        ClientPlayNetworking.send(BeltNetwork.PET_COMMAND, buf);
    }

    @Override
    public void sendBeltThrow() {
        // No payload is written, and the THROW receiver reads nothing from the buffer.
        ClientPlayNetworking.send(BeltNetwork.THROW, PacketByteBufs.empty());
    }

    @Override
    public void sendMobDex(class_2487 payload) {
        class_2540 buf = PacketByteBufs.create();
        buf.method_10794(payload);
        ClientPlayNetworking.send(MobDexNetwork.C2S, buf);
    }
}
