package dev.overload.block;

import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jspecify.annotations.Nullable;

/**
 * The module installer, a bench two blocks wide: the main half is the machine, and the extension
 * stands on its counter-clockwise side, facing the same way. Breaking either half takes the other.
 */
public class ModuleInstallerBlock extends DeviceBlock {
	/** Set on the extension, which has no block entity and drops nothing. */
	public static final BooleanProperty EXTENSION = BooleanProperty.create("extension");

	public ModuleInstallerBlock(BlockBehaviour.Properties properties) {
		super(MachineTier.BASIC, ModuleInstallerBlockEntity::new, ModSounds.MODULE_INSTALLER, properties);
		registerDefaultState(defaultBlockState().setValue(EXTENSION, false));
	}

	/** From the main half, the side the extension stands on. */
	private static Direction extensionSide(BlockState state) {
		// For example, a machine facing north has its extension to the west.
		return facing(state).getCounterClockWise();
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		builder.add(EXTENSION);
	}

	@Override
	public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// The extension gets no block entity, so only the main half holds the machine.
		return state.getValue(EXTENSION) ? null : super.newBlockEntity(pos, state);
	}

	/** Only where the extension has room too. */
	@Override
	public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
		// The facing comes from the device's own placement, and the extension's side follows from
		// it.
		BlockState state = super.getStateForPlacement(context);
		BlockPos side = context.getClickedPos().relative(extensionSide(state));
		return context.getLevel().getBlockState(side).canBeReplaced(context) ? state : null;
	}

	@Override
	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
		// The extension copies the main half's whole state, facing included, with only EXTENSION
		// set.
		level.setBlock(pos.relative(extensionSide(state)), state.setValue(EXTENSION, true), Block.UPDATE_ALL);
	}

	/** A half whose other half is gone goes too. */
	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess, BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		// The device's own shape update runs first. Its result stands unless the pair is broken.
		BlockState updated = super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
		boolean extension = state.getValue(EXTENSION);
		// Both halves share one facing, so from the extension the main half lies on the opposite
		// side.
		Direction toOther = extension ? extensionSide(state).getOpposite() : extensionSide(state);
		if (direction == toOther && !(neighborState.is(this) && neighborState.getValue(EXTENSION) != extension)) {
			return Blocks.AIR.defaultBlockState();
		}
		return updated;
	}
}
