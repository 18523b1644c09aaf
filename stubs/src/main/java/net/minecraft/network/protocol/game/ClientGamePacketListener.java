// Stand-in for Minecraft 1.20.1's ClientGamePacketListener, written from this project's call sites (not the real game).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
