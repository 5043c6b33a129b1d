package dev.overload.block;

import dev.overload.grid.Tier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that cables can attach to.
 */
public interface GridAttachable {
    /** Whether a cable of the given {@code cableTier} may latch to {@code face} of this block. */
    boolean acceptsCable(BlockGetter level, BlockPos pos, BlockState state, Direction face, Tier cableTier);
}
