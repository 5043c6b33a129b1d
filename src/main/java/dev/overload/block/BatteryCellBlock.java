package dev.overload.block;

import dev.overload.blockentity.BatteryBankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A battery cell: storage for the battery banks it is joined to, directly or through other cells.
 * Placing or removing one makes those banks count their cells again.
 */
public class BatteryCellBlock extends Block {
	public BatteryCellBlock(BlockBehaviour.Properties properties) {
		// The cell has no block entity; the banks do the counting.
		super(properties);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// This runs only on the server. It is skipped when a cell merely changes state, since the
		// set of cells stays the same.
		if (level instanceof ServerLevel serverLevel && !oldState.is(this)) {
			BatteryBankBlockEntity.cellsChangedAt(serverLevel, pos);
		}
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
		// This runs once the cell has left the level, so the banks count without it.
		BatteryBankBlockEntity.cellsChangedAt(level, pos);
	}
}
