// Stand-in (part of the plain host in stubs/): Minecraft's SoundEvent, a sound's id and how far it carries.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    /** A sound heard farther the louder it is (nothing is played here, so only the id matters). */
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}
