package dev.overload.blockentity;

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

/**
 * Buffers energy handed to it and offers it to the grid as a <b>source</b> at
 * up to {@link #RATE} FE per tick.
 *
 * <p>Registers itself in {@link GridSavedData} while loaded.
 */
public class ReceiverBlockEntity extends GridDeviceBlockEntity {
    public static final int RATE = 4096;

    /** Ten ticks of output. */
    private static final long CAPACITY = RATE * 10L;

    private long buffer;
    private boolean registered;

    public ReceiverBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_RECEIVER.get(), pos, state);
    }

    public long buffered() {
        return buffer;
    }

    public long room() {
        // Callers must keep their amounts within room(); receive() itself neither clamps nor
        // checks.
        return CAPACITY - buffer;
    }

    /** Adds energy to the buffer. */
    void receive(long fe) {
        buffer += fe;
        setChanged();
    }

    /** The top face is off; every other face outputs. */
    @Override
    public SideMode sideMode(Direction side) {
        return side == Direction.UP ? SideMode.OFF : SideMode.OUTPUT;
    }

    // === Grid source ===

    @Override
    protected GridDevice.Role role() {
        return GridDevice.Role.SOURCE;
    }

    @Override
    protected long nominalOutput() {
        return RATE;
    }

    @Override
    protected long offerToGrid(int dtTicks) {
        // Drain only up to this step's rate budget, never the whole buffer in one step.
        return Math.min(buffer, (long) RATE * dtTicks - drainedThisStep());
    }

    @Override
    protected void drainedByGrid(long fe) {
        buffer -= fe;
        setChanged();
        markWorking();
    }

    // === Grid membership ===

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel serverLevel) {
            GridSavedData.get(serverLevel).receivers().add(this);
            // The flag makes unregister() act only once, whether the chunk unloads or the block is
            // removed.
            registered = true;
        }
    }

    @Override
    public void onChunkUnloaded() {
        super.onChunkUnloaded();
        unregister();
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        unregister();
    }

    private void unregister() {
        if (registered && level instanceof ServerLevel serverLevel) {
            GridSavedData.get(serverLevel).receivers().remove(this);
            registered = false;
        }
    }

    // === Persistence ===

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamped to 0 to 40960 so that edited or outdated saves cannot load a buffer that is
        // negative or over capacity.
        buffer = Math.max(0, Math.min(CAPACITY, input.getLongOr("buffer", 0L)));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("buffer", buffer);
    }
}
