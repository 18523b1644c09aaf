// Stand-in for Minecraft 1.20.1's PacketListener, written from this project's call sites (not the real game).
package net.minecraft.network;

public interface PacketListener {
}
