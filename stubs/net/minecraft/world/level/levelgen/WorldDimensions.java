// Stand-in (part of the plain host in stubs/): Minecraft's WorldDimensions, which terrain the new world's overworld gets.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Holds only the overworld's generator; Minecraft's holds every dimension.
 */
public record WorldDimensions(ChunkGenerator overworld) {
    /** No terrain: every chunk starts as air (the stand-in's default world). */
    public static final WorldDimensions EMPTY = new WorldDimensions(new ChunkGenerator());
}
