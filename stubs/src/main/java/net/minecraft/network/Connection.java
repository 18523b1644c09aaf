// Stand-in for Minecraft 1.20.1's Connection, written from this project's call sites (not the real game).
// No sockets here: a connection is only an identity object the host and the network stand-in share.
package net.minecraft.network;

public class Connection {
    public Connection() {}
}
