// Stand-in (part of the plain host in stubs/): Minecraft's GameType, the game modes.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR;
}
