// Stand-in (part of the plain host in stubs/): Minecraft's SoundSource, the volume categories.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    PLAYERS,
    UI
}
