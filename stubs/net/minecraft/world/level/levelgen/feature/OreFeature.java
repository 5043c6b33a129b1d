// Stand-in (part of the plain host in stubs/): Minecraft's ore feature; here a vein grows as a connected clump of `size` blocks.
package net.minecraft.world.level.levelgen.feature;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;

public class OreFeature extends Feature<OreConfiguration> {
    /**
     * Grows a clump from the origin: each new cell is a random neighbour of a random cell already in the clump,
     * until it holds {@code size} cells. Every cell whose block matches a target becomes that target's ore; a cell
     * touching air is skipped with the configured chance.
     */
    @Override
    public boolean place(OreConfiguration config, WorldGenLevel level, ChunkGenerator generator, RandomSource random,
            BlockPos origin) {
        List<BlockPos> clump = new ArrayList<>(List.of(origin.immutable()));
        Set<BlockPos> seen = new HashSet<>(clump);
        for (int attempts = 0; clump.size() < config.size() && attempts < config.size() * 8; attempts++) {
            BlockPos next = clump.get(random.nextInt(clump.size())).relative(Direction.values()[random.nextInt(6)]);
            if (seen.add(next)) {
                clump.add(next);
            }
        }
        boolean placed = false;
        for (BlockPos pos : clump) {
            if (level.isOutsideBuildHeight(pos.getY())) {
                continue;
            }
            BlockState state = level.getBlockState(pos);
            for (OreConfiguration.TargetBlockState target : config.targetStates()) {
                if (target.target().test(state)) {
                    if (config.discardChanceOnAirExposure() > 0 && touchesAir(level, pos)
                            && random.nextFloat() < config.discardChanceOnAirExposure()) {
                        break;
                    }
                    level.setBlock(pos, target.state(), Block.UPDATE_CLIENTS);
                    placed = true;
                    break;
                }
            }
        }
        return placed;
    }

    private static boolean touchesAir(WorldGenLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.getBlockState(pos.relative(direction)).isAir()) {
                return true;
            }
        }
        return false;
    }
}
