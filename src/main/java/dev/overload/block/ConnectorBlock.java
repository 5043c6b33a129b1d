/*
 * Provides blocks that join the cable grid to energy outside it, in an input variant and an output
 * variant chosen by the Flow given at construction. The block's facing is its outward face, and
 * cables attach only on the opposite face, and only at low-voltage tier. Using it with an empty
 * hand shows a readout of the grid at that spot, and output connectors get a server-side ticker
 * that pushes energy out every tick.
 */
package dev.overload.block;

import dev.overload.blockentity.InputConnectorBlockEntity;
import dev.overload.blockentity.OutputConnectorBlockEntity;
import dev.overload.grid.Tier;
import dev.overload.world.GridReadout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Links the grid to outside energy: input connectors take energy into the
 * grid, output connectors push grid energy out. A cable attaches only on the
 * terminal face, opposite the outward face.
 */
public class ConnectorBlock extends Block implements EntityBlock, GridAttachable {
	/**
	 * Fixed per block instance; it selects the block entity type and whether a ticker exists.
	 */
	public enum Flow { INPUT, OUTPUT }

	private final Flow flow;

	public ConnectorBlock(Flow flow, BlockBehaviour.Properties properties) {
		super(properties);
		this.flow = flow;
		registerDefaultState(stateDefinition.any().setValue(BlockStateProperties.FACING, Direction.NORTH));
	}

	public static Direction outwardFace(BlockState state) {
		return state.getValue(BlockStateProperties.FACING);
	}

	public static Direction terminalFace(BlockState state) {
		return outwardFace(state).getOpposite();
	}

	/**
	 * Here face is the connector's own face that the cable touches, as passed by CableBlock.
	 */
	@Override
	public boolean acceptsCable(BlockGetter level, BlockPos pos, BlockState state, Direction face, Tier tier) {
		// Only low-voltage cable attaches, and only on the terminal face.
		return face == terminalFace(state) && tier == Tier.LV;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BlockStateProperties.FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The outward face points into the block that was clicked.
		return defaultBlockState().setValue(BlockStateProperties.FACING, context.getClickedFace().getOpposite());
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(BlockStateProperties.FACING, rotation.rotate(outwardFace(state)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring is expressed as the rotation that maps the current facing to its mirrored
		// facing, then done through rotate.
		return rotate(state, mirror.getRotation(outwardFace(state)));
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		// Shows the player a readout of the grid at this connector.
		if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
			// The clicked face is passed on with the position.
			GridReadout.show(serverPlayer, serverLevel, pos, hitResult.getDirection());
		}
		// Success is returned on both sides, so the client also treats the click as handled.
		return InteractionResult.SUCCESS;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return switch (flow) {
			case INPUT -> new InputConnectorBlockEntity(pos, state);
			case OUTPUT -> new OutputConnectorBlockEntity(pos, state);
		};
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Input connectors and every client-side level get no ticker.
		if (flow != Flow.OUTPUT || level.isClientSide()) return null;
		return (tickLevel, pos, tickState, blockEntity) -> {
			// Checks the entity type because the ticker's generic type is not narrowed.
			if (blockEntity instanceof OutputConnectorBlockEntity connector) connector.pushEnergy();
		};
	}
}
