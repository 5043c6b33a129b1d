package dev.overload.block;

import dev.overload.item.MultimeterItem;
import dev.overload.registry.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A breaker is a switchable {@link CableBlock cable}: instead of burning out
 * it opens, and the segment stays dead until the player closes it by hand.
 *
 * <p>The "open" state <em>is</em> the shared {@code burnt=true} cable state,
 * so the grid treats an open breaker exactly like a burned cable.
 */
public class BreakerBlock extends CableBlock {
	/** Cable arms plus a solid junction box: breakers read as switchgear, not wire. */
	private static final VoxelShape HOUSING = Block.box(3, 3, 3, 13, 13, 13);
	/**
	 * Indexed by the same connection bitmask as the cable shapes, so both tables must have
	 * CONNECTION_SETS entries.
	 */
	private static final VoxelShape[] SHAPES = new VoxelShape[CONNECTION_SETS];

	static {
		for (int i = 0; i < SHAPES.length; i++) {
			// Every breaker shape includes the housing, so even with no arms connected it never
			// shrinks to the bare cable core.
			SHAPES[i] = Shapes.or(cableShape(i), HOUSING);
		}
	}

	public BreakerBlock(CableKind kind, BlockBehaviour.Properties properties) {
		super(kind, properties);
		// Guards against registering a breaker block with a plain cable kind, whose type has no
		// trip load.
		if (!kind.isBreaker()) throw new IllegalArgumentException(kind + " is not a breaker");
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPES[connectionIndex(state)];
	}

	/** An open breaker passes no current; the solver treats it as a cable cut. */
	public static boolean isOpen(BlockState state) {
		// Reuses BURNT, so everything that checks CableBlock.conducts sees an open breaker as not
		// conducting.
		return state.getValue(BURNT);
	}

	@Override
	public void burnOut(ServerLevel level, BlockPos pos, BlockState state) {
		// Replaces the cable burn: no smolder count is set and no tick is scheduled, so an
		// overload only opens the breaker.
		setOpen(level, pos, state, true);
	}

	private static void setOpen(Level level, BlockPos pos, BlockState state, boolean open) {
		// No smolder: an opened breaker leaves nothing to spread.
		level.setBlock(pos, state.setValue(BURNT, open), Block.UPDATE_ALL);
		// Pitch is 0.9 when opening and 1.0 when closing, so the two throws sound different.
		level.playSound(null, pos, ModSounds.BREAKER_SWITCH.get(), SoundSource.BLOCKS,
			0.6f, open ? 0.9f : 1.0f);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hitResult) {
		// A multimeter takes a reading; anything else falls through to the
		// empty-hand use, which flips the breaker.
		if (!(stack.getItem() instanceof MultimeterItem)) {
			// Passing lets the game retry as an empty-hand use, so holding any other item still
			// toggles the breaker.
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}
		return MultimeterItem.read(stack, level, player, pos, hitResult.getDirection());
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
			BlockHitResult hitResult) {
		// Throws both ways; re-closing is allowed unconditionally, even into a
		// still-overloaded circuit — that is the player's call to make.
		if (!level.isClientSide()) {
			// Toggling runs only on the server; the client just returns SUCCESS for the hand
			// swing.
			setOpen(level, pos, state, !isOpen(state));
		}
		return InteractionResult.SUCCESS;
	}
}
