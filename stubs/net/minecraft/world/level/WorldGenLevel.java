// Stand-in (part of the plain host in stubs/): Minecraft's WorldGenLevel, the level a feature is placed in.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface WorldGenLevel extends LevelAccessor {
    /** The world seed. */
    long getSeed();

    RegistryAccess registryAccess();
}
