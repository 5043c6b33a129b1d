package dev.overload.blockentity;

import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Wireless transfer to {@linkplain ReceiverBlockEntity receivers} within the machine tier's range.
 * It consumes from the grid at the tier rate and splits its buffer evenly between every receiver in
 * range that has room, with {@link #EFFICIENCY_PERCENT} of what leaves arriving.
 */
public class TransmitterBlockEntity extends GridDeviceBlockEntity {
    /** Range in blocks per tier. */
    private static final int[] RANGE = {25, 50, 100};
    /** The base rate, internal FE/t, times the tier. */
    private static final int BASE_RATE = 256;
    /** Percent of the sent value that arrives; the rest is lost. */
    public static final int EFFICIENCY_PERCENT = 90;
    /** How many steps of throughput the buffer can hold. */
    private static final int BUFFER_STEPS = 2;

    /** The buffer, internal FE. */
    private long buffer;

    // Transient, for display: rewritten every beam, not persisted.
    private long lastSent;
    private int lastReceivers;

    public TransmitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_TRANSMITTER.get(), pos, state);
    }

    /** A transmitter's range in blocks. */
    public static int range(MachineTier tier) {
        // Indexed by tier ordinal, so RANGE needs an entry for every MachineTier.
        return RANGE[tier.ordinal()];
    }

    /** The intake rate at {@code tier}, internal FE/t. */
    public static long rate(MachineTier tier) {
        return (long) BASE_RATE * tier.power();
    }

    /** This transmitter's tier (read from its block). */
    public MachineTier tier() {
        return getBlockState().getBlock() instanceof DeviceBlock b ? b.tier() : MachineTier.BASIC;
    }

    public long buffered() {
        return buffer;
    }

    /** Last beam's arriving FE/t, summed over the receivers (after efficiency). */
    public int sending() {
        return GridSavedData.perTick(lastSent);
    }

    public int receiversReached() {
        return lastReceivers;
    }

    private long capacity() {
        // Two steps of 5 ticks at the intake rate; at 256 FE/t that is 2560 FE.
        return rate(tier()) * GridSavedData.STEP_TICKS * BUFFER_STEPS;
    }

    /** Takes input on every face but the top. */
    @Override
    public SideMode sideMode(Direction face) {
        return face == Direction.UP ? SideMode.OFF : SideMode.INPUT;
    }

    @Override
    protected GridDevice.Role role() {
        return GridDevice.Role.SINK;
    }

    /** Beams once per grid step. */
    @Override
    protected void onGridStep(int ticks) {
        beam();
    }

    @Override
    protected long requestFromGrid(int ticks) {
        return Math.min(capacity() - buffer, rate(tier()) * ticks - filledThisStep());
    }

    @Override
    protected void filledByGrid(long fe) {
        buffer += fe;
        setChanged();
        markWorking();
    }

    /**
     * Sends the buffered power out to the receivers in range that have room, each getting an equal
     * share of the buffer, less the efficiency on the way.
     */
    private void beam() {
        lastSent = 0;
        lastReceivers = 0;
        // Beaming runs only on the server and with something buffered; the display fields are
        // already reset to zero before either early return.
        if (buffer <= 0 || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        double range = range(tier());
        List<ReceiverBlockEntity> inRange = new ArrayList<>();
        for (ReceiverBlockEntity receiver : GridSavedData.get(serverLevel).receivers()) {
            // The extra half block widens the radius by half a block beyond the tier range.
            if (receiver.room() > 0 && receiver.getBlockPos().closerThan(worldPosition, range + 0.5)) {
                inRange.add(receiver);
            }
        }
        if (inRange.isEmpty()) {
            return;
        }
        // Integer division leaves the remainder in the buffer for a later beam; e.g. 1000 FE over
        // 3 receivers gives shares of 333.
        long share = buffer / inRange.size();
        for (ReceiverBlockEntity receiver : inRange) {
            // At most what the receiver has room for arrives; the cost leaving the buffer is rounded up.
            long arriving = Math.min(share * EFFICIENCY_PERCENT / 100, receiver.room());
            if (arriving <= 0) {
                continue;
            }
            // Rounding up charges at least the full cost of what arrives; 90 arriving costs 100
            // leaving, 91 costs 102 after ceiling division.
            long leaving = Math.min(buffer, (arriving * 100 + EFFICIENCY_PERCENT - 1) / EFFICIENCY_PERCENT);
            buffer -= leaving;
            receiver.receive(arriving);
            lastSent += arriving;
            lastReceivers++;
        }
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        buffer = Math.max(0, input.getLongOr("buffer", 0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("buffer", buffer);
    }
}
