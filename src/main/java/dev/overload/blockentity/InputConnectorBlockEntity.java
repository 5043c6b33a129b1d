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
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jspecify.annotations.Nullable;

/** Takes FE in on its outward face and puts it onto the grid, throttled to {@link Config#CONNECTOR_RATE}. */
public class InputConnectorBlockEntity extends GridDeviceBlockEntity {
    /** Multiplier on the buffer's capacity. */
    private static final int BUFFER_STEPS = 2;

    private final ConnectorBuffer buffer = new ConnectorBuffer(this::setChanged);

    public InputConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.INPUT_CONNECTOR.get(), pos, state);
    }

    private static int rate() {
        return Config.get(Config.CONNECTOR_RATE);
    }

    /**
     * The buffer's limits track the config, so editing it resizes every connector already laid.
     * Idempotent, so it is safe to call every grid step.
     */
    private void applyLimits() {
        int rate = rate();
        // Capacity is the rate times 5 times BUFFER_STEPS, so a rate of 100 gives a 1000 FE
        // buffer. The buffer takes in up to the rate per call and gives out nothing externally.
        buffer.setLimits(rate * GridSavedData.STEP_TICKS * BUFFER_STEPS, rate, 0);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Limits are read from the config only on the server. Off the server the buffer keeps
        // whatever limits it was built with.
        if (level instanceof ServerLevel) {
            applyLimits();
        }
    }

    @Override
    public SideMode sideMode(final Direction face) {
        // Only the terminal face feeds the grid. Every other face is reported as OFF to the grid.
        return face == ConnectorBlock.terminalFace(getBlockState()) ? SideMode.OUTPUT : SideMode.OFF;
    }

    @Override
    protected void onTurned() {
        // Turning the block moves its outward face, so cached energy capabilities must be dropped
        // and fetched again.
        invalidateCapabilities();
    }

    public @Nullable EnergyHandler externalHandler(final @Nullable Direction side) {
        // Only the outward face exposes the buffer to outside energy handlers. Any other side, or
        // a null side, gets nothing.
        return side == ConnectorBlock.outwardFace(getBlockState()) ? buffer : null;
    }

    /** How much FE is waiting to be forwarded - for the terminal's readout. */
    public int buffered() {
        return buffer.getAmountAsInt();
    }

    @Override
    protected GridDevice.Role role() {
        return GridDevice.Role.SOURCE;
    }

    /** The rated output: {@link Config#CONNECTOR_RATE} per tick. */
    @Override
    protected long nominalOutput() {
        return rate();
    }

    @Override
    protected void onGridStep(final int ticks) {
        applyLimits();
    }

    /**
     * What it passes through is held back to {@link Config#CONNECTOR_RATE} per tick across the step -
     * capped by what the buffer holds and by what it has not already passed on this step.
     */
    @Override
    protected long offerToGrid(final int ticks) {
        // Example: with a rate of 100, a 4-tick step and 250 already drained, at most 150 is
        // offered even if the buffer holds more.
        return Math.min(buffer.getAmountAsInt(), (long) rate() * ticks - drainedThisStep());
    }

    @Override
    protected void drainedByGrid(final long fe) {
        // The grid is trusted to drain no more than was offered, so the int cast and subtraction
        // stay within the buffer's amount.
        buffer.set(buffer.getAmountAsInt() - (int) fe);
        markWorking();
    }

    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        buffer.deserialize(input);
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        super.saveAdditional(output);
        buffer.serialize(output);
    }
}
