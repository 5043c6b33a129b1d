// Stand-in (part of the plain host in stubs/): Minecraft's PlacedFeature, a configured feature with where and how often it goes.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** Each placement modifier turns one position into any number of positions (count, spread, height, chance). */
public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature,
        List<PlacedFeature.Modifier> placement) {

    /** Runs the modifiers in order from the origin and places the feature at every position they give; true when any placed. */
    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (Modifier modifier : placement) {
            positions = positions.flatMap(pos -> modifier.apply(level, random, pos));
        }
        boolean placed = false;
        for (BlockPos pos : positions.toList()) {
            placed |= feature.value().place(level, generator, random, pos);
        }
        return placed;
    }

    /** A placement modifier: count, spread, height or chance. */
    public interface Modifier {
        Stream<BlockPos> apply(WorldGenLevel level, RandomSource random, BlockPos pos);
    }
}
