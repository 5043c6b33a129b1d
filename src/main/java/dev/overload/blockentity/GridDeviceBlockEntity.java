package dev.overload.blockentity;

import dev.overload.block.DeviceBlock;
import dev.overload.block.SideMode;
import dev.overload.grid.Grid;
import dev.overload.grid.GridDevice;
import dev.overload.grid.Network;
import dev.overload.grid.Terminal;
import dev.overload.grid.Tier;
import dev.overload.world.GridSavedData;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Everything a block that can be plugged into the grid has in common: a grid terminal on each
 * enabled side, per-step bookkeeping of what was offered, requested, drained and filled, and
 * the scheduled block tick that keeps the active and fault block states current.
 *
 * <p>A subclass says which sides exist ({@link #sideMode}) and what it does in a grid step
 * ({@link #offerToGrid}, {@link #requestFromGrid} and the callbacks after them). When a block
 * has several sides on the same network, only the first of them transfers for the block.
 */
public abstract class GridDeviceBlockEntity extends BlockEntity {

    /** How often an active machine re-checks itself, in game ticks. */
    private static final int ACTIVE_CHECK_TICKS = 11;

    /** Retry delay, in game ticks, for an idle machine that still has work waiting. */
    private static final int IDLE_RETRY_TICKS = 20;

    private static final Direction[] FACES = Direction.values();

    private final @Nullable Port[] ports = new Port[FACES.length];
    private boolean plugged;

    /** Game time of the last step that moved anything: the key that decides {@code WORKING}. */
    private long lastWorkTick = -(long) ACTIVE_CHECK_TICKS - 1;

    /**
     * Long.MIN_VALUE marks that no step has happened yet; stepIsRecent relies on it.
     */
    private long stepTime = Long.MIN_VALUE;
    private long stepOffered;
    private long stepRequested;
    private long stepDrained;
    private long stepFilled;

    protected GridDeviceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {

        super(type, pos, state);
    }


    // --- what the subclass decides ---

    /** What every side does; sides that are {@link SideMode#OFF} are not plugged in. */
    public abstract SideMode sideMode(Direction side);

    /** What this block is on the grid. */
    protected abstract GridDevice.Role role();

    /** What voltage cable attaches at this face. */
    public Tier voltage(Direction face) {

        return Tier.LV;
    }

    /**
     * Whether a cable endpoint may connect at this face at the given tier. Default is
     * {@link #voltage}'s tier only.
     */
    public boolean acceptsVoltage(Direction face, Tier tier) {

        return voltage(face) == tier;
    }

    /** Fired when an adjacent block changes. Default is no-op. */
    public void neighborChanged(Direction face, BlockState neighbor) {
    }

    /** Role as a function of the face's mode. The default is the device-wide role. */
    protected GridDevice.Role roleAt(SideMode mode) {

        return role();
    }

    /** The output this device reports to the grid through its supplying sides. */
    protected long nominalOutput() {

        return 0;
    }

    /**
     * Called once per device per grid step, before the first offer or request of that step,
     * however many of the block's ports the grid asks.
     */
    protected void onGridStep(int ticks) {
    }

    /**
     * Power on offer this step. Only ever asked through a supplying side, and only through the
     * one that speaks for the device on its network.
     */
    protected long offerToGrid(int ticks) {

        return 0;
    }

    /**
     * Power wanted this step. Only ever asked through an accepting side, and only through the
     * one that speaks for the device on its network.
     */
    protected long requestFromGrid(int ticks) {

        return 0;
    }

    /** Energy the grid took from this device. */
    protected void drainedByGrid(long fe) {
    }

    /** Energy the grid delivered to this device. */
    protected void filledByGrid(long fe) {
    }

    /** Called after a block state change altered the side modes and the sides were re-plugged. */
    protected void onTurned() {
    }

    /**
     * The machine's own periodic work, run on every block tick. Return {@code true} if it still
     * has work waiting, so an idle machine retries after {@link #IDLE_RETRY_TICKS}; return
     * {@code false} to wait for the next event that schedules a tick.
     */
    protected boolean onBlockTick() {

        return false;
    }

    /**
     * Whether the machine should show its fault variant while it is not working. Read at each
     * block tick, alongside the active flag.
     */
    protected boolean showsFault() {

        return false;
    }

    /** Fired at each block tick with the current working state. Default is no-op. */
    protected void lookChanged(boolean working) {
    }

    /** Schedules a block tick for the next game tick. */
    protected void requestBlockTick() {

        if (level != null) {

            level.scheduleTick(worldPosition, getBlockState().getBlock(), 1);
        }
    }


    // --- the view each call carries ---

    /**
     * One plugged side facing the network. The {@link GridDevice} handed to the grid is this
     * rather than the block entity itself, because the role and the allowed directions of flow
     * depend on the side's mode.
     *
     * <p>If several ports of one block share a network, only the first of them transfers for
     * the block; see {@link #speaksForDevice}.
     */
    private final class Port implements GridDevice {

        private final SideMode mode;

        private @Nullable Terminal terminal;

        Port(SideMode mode) {

            this.mode = mode;
        }

        @Override
        public Role role() {

            return roleAt(mode);
        }

        @Override
        public long nominalOutput() {

            return mode.supplies() ? GridDeviceBlockEntity.this.nominalOutput(): 0;
        }

        @Override
        public long offer(int ticks) {

            beginStep(ticks);

            if (!mode.supplies() || !speaksForDevice(true)) {

                return 0;
            }

            long offer = Math.max(0, offerToGrid(ticks));

            // Several ports may ask in one step; the largest offer is recorded, not the sum.
            stepOffered = Math.max(stepOffered, offer);

            return offer;
        }

        @Override
        public long request(int ticks) {

            beginStep(ticks);

            if (!mode.accepts() || !speaksForDevice(false)) {

                return 0;
            }

            long request = Math.max(0, requestFromGrid(ticks));

            stepRequested = Math.max(stepRequested, request);

            return request;
        }

        @Override
        public void drain(long fe) {

            // Drained and filled amounts are summed, since the grid may move energy through more
            // than one port.
            stepDrained += fe;

            drainedByGrid(fe);
        }

        @Override
        public void fill(long fe) {

            stepFilled += fe;

            filledByGrid(fe);
        }

        /**
         * Whether this port speaks for its whole block: of all the ports of the block that flow
         * in the direction named by {@code supplying}, only the first on each network does.
         */
        private boolean speaksForDevice(boolean supplying) {

            Network network = terminal == null ? null : terminal.network();

            // Ports are scanned in face order, so the lowest-numbered face on a network speaks for
            // the block.
            for (Port other : ports) {

                if (other == this) {

                    return true;
                }

                if (other == null || other.terminal == null) {

                    continue;
                }

                if (supplying ? !other.mode.supplies(): !other.mode.accepts()) {

                    continue;
                }

                // A port without a network matches another terminal-less one only through the null
                // check above, which skips those.
                if (other.terminal.network() == network) {

                    return false;
                }
            }

            // Reached only if this port is not in the array, for example after being unplugged.
            return true;
        }
    }


    // --- plugging in ---

    @Override
    public void onLoad() {

        super.onLoad();

        plug();

        // Start the block tick cycle on the server.
        if (level != null && !level.isClientSide()) {

            requestBlockTick();
        }
    }

    private void plug() {

        // Plugging is server-only and idempotent; a second call while plugged does nothing.
        if (plugged || !(level instanceof ServerLevel serverLevel)) {

            return;
        }

        Grid grid = GridSavedData.get(serverLevel).grid();
        long self = GridSavedData.pack(worldPosition);

        for (Direction face : FACES) {

            SideMode mode = sideMode(face);

            if (mode == SideMode.OFF) {

                continue;
            }

            Port port = new Port(mode);

            // Each port is keyed by this block's position and the neighbouring position on that
            // face.
            port.terminal = grid.attach(self, GridSavedData.pack(worldPosition.relative(face)), voltage(face), port);
            ports[face.get3DDataValue()] = port;
        }

        plugged = true;
    }

    private void unplug() {

        if (!plugged || !(level instanceof ServerLevel serverLevel)) {

            return;
        }

        Grid grid = GridSavedData.get(serverLevel).grid();

        for (int i = 0; i < ports.length; i++) {

            Port port = ports[i];

            if (port != null && port.terminal != null) {

                grid.detach(port.terminal);
            }

            // Every slot is cleared, including ones whose terminal was never set.
            ports[i] = null;
        }

        plugged = false;
    }

    /** Drop and re-add every side, after the set of sides has changed. */
    protected void replug() {

        if (plugged) {

            // Skipped when not plugged, so a block state change before load does not attach the
            // block early.
            unplug();
            plug();
        }
    }

    @Override
    public void setBlockState(BlockState state) {

        // Side modes are captured before the state change, since sideMode reads the block state.
        SideMode[] before = plugged ? sideModes(): null;

        super.setBlockState(state);

        if (before != null && !Arrays.equals(before, sideModes())) {

            replug();
            // Called after replugging so the subclass sees the new ports.
            onTurned();
        }
    }

    private SideMode[] sideModes() {

        SideMode[] modes = new SideMode[FACES.length];

        for (Direction face : FACES) {

            modes[face.get3DDataValue()] = sideMode(face);
        }

        return modes;
    }

    @Override
    public void onChunkUnloaded() {

        super.onChunkUnloaded();

        unplug();
    }

    @Override
    public void setRemoved() {

        super.setRemoved();

        unplug();
    }


    // --- reading it back ---

    /** The terminal on one side, or null if that side is not plugged in. */
    public @Nullable Terminal terminalAt(Direction face) {

        Port port = ports[face.get3DDataValue()];

        return port == null ? null : port.terminal;
    }

    /**
     * Of this block's connected sides, the best terminal status any of them has:
     * {@code CONNECTED} if any side is, else {@code WRONG_TIER} if any side is, else
     * {@code NO_CABLE}.
     */
    public Terminal.Status gridStatus() {

        Terminal.Status status = Terminal.Status.NO_CABLE;

        if (level instanceof ServerLevel serverLevel) {

            Grid grid = GridSavedData.get(serverLevel).grid();

            for (Port port : ports) {

                if (port == null || port.terminal == null) {

                    continue;
                }

                Terminal.Status atPort = grid.status(port.terminal);

                if (atPort == Terminal.Status.CONNECTED) {

                    // Connected wins at once; otherwise wrong tier beats no cable.
                    return atPort;
                }

                if (atPort == Terminal.Status.WRONG_TIER) {

                    status = atPort;
                }
            }
        }

        return status;
    }


    // --- step bookkeeping ---

    /** Start of a new step, driven by whichever port the grid asks first. */
    private void beginStep(int ticks) {

        long now = level == null ? 0 : level.getGameTime();

        // The first call in a game tick resets the step figures, and later ports in the same tick
        // add to them.
        if (now != stepTime) {

            stepTime = now;
            stepOffered = 0;
            stepRequested = 0;
            stepDrained = 0;
            stepFilled = 0;

            onGridStep(ticks);
        }
    }

    /** What the grid has taken from this device in the current step. */
    protected long drainedThisStep() {

        return stepDrained;
    }

    /** What the grid has delivered to this device in the current step. */
    protected long filledThisStep() {

        return stepFilled;
    }

    /** Whether this device took part in a grid step within the last five game ticks. */
    protected boolean stepIsRecent() {

        // Figures older than five game ticks read as zero, so a device no longer stepped by the
        // grid shows nothing moving.
        return level != null && stepTime != Long.MIN_VALUE
                && level.getGameTime() - stepTime <= 5;
    }

    /** The figures of the last grid step, or zero if that step is no longer recent. */
    public long lastOffered() {

        return stepIsRecent() ? stepOffered : 0;
    }

    public long lastRequested() {

        return stepIsRecent() ? stepRequested : 0;
    }

    public long lastDrained() {

        return stepIsRecent() ? stepDrained : 0;
    }

    public long lastFilled() {

        return stepIsRecent() ? stepFilled : 0;
    }

    // --- status ---

    /** Whether {@link #markWorking} was called within the last {@link #ACTIVE_CHECK_TICKS} ticks. */
    protected boolean workedLately() {

        return level != null && lastWorkTick + ACTIVE_CHECK_TICKS >= level.getGameTime();
    }

    /**
     * Records that this machine did work during the current game tick. Also schedules a block
     * tick on the idle-to-active edge so the active flag is set promptly.
     */
    protected void markWorking() {

        if (level == null) {

            return;
        }

        lastWorkTick = level.getGameTime();

        BlockState state = getBlockState();

        // Only scheduled on the idle-to-active edge; an active machine already reschedules itself.
        if (state.hasProperty(DeviceBlock.ACTIVE) && !state.getValue(DeviceBlock.ACTIVE)) {

            level.scheduleTick(worldPosition, state.getBlock(), 1);
        }
    }

    /**
     * The block tick: runs the machine's own {@link #onBlockTick}, reconciles the active and
     * fault flags against whether it worked lately, then reschedules itself.
     */
    public void blockTick() {

        if (level == null) {

            return;
        }

        boolean moreToDo = onBlockTick();

        BlockState state = getBlockState();
        // Same rule as workedLately, using the level checked non-null above.
        boolean working = lastWorkTick + ACTIVE_CHECK_TICKS >= level.getGameTime();

        if (state.hasProperty(DeviceBlock.ACTIVE)) {

            // A working machine is never faulted.
            boolean fault = !working && showsFault();

            if (state.getValue(DeviceBlock.ACTIVE) != working
                    || state.getValue(DeviceBlock.FAULT) != fault) {

                // Neighbours are updated and the change is sent to clients.
                level.setBlock(worldPosition, state
                        .setValue(DeviceBlock.ACTIVE, working)
                        .setValue(DeviceBlock.FAULT, fault), Block.UPDATE_ALL);
            }

            lookChanged(working);
        }

        // A working machine keeps checking itself; an idle one only retries while it has work
        // waiting, and otherwise waits for something to schedule a tick.
        if (working) {

            level.scheduleTick(worldPosition, state.getBlock(), ACTIVE_CHECK_TICKS);

        } else if (moreToDo) {

            level.scheduleTick(worldPosition, state.getBlock(), IDLE_RETRY_TICKS);
        }
    }
}
