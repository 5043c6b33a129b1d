// Stand-in (part of the plain host in stubs/): Minecraft's WorldPresets, the kinds of new world.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.flat.FlatLevelSource;

public final class WorldPresets {
    private WorldPresets() {
    }

    /** A superflat world with the default layers. */
    public static WorldDimensions createFlatWorldDimensions(RegistryAccess registries) {
        return new WorldDimensions(FlatLevelSource.classicFlat());
    }
}
