package com.renterix.platform;

/**
 * Messages the client sends to the server.
 */
public interface IClientNetwork {

    /** Tell the server which belt slot to make active. */
    void sendBeltSelect(int slot);

    void sendPetCommand(int kind);

    void sendBeltThrow();

    /** Send the mob-dex data to the server. */
    void sendMobDex(net.minecraft.nbt.CompoundTag data);
}
