package com.renterix.platform;

/** Client-only loader services; touched only from client code. */
public final class ClientServices {

    public static final IClientNetwork NETWORK = Services.load(IClientNetwork.class);

    private ClientServices() {}
}
