// Stand-in (part of the plain host in stubs/): Minecraft's Packet, a message handled by a listener of its side.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
