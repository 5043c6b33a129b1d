package dev.overload.block;

import dev.overload.blockentity.BatteryBankBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The battery bank. Placing or removing one changes which cells other banks share, so both
 * re-count the banks reached through the cells around it.
 */
public class BatteryBankBlock extends DeviceBlock {
	public BatteryBankBlock(BlockBehaviour.Properties properties) {
		// The bank is basic tier and has no running sound.
		super(MachineTier.BASIC, BatteryBankBlockEntity::new, null, properties);
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		// This runs only on the server, and only when a bank newly appears here. A state change of
		// an existing bank leaves the shared cells as they were.
		if (level instanceof ServerLevel serverLevel && !oldState.is(this)) {
			BatteryBankBlockEntity.cellsChangedAt(serverLevel, pos);
		}
	}

	@Override
	protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
		super.affectNeighborsAfterRemoval(state, level, pos, movedByPiston);
		// This runs once the bank has left the level, so the re-count no longer reaches it.
		BatteryBankBlockEntity.cellsChangedAt(level, pos);
	}
}
