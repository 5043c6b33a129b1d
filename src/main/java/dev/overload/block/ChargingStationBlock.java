package dev.overload.block;

import dev.overload.ClientConfig;
import dev.overload.blockentity.ChargingStationBlockEntity;
import dev.overload.blockentity.GridDeviceBlockEntity;
import dev.overload.grid.Tier;
import dev.overload.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jspecify.annotations.Nullable;

/**
 * The charging station, a booth two blocks tall. The lower half is the device, on the grid like
 * any other; the upper half only completes the booth and drops nothing. Breaking either half takes
 * the other.
 */
public class ChargingStationBlock extends Block implements EntityBlock, GridAttachable {
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * The lamps, lit on both halves while players are being charged. A property of its own, not
	 * the devices' active flag, so no device block tick turns it off.
	 */
	public static final BooleanProperty ACTIVE = BooleanProperty.create("lit");

	/** Same sound rules as the devices: multiplied by the client's machine volume. */
	private static final float SOUND_VOLUME = 0.35f;
	/**
	 * Half of the client's animation ticks play the sound.
	 */
	private static final float SOUND_CHANCE = 0.5f;

	public ChargingStationBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any()
			.setValue(HALF, DoubleBlockHalf.LOWER)
			.setValue(FACING, Direction.NORTH)
			.setValue(ACTIVE, false));
	}

	public static Direction facing(BlockState state) {
		return state.getValue(FACING);
	}

	/** Lights or darkens the lamps of the lower half at {@code pos} and of the upper half above it. */
	public static void setActive(Level level, BlockPos pos, BlockState state, boolean active) {
		// UPDATE_CLIENTS sends the new look to clients without notifying neighbours.
		level.setBlock(pos, state.setValue(ACTIVE, active), Block.UPDATE_CLIENTS);
		BlockState upper = level.getBlockState(pos.above());
		// The upper half may already be gone. Setting ACTIVE on a state of another block would
		// throw.
		if (upper.is(state.getBlock())) {
			level.setBlock(pos.above(), upper.setValue(ACTIVE, active), Block.UPDATE_CLIENTS);
		}
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(HALF, FACING, ACTIVE);
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Only the lower half has a block entity; the upper half is shape alone.
		return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new ChargingStationBlockEntity(pos, state) : null;
	}

	@Override
	public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// The client runs no ticker; the lamps and charging are set on the server.
		if (level.isClientSide()) return null;
		return (tickLevel, pos, tickState, blockEntity) -> {
			if (blockEntity instanceof ChargingStationBlockEntity station) {
				ChargingStationBlockEntity.serverTick(tickLevel, pos, tickState, station);
			}
		};
	}

	/** Cables attach to the lower half as to any device: where it takes power at their tier. */
	@Override
	public boolean acceptsCable(BlockGetter level, BlockPos pos, BlockState state, Direction face, Tier cableTier) {
		// The upper half has no block entity, so the instanceof fails there and no cable attaches
		// to it.
		return level.getBlockEntity(pos) instanceof GridDeviceBlockEntity device
			&& device.acceptsVoltage(face, cableTier)
			&& device.sideMode(face) != SideMode.OFF;
	}

	/** Facing the player, and only where the upper half has room too. */
	@Override
	public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
		// Placement is refused when the block above cannot be replaced, so setPlacedBy never
		// overwrites anything.
		if (!context.getLevel().getBlockState(context.getClickedPos().above()).canBeReplaced(context)) return null;
		// The front is the opposite of the player's look, so it faces the player.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// The upper half copies FACING and ACTIVE from the lower state. UPDATE_ALL tells both
		// neighbours and clients.
		level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
	}

	/** A half whose other half is gone goes too. */
	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
			BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		DoubleBlockHalf half = state.getValue(HALF);
		Direction toOther = half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN;
		// Only the neighbour toward the other half counts. Unless it is this block with the
		// opposite half, this half turns to air.
		if (direction == toOther && !(neighborState.is(this) && neighborState.getValue(HALF) != half)) {
			return Blocks.AIR.defaultBlockState();
		}
		return state;
	}

	/** While charging, the lower half now and then plays the station's sound. */
	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Only the lower half plays the sound, so one booth never plays it twice.
		if (state.getValue(HALF) != DoubleBlockHalf.LOWER || !state.getValue(ACTIVE) || random.nextFloat() >= SOUND_CHANCE) {
			return;
		}
		float volume = SOUND_VOLUME * ClientConfig.machineVolume();
		// A machine volume of 0 skips the sound altogether.
		if (volume > 0) {
			// The pitch moves by up to half the spread either way, since nextFloat() - 0.5 lies in
			// [-0.5, 0.5).
			level.playLocalSound(pos, ModSounds.CHARGING_STATION.get(), SoundSource.BLOCKS, volume,
				DeviceBlock.SOUND_PITCH + (random.nextFloat() - 0.5f) * DeviceBlock.SOUND_PITCH_SPREAD, false);
		}
	}
}
