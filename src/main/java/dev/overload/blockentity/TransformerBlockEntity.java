package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.CableBlock;
import dev.overload.block.DeviceBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.grid.Tier;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The two transformers, a step-down and a step-up, one class with a {@code stepUp} switch.
 *
 * <p>Faces touching an HV cable are on the high-voltage side ({@link #voltage HV}), every other face
 * on the low-voltage side ({@link #voltage LV}). The faces are tracked live from adjacent cables
 * ({@link #onLoad}/{@link #neighborChanged}). Everything taken in on the input side is bought from the
 * grid into a buffer and, minus the conversion loss, offered out of the output side.
 */
public class TransformerBlockEntity extends GridDeviceBlockEntity {
    /** How many steps of throughput the buffer can hold. */
    private static final int BUFFER_STEPS = 2;

    /** Only the top face on the high-voltage side; the default for saves without the field. */
    private static final int TOP_ONLY = 1 << Direction.UP.get3DDataValue();
    /** {@link #highVoltageFaces} before the adjacent cables have been scanned. */
    private static final int UNKNOWN = -1;

    private final boolean stepUp;

    /**
     * Which faces touch an HV cable, one bit per {@link Direction}. Those faces are {@link Tier#HV},
     * the rest {@link Tier#LV} ({@link #voltage}). While {@link #UNKNOWN}, no face counts as HV.
     */
    private int highVoltageFaces = UNKNOWN;

    /** The buffered throughput, internal FE. */
    private long buffer;

    /** The part of the conversion loss not yet booked out of the buffer as a whole FE. */
    private double lossCarry;

    /** Both transformers run this; {@code stepUp} says which way the energy is converted. */
    public TransformerBlockEntity(boolean stepUp, BlockPos pos, BlockState state) {
        super(stepUp ? ModBlockEntities.STEP_UP_TRANSFORMER.get() : ModBlockEntities.STEP_DOWN_TRANSFORMER.get(), pos, state);
        this.stepUp = stepUp;
    }

    /** A transformer's rate: the configured base rate scaled by its tier. */
    public static long rate(MachineTier tier) {
        return (long) Config.get(Config.TRANSFORMER_RATE) * tier.power();
    }

    /** This transformer's tier (read from its block). */
    public MachineTier tier() {
        // Falls back to BASIC when the block is not a DeviceBlock, so rate and capacity stay
        // defined.
        return getBlockState().getBlock() instanceof DeviceBlock b ? b.tier() : MachineTier.BASIC;
    }

    /** Throughput per tick, internal FE. */
    public long rate() {
        return rate(tier());
    }

    /** Whether this transformer steps up rather than down. */
    public boolean stepsUp() {
        return stepUp;
    }

    /** The buffered throughput, internal FE. */
    public long buffered() {
        return buffer;
    }

    private long capacity() {
        // Holds BUFFER_STEPS steps of 5 ticks at the rate; at a rate of 100 that is 1000 FE.
        return rate() * GridSavedData.STEP_TICKS * BUFFER_STEPS;
    }

    /** Whether {@code face} is on the high-voltage side; never while the faces are unknown. */
    private boolean isHighVoltageFace(Direction face) {
        return highVoltageFaces != UNKNOWN && (highVoltageFaces & (1 << face.get3DDataValue())) != 0;
    }

    /** Whether a block is an HV cable, which puts the face touching it on the high-voltage side. */
    private static boolean isHighVoltageCable(BlockState state) {
        return state.getBlock() instanceof CableBlock cable && cable.kind().tier() == Tier.HV;
    }

    /** HV on the faces touching an HV cable, LV on every other. */
    @Override
    public Tier voltage(Direction face) {
        return isHighVoltageFace(face) ? Tier.HV : Tier.LV;
    }

    /** Every face accepts either voltage. */
    @Override
    public boolean acceptsVoltage(Direction face, Tier tier) {
        return true;
    }

    /**
     * When the faces are still unknown, scans the loaded neighbours for HV cables, on the server only.
     * Afterwards {@link #neighborChanged} keeps the faces up to date.
     */
    @Override
    public void onLoad() {
        // Only a missing assignment is scanned, so a loaded save keeps its faces; client copies
        // never scan and stay UNKNOWN.
        if (highVoltageFaces == UNKNOWN && level != null && !level.isClientSide()) {
            int faces = 0;
            for (Direction f : Direction.values()) {
                BlockPos beside = worldPosition.relative(f);
                // Unloaded neighbours are skipped rather than loaded, so the face counts as LV
                // until a later neighbour change sets its bit.
                if (level.isLoaded(beside) && isHighVoltageCable(level.getBlockState(beside))) {
                    faces |= 1 << f.get3DDataValue();
                }
            }
            highVoltageFaces = faces;
        }
        super.onLoad();
    }

    /**
     * Updates only the bit of the face whose neighbour changed: set for an HV cable, cleared for
     * anything else. A change is saved and the device is replugged into the grid.
     */
    @Override
    public void neighborChanged(Direction face, BlockState neighbor) {
        // Nothing to patch until the faces have been scanned in onLoad.
        if (highVoltageFaces == UNKNOWN) {
            return;
        }
        int bit = 1 << face.get3DDataValue();
        int faces = isHighVoltageCable(neighbor) ? (highVoltageFaces | bit) : (highVoltageFaces & ~bit);
        if (faces != highVoltageFaces) {
            highVoltageFaces = faces;
            setChanged();
            // The voltage and side mode of that face change with the bit, so the grid has to pick
            // up the device's new roles.
            replug();
        }
    }

    /**
     * A step-up takes in on its low-voltage faces and puts out on its high-voltage ones; a step-down
     * the reverse.
     */
    @Override
    public SideMode sideMode(Direction face) {
        // HV faces output on a step-up and input on a step-down; LV faces the opposite, since the
        // comparison with stepUp flips both.
        return isHighVoltageFace(face) == stepUp ? SideMode.OUTPUT : SideMode.INPUT;
    }

    /** A sink by default; output faces take the source role (see {@link #roleAt}). */
    @Override
    protected GridDevice.Role role() {
        return GridDevice.Role.SINK;
    }

    /** A SOURCE on faces that supply, a SINK on the others. */
    @Override
    protected GridDevice.Role roleAt(SideMode mode) {
        return mode.supplies() ? GridDevice.Role.SOURCE : GridDevice.Role.SINK;
    }

    @Override
    protected long nominalOutput() {
        return rate();
    }

    /** Buys from the input grid, up to the rate and the room in the buffer. */
    @Override
    protected long requestFromGrid(int ticks) {
        // The per-step cap subtracts what was already filled this step, so several calls within
        // one step together stay within rate times ticks.
        return Math.min(capacity() - buffer, rate() * ticks - filledThisStep());
    }

    /** Offers the buffered throughput into the output grid, up to the rate. */
    @Override
    protected long offerToGrid(int ticks) {
        return Math.min(buffer, rate() * ticks - drainedThisStep());
    }

    /**
     * Books the conversion loss as it fills: whole FE of {@code fe * loss} are taken off the intake,
     * the fractions carried across calls.
     */
    @Override
    protected void filledByGrid(long fe) {
        // With a loss of 0.05, twenty intakes of 1 FE add 0.05 each, and the twentieth books one
        // whole FE lost.
        lossCarry += fe * Config.transformerLoss();
        // Capped at fe so a large accumulated carry never books more loss than this intake, which
        // keeps fe - lost non-negative.
        long lost = Math.min(fe, (long) lossCarry);
        lossCarry -= lost;
        buffer += fe - lost;
        setChanged();
        markWorking();
    }

    @Override
    protected void drainedByGrid(long fe) {
        buffer -= fe;
        setChanged();
        markWorking();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Negative saved buffers are clamped to zero.
        buffer = Math.max(0L, input.getLongOr("buffer", 0L));
        // Saves without the field get the top face as the high-voltage side.
        highVoltageFaces = input.getIntOr("high_voltage_faces", TOP_ONLY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("buffer", buffer);
        // Only a known assignment is saved.
        if (highVoltageFaces != UNKNOWN) {
            output.putInt("high_voltage_faces", highVoltageFaces);
        }
    }
}
