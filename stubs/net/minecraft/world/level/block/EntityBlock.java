// Stand-in (part of the plain host in stubs/): net.minecraft.world.level.block.EntityBlock, a block that has a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public interface EntityBlock {
    /** The block entity for a new block here, or null for a state that has none. */
    @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state);

    /** A null ticker means the block entity is not ticked. */
    default <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return null;
    }
}
