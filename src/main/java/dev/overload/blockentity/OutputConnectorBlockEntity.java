/*
 * Exports grid energy into whatever block sits on the connector's outward face. As a grid sink it
 * accepts energy only through the terminal face: each grid step re-reads the configured rate into
 * the buffer limits, requestFromGrid asks for no more than the free room and the rate's share of
 * the step, and filledByGrid banks what arrives. pushEnergy then moves up to one rate's worth into
 * the neighbour through a capability cache that aim builds on load and rebuilds whenever the block
 * turns. The buffer's contents are saved and loaded with the block entity.
 */
package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.ConnectorBlock;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandlerUtil;

import org.jspecify.annotations.Nullable;

/**
 * Exports grid energy into the block on its outward face: the grid fills its buffer through the
 * terminal face, and {@link #pushEnergy} moves it on into the neighbour.
 */
public class OutputConnectorBlockEntity extends GridDeviceBlockEntity {

	/** Buffer ceiling, in multiples of five times the rate. */
	private static final int BUFFER_STEPS = 2;

	private final ConnectorBuffer buffer = new ConnectorBuffer(this::setChanged);

	private @Nullable BlockCapabilityCache<EnergyHandler, @Nullable Direction> target;

	public OutputConnectorBlockEntity(BlockPos pos, BlockState state) {
		super(ModBlockEntities.OUTPUT_CONNECTOR.get(), pos, state);
	}

	private static int rate() { return Config.get(Config.CONNECTOR_RATE); }

	private void applyLimits() {
		int rate = rate();
		// The ceiling is the rate times the grid step length times BUFFER_STEPS, so it follows the
		// config each time this runs.
		buffer.setLimits(rate * GridSavedData.STEP_TICKS * BUFFER_STEPS, 0, rate);
	}

	@Override
	public SideMode sideMode(Direction face) {
		return face == ConnectorBlock.terminalFace(getBlockState()) ? SideMode.INPUT : SideMode.OFF;
	}

	@Override
	public void onLoad() {
		super.onLoad();
		// Only the server builds limits and the target cache; on the client target stays null, so
		// pushEnergy returns at once.
		if (level instanceof ServerLevel) {
			applyLimits();
			aim();
		}
	}

	@Override
	protected void onTurned() {
		// The exposed handler depends on the outward face, which turning changes, so cached
		// capabilities are dropped before the new neighbour is aimed at.
		invalidateCapabilities();
		aim();
	}

	private void aim() {
		if (level instanceof ServerLevel serverLevel) {
			Direction outward = ConnectorBlock.outwardFace(getBlockState());
			// The neighbour is asked for its handler on the face that points back at this
			// connector.
			target = BlockCapabilityCache.create(
					Capabilities.Energy.BLOCK,
					serverLevel,
					worldPosition.relative(outward),
					outward.getOpposite());
		}
	}

	/** The buffer, exposed on the outward face only. */
	public @Nullable EnergyHandler externalHandler(@Nullable Direction side) {
		return side == ConnectorBlock.outwardFace(getBlockState()) ? buffer : null;
	}

	public int buffered() { return buffer.getAmountAsInt(); }

	public void pushEnergy() {
		if (target == null || buffer.getAmountAsInt() == 0)
			return;
		EnergyHandler handler = target.getCapability();
		// Energy is never handed to another connector's buffer, and each call moves at most one
		// rate's worth.
		if (handler != null && !(handler instanceof ConnectorBuffer))
			EnergyHandlerUtil.move(buffer, handler, rate(), null);
	}

	@Override protected GridDevice.Role role() { return GridDevice.Role.SINK; }

	@Override
	protected void onGridStep(int ticks) {
		applyLimits();
	}

	@Override
	protected long requestFromGrid(int ticks) {
		long room = buffer.getCapacityAsInt() - buffer.getAmountAsInt();
		// With a rate of 100, 5 ticks, 200 already filled this step and 1000 of room, the request
		// is min(1000, 500 - 200) = 300.
		return Math.min(room, (long) rate() * ticks - filledThisStep());
	}

	@Override
	protected void filledByGrid(long fe) {
		buffer.set(buffer.getAmountAsInt() + (int) fe);
		markWorking();
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		buffer.deserialize(input);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		buffer.serialize(output);
	}
}
