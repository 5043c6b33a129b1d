// Stand-in (part of the plain host in stubs/): Minecraft's SimpleSoundInstance, a sound with a fixed source and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(SoundEvent getSound, SoundSource getSource, float getPitch) implements SoundInstance {
    /** A sound of the interface (button clicks): not placed in the world. */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) {
        return new SimpleSoundInstance(sound.value(), SoundSource.UI, pitch);
    }
}
