// Stand-in (part of the plain host in stubs/): Minecraft's SoundInstance, a sound the client plays.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
