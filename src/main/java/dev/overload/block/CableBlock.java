/*
 * Models a cable as a block state with six face-connection flags, a burnt flag and a smolder
 * counter, and draws its outline from a table built once with one shape per combination of those
 * flags. Connections are computed for all six faces at placement and then kept current one face at
 * a time as neighbours change. On the server, each placement is passed to GridSavedData so the
 * saved grid holds this cable's state. burnOut marks the cable burnt and schedules a tick; each
 * tick passes the fire, with one fewer hop, to a random conducting neighbour, so the chain ends
 * when the counter reaches zero or no neighbour can catch.
 */
package dev.overload.block;

import dev.overload.Config;
import dev.overload.blockentity.CableBlockEntity;
import dev.overload.registry.ModSounds;
import dev.overload.world.GridSavedData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A square cable that only shows the arms pointing at neighbours it actually
 * connects to: cables of the same tier and devices that accept it.
 *
 * <p>Cables can burn out: a burned cable stops conducting and starts
 * <em>smoldering</em>. After a delay the fire hops to one intact neighbouring
 * cable, for at most a configured number of hops.
 */
public class CableBlock extends Block implements EntityBlock {
	/** Set while the cable has burned out and no longer conducts. */
	public static final BooleanProperty BURNT = BooleanProperty.create("burnt");
	/** Hops the fire may still spread from this cable; 0 means out. */
	public static final int MAX_SMOLDER = 4;
	/**
	 * Stored in the block state, so smolder values above MAX_SMOLDER cannot exist; burn clamps
	 * into this range before setting it.
	 */
	public static final IntegerProperty SMOLDER = IntegerProperty.create("smolder",
		0, MAX_SMOLDER);
	private static final int TICKS_PER_SECOND = 20;
	/**
	 * Filled in the static block below before any state definition is built, because
	 * createBlockStateDefinition and the constructor both read it.
	 */
	private static final Map<Direction, BooleanProperty> CONNECTION = new EnumMap<>(Direction.class);
	private static final Direction[] DIRECTIONS = Direction.values();
	/** One shape per combination of connected faces. */
	protected static final int CONNECTION_SETS = 1 << DIRECTIONS.length;
	/**
	 * In pixels out of 16: the core spans from CENTER - RADIUS to CENTER + RADIUS, that is 5 to
	 * 11.
	 */
	private static final double RADIUS = 3.0;
	private static final double CENTER = 8.0;
	private static final VoxelShape[] SHAPES;

	static {
		for (Direction direction : DIRECTIONS) {
			CONNECTION.put(direction, BooleanProperty.create(direction.getSerializedName()));
		}
		SHAPES = makeShapes();
	}

	private final CableKind kind;

	public CableBlock(CableKind kind, BlockBehaviour.Properties properties) {
		super(properties);
		this.kind = kind;
		// Every cable starts intact, not smoldering and unconnected; getStateForPlacement then
		// fills in the real connections.
		BlockState state = stateDefinition.any().setValue(BURNT, false).setValue(SMOLDER, 0);
		for (BooleanProperty connection : CONNECTION.values()) {
			state = state.setValue(connection, false);
		}
		registerDefaultState(state);
	}

	public CableKind kind() {
		return kind;
	}

	public static BooleanProperty connection(Direction direction) {
		return CONNECTION.get(direction);
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(BURNT, SMOLDER);
		for (Direction direction : DIRECTIONS) {
			builder.add(CONNECTION.get(direction));
		}
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CableBlockEntity(pos, state);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState state = defaultBlockState();
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		for (Direction direction : DIRECTIONS) {
			BlockPos neighborPos = pos.relative(direction);
			BlockState neighbor = level.getBlockState(neighborPos);
			// Connections are decided from the neighbours already in the world, so a cable placed
			// next to a same-tier cable shows that arm at once.
			state = state.setValue(CONNECTION.get(direction), connectsTo(level, neighborPos, neighbor, direction));
		}
		return state;
	}

