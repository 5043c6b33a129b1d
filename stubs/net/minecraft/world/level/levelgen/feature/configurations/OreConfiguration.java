// Stand-in (part of the plain host in stubs/): Minecraft's OreConfiguration, which blocks an ore vein replaces and how big it is.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Unchecked here; Minecraft limits size to 0..64 and the discard chance to 0..1.
 */
public record OreConfiguration(List<TargetBlockState> targetStates, int size, float discardChanceOnAirExposure)
        implements FeatureConfiguration {

    /** A block the vein may replace, and the ore it becomes. */
    public record TargetBlockState(Predicate<BlockState> target, BlockState state) {
    }
}
