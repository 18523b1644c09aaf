/*
 * Forge side of the platform client-network interface: each method passes its argument unchanged
 * to the matching BeltChannelForge sender, which sends it to the server.
 */
package com.renterix.forge;

import com.renterix.platform.IClientNetwork;

import net.minecraft.nbt.CompoundTag;

/**
 * Puente cliente → servidor vía SimpleChannel de Forge.
 */
public class ClientNetworkForge implements IClientNetwork {

    @Override
    public void sendBeltSelect(int slotIndex) {
        BeltChannelForge.sendSelect(slotIndex);
    }

    @Override
    public void sendPetCommand(int action) {
        BeltChannelForge.sendPetCommand(action);
    }

    @Override
    public void sendBeltThrow() {
        BeltChannelForge.sendThrow();
    }

    @Override
    public void sendMobDex(CompoundTag payload) {
        BeltChannelForge.sendMobDex(payload);
    }
}