	@Override
	protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
			BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState, RandomSource random) {
		// Only the face whose neighbour changed is recomputed; the other five flags keep their
		// values.
		return state.setValue(CONNECTION.get(direction), connectsTo(level, neighborPos, neighborState, direction));
	}

	private boolean connectsTo(BlockGetter level, BlockPos neighborPos, BlockState neighbor, Direction direction) {
		Block block = neighbor.getBlock();
		if (block instanceof CableBlock cable) {
			// Any two cables of the same tier couple, whatever their material.
			return cable.kind.tier() == kind.tier();
		}
		if (block instanceof GridAttachable device) {
			// Devices decide per face and tier whether the cable attaches.
			return device.acceptsCable(level, neighborPos, neighbor, direction.getOpposite(), kind.tier());
		}
		return false;
	}

	@Override
	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.onPlace(state, level, pos, oldState, movedByPiston);
		if (level instanceof ServerLevel serverLevel) {
			// Only the server keeps grid data, so client-side placements skip this.
			GridSavedData.get(serverLevel).syncCable(pos, state);
		}
	}

	/** False once the cable has burned out and no longer joins the grid. */
	public static boolean conducts(BlockState state) {
		return !state.getValue(BURNT);
	}

	/** Burns the cable out, lighting it and launching the fire chain. */
	public void burnOut(ServerLevel level, BlockPos pos, BlockState state) {
		burn(level, pos, state, Config.get(Config.BURN_SPREAD_BLOCKS));
	}

	/**
	 * Sets the burnt state, plays the smoke and sound, and starts the delay before the next hop
	 * when hops remain.
	 */
	private void burn(ServerLevel level, BlockPos pos, BlockState state, int jumps) {
		// Clamps the hop count into 0..MAX_SMOLDER, so a configured value of 7 becomes 4 and a
		// negative one becomes 0.
		int smolder = Math.max(0, Math.min(MAX_SMOLDER, jumps));
		level.setBlock(pos, state.setValue(BURNT, true).setValue(SMOLDER, smolder), Block.UPDATE_ALL);
		double x = pos.getX() + 0.5;
		double y = pos.getY() + 0.5;
		double z = pos.getZ() + 0.5;
		level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y, z, 12, 0.2, 0.2, 0.2, 0.01);
		level.playSound(null, pos, ModSounds.CABLE_BURN.get(), SoundSource.BLOCKS, 0.8f, 1.0f);
		if (smolder > 0) {
			// Converts seconds to ticks; for example 3 seconds schedules the tick 60 ticks later.
			level.scheduleTick(pos, this, Config.get(Config.BURN_SPREAD_SECONDS) * TICKS_PER_SECOND);
		}
	}

	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		int smolder = state.getValue(SMOLDER);
		// A tick can arrive for a cable whose counter is already 0; there is then nothing to
		// spread.
		if (smolder == 0) {
			return;
		}
		if (!state.getValue(BURNT)) {
			// A cable that is intact again has nothing left to smolder.
			level.setBlock(pos, state.setValue(SMOLDER, 0), Block.UPDATE_ALL);
			return;
		}
		// The fire spreads to one randomly chosen intact neighbour per hop.
		List<BlockPos> intact = new ArrayList<>();
		for (Direction direction : DIRECTIONS) {
			BlockPos neighborPos = pos.relative(direction);
			if (canCatchFire(level.getBlockState(neighborPos))) {
				intact.add(neighborPos);
			}
		}
		// Clears this cable's counter before spreading, so it stops smoldering and cannot hand the
		// fire on twice.
		level.setBlock(pos, state.setValue(SMOLDER, 0), Block.UPDATE_ALL);
		if (!intact.isEmpty()) {
			// Picks one candidate at random; if none qualified, the fire stops here.
			BlockPos next = intact.get(random.nextInt(intact.size()));
			BlockState nextState = level.getBlockState(next);
			((CableBlock) nextState.getBlock()).burn(level, next, nextState, smolder - 1);
		}
	}

	/** Fire spreads through conducting cables, never into breakers. */
	private static boolean canCatchFire(BlockState state) {
		// Burnt cables are excluded through conducts, so the fire never returns to a cable it has
		// already burned.
		return state.getBlock() instanceof CableBlock
			&& !(state.getBlock() instanceof BreakerBlock)
			&& conducts(state);
	}

	/** Smoldering: burnt, with spread hops still left. */
	public static boolean isSmoldering(BlockState state) {
		return state.getValue(BURNT) && state.getValue(SMOLDER) > 0;
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		if (!isSmoldering(state)) {
			return;
		}
		// Smoke rises from the top of the cable, with an occasional small flame.
		double x = pos.getX() + 0.3 + random.nextDouble() * 0.4;
		double y = pos.getY() + 0.65;
		double z = pos.getZ() + 0.3 + random.nextDouble() * 0.4;
		level.addParticle(ParticleTypes.SMOKE, x, y, z, 0.0, 0.03, 0.0);
		// About one call in four also shows a small flame.
		if (random.nextInt(4) == 0) {
			level.addParticle(ParticleTypes.SMALL_FLAME, x, y - 0.1, z, 0.0, 0.01, 0.0);
		}
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPES[connectionIndex(state)];
	}

	/**
	 * Packs the six connection flags into a bit mask by direction ordinal; connected UP (1) and
	 * EAST (5) give 2 + 32 = 34, the index used in the shape table.
	 */
	protected static int connectionIndex(BlockState state) {
		int index = 0;
		for (Direction direction : DIRECTIONS) {
			if (state.getValue(CONNECTION.get(direction))) {
				index |= 1 << direction.ordinal();
			}
		}
		return index;
	}

	/**
	 * Shared with subclasses so they can add to the same arm geometry for a given connection mask.
	 */
	protected static VoxelShape cableShape(int connectionIndex) {
		return SHAPES[connectionIndex];
	}

	private static VoxelShape[] makeShapes() {
		double min = CENTER - RADIUS;
		double max = CENTER + RADIUS;

		VoxelShape core = Block.box(min, min, min, max, max, max);

		VoxelShape[] arms = new VoxelShape[DIRECTIONS.length];
		for (Direction direction : DIRECTIONS) {
			// Each arm runs from the core to the block edge along its axis and keeps the core's
			// 5..11 span across it; the WEST arm, for example, covers x 0..5, y 5..11, z 5..11.
			arms[direction.ordinal()] = Block.box(
				direction.getStepX() < 0 ? 0 : direction.getStepX() > 0 ? max : min,
				direction.getStepY() < 0 ? 0 : direction.getStepY() > 0 ? max : min,
				direction.getStepZ() < 0 ? 0 : direction.getStepZ() > 0 ? max : min,
				direction.getStepX() < 0 ? min : direction.getStepX() > 0 ? 16 : max,
				direction.getStepY() < 0 ? min : direction.getStepY() > 0 ? 16 : max,
				direction.getStepZ() < 0 ? min : direction.getStepZ() > 0 ? 16 : max);
		}

		VoxelShape[] shapes = new VoxelShape[CONNECTION_SETS];
		for (int index = 0; index < shapes.length; index++) {
			VoxelShape shape = core;
			for (Direction direction : DIRECTIONS) {
				// Bit d of the index set means the arm for the direction with ordinal d is added,
				// matching connectionIndex.
				if ((index & (1 << direction.ordinal())) != 0) {
					shape = Shapes.or(shape, arms[direction.ordinal()]);
				}
			}
			shapes[index] = shape;
		}
		return shapes;
	}
}
