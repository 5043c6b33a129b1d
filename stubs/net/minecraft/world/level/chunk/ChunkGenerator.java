// Stand-in (part of the plain host in stubs/): Minecraft's ChunkGenerator; this base one generates no terrain (chunks start as air).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.jspecify.annotations.Nullable;

public class ChunkGenerator {
    /** Fills a new chunk with its terrain. */
    public void generate(ChunkAccess chunk) {
    }

    /** The biome of every chunk this generator makes; none here, so nothing grows. */
    protected @Nullable ResourceKey<Biome> biome() {
        return null;
    }

    /**
     * The decoration step of a new chunk, after its terrain: the biome's placed features, step by step in
     * GenerationStep order, each from the chunk's bottom corner with one random seeded from the world seed and the chunk.
     */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk) {
        ResourceKey<Biome> key = biome();
        if (key == null) {
            return;
        }
        Biome biome = level.registryAccess().lookupOrThrow(Registries.BIOME).getOrThrow(key).value();
        ChunkPos pos = chunk.getPos();
        BlockPos origin = new BlockPos(pos.getMinBlockX(), level.getMinY(), pos.getMinBlockZ());
        // One random for all features here; Minecraft reseeds for each feature and step.
        RandomSource random = RandomSource.create(level.getSeed() ^ pos.pack() * 0x9E3779B97F4A7C15L);
        for (HolderSet<PlacedFeature> step : biome.getGenerationSettings().features()) {
            step.forEach(feature -> feature.value().place(level, this, random, origin));
        }
    }

    /** The y a new player stands at (the world origin when there is no terrain). */
    public int getSpawnHeight() {
        // Minecraft's base generator answers 64.
        return 0;
    }
}
