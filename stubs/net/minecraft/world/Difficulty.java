// Stand-in (part of the plain host in stubs/): Minecraft's Difficulty, the world's difficulty setting.
package net.minecraft.world;

import java.util.Locale;

/**
 * Lacks the game's EASY and HARD.
 */
public enum Difficulty {
    PEACEFUL,
    NORMAL;

    /** The name the difficulty command takes ("peaceful" ...). */
    public String getKey() {
        return name().toLowerCase(Locale.ROOT);
    }
}
