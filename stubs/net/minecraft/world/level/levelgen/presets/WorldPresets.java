// Stand-in (part of the plain host in stubs/): Minecraft's WorldPresets, the kinds of new world.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    private WorldPresets() {
    }

    /** A superflat world; the stand-in generates no terrain in any case. */
    public static WorldDimensions createFlatWorldDimensions(RegistryAccess registries) {
        return new WorldDimensions(true);
    }
}
