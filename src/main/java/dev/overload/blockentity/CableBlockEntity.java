package dev.overload.blockentity;

import dev.overload.block.CableBlock;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Every cable has one, holding nothing: it tells the grid when the cable loads, so a burn-out
 * that happened while its chunk was unloaded shows, and when the cable is really removed. A chunk
 * unloading removes nothing, since the grid keeps the conductors of unloaded chunks.
 */
public class CableBlockEntity extends BlockEntity {
	/**
	 * A chunk unloading calls onChunkUnloaded before setRemoved. This flag keeps that removal from
	 * being taken as a broken cable.
	 */
	private boolean unloading;

	public CableBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.CABLE.get(), pos, state);
	}

	@Override
	public void onLoad() {
		super.onLoad();
		if (level instanceof ServerLevel serverLevel) {
			// This brings the grid's record of the conductor in line with the block as it loaded.
			GridSavedData.get(serverLevel).syncCable(worldPosition, getBlockState());
		}
	}

	@Override
	public void onChunkUnloaded() {
		super.onChunkUnloaded();
		unloading = true;
	}

	@Override
	public void setRemoved() {
		super.setRemoved();
		// A cable that was swapped for another keeps its conductor; the new block's placement
		// updates its type.
		if (!unloading && level instanceof ServerLevel serverLevel
				&& !(serverLevel.getBlockState(worldPosition).getBlock() instanceof CableBlock)) {
			GridSavedData.get(serverLevel).removeCable(worldPosition);
		}
	}
}
