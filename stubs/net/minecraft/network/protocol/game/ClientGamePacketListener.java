// Stand-in (part of the plain host in stubs/): Minecraft's ClientGamePacketListener, the client's side of game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
