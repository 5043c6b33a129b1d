package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.AccumulatorBlock;
import dev.overload.block.MachineTier;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.menu.AccumulatorMenu;
import dev.overload.registry.ModBlockEntities;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * An energy cell built in each {@link MachineTier}. It takes part in the grid as a
 * {@link GridDevice.Role#FAST_STORAGE fast} store, charging from the grid's surplus and discharging into its deficit,
 * and uses its own {@link AccumulatorMenu}.
 *
 * <p>Its one slot accepts any item with an energy capability, which the cell charges at up to {@link #rate()} per
 * server tick.
 */
public class AccumulatorBlockEntity extends MachineBlockEntity {
    public static final int CHARGE_SLOT = 0;
    public static final int SLOTS = 1;

    /* Indices of the accumulator's own synced-data slots. */
    public static final int DATA_STORED_LOW = 0;
    /**
     * The long stored charge is split across two int slots because synced data carries ints.
     */
    public static final int DATA_STORED_HIGH = 1;
    public static final int DATA_CAPACITY_LOW = 2;
    public static final int DATA_CAPACITY_HIGH = 3;
    /** The last step's FE into / out of the cell, in FE per tick. */
    public static final int DATA_CHARGE_RATE = 4;
    public static final int DATA_DISCHARGE_RATE = 5;

    /** The number of the accumulator's own synced-data slots. */
    public static final int DATA_COUNT = 6;

    /**
     * One shared array returned for every face; callers must not change it.
     */
    private static final int[] CHARGE_SLOTS = {CHARGE_SLOT};

    private long stored;

    public AccumulatorBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.ACCUMULATOR.get(), pos, state);
    }

    protected AccumulatorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // The four side modes go to the superclass, which decides their use.
        super(type, pos, state, SLOTS, SideMode.BOTH, SideMode.INPUT, SideMode.OUTPUT, SideMode.OFF);
    }

    public long stored() {
        return stored;
    }

    /** The FE capacity of the given hull tier's cell — {@link Config#ACCUMULATOR_CAPACITY} times the tier's storage multiplier. */
    public static long capacity(MachineTier tier) {
        // Storage multiplier: BASIC ×1, ADVANCED ×8, INDUSTRIAL ×64.
        return Config.get(Config.ACCUMULATOR_CAPACITY) * tier.storage();
    }

    /** The FE per tick the given hull tier's cell transfers to the grid or a tool — {@link Config#ACCUMULATOR_RATE} times its power multiplier. */
    public static long rate(MachineTier tier) {
        // Widened to long before multiplying, so a large configured rate times 16 can't overflow
        // int.
        return (long) Config.get(Config.ACCUMULATOR_RATE) * tier.power();
    }

    public long capacity() {
        return capacity(tier());
    }

    public long rate() {
        return rate(tier());
    }

    /** The delivered rate (FE/tick) the cell charged on the last step. */
    public int chargeRate() {
        return GridSavedData.perTick(lastFilled());
    }

    /** The delivered rate (FE/tick) the cell discharged on the last step. */
    public int dischargeRate() {
        return GridSavedData.perTick(lastDrained());
    }

    /** {@inheritDoc} — any problem status except a missing cable shows the fault cue. */
    @Override protected boolean showsFault() {
        DeviceStatus status = status();
        // A missing cable is left out, so a freshly placed cell shows no fault.
        return status.isProblem() && status != DeviceStatus.NO_CABLE;
    }

    /** {@inheritDoc} — the grid connection first, then the last step's flow: more filled than drained →
     *  {@link DeviceStatus#CHARGING}, any drain → {@link DeviceStatus#DISCHARGING}, otherwise {@link DeviceStatus#IDLE}. */
    @Override public DeviceStatus status() {
        DeviceStatus link = DeviceStatus.fromConnection(gridStatus());
        if (link != null) return link;
        // When fill and drain are equal and nonzero, it reports DISCHARGING.
        if (lastFilled() > lastDrained()) return DeviceStatus.CHARGING;
        if (lastDrained() > 0) return DeviceStatus.DISCHARGING;
        return DeviceStatus.IDLE;
    }

    /** {@inheritDoc} — a fast store evens the grid's spikes. */
    @Override protected GridDevice.Role role() { return GridDevice.Role.FAST_STORAGE; }

    @Override protected long nominalOutput() { return rate(); }

    /** {@inheritDoc} — capped by the stored charge and the rate left this step. */
    @Override protected long offerToGrid(int ticks) { return Math.min(stored, rate() * ticks - drainedThisStep()); }

    /** {@inheritDoc} — capped by the free capacity and the rate left this step. */
    @Override protected long requestFromGrid(int ticks) {
        // Free space is compared with the fill budget still left, mirroring offerToGrid.
        return Math.min(capacity() - stored, rate() * ticks - filledThisStep());
    }

    /** Sets the stored charge, clamped at zero. */
    public void setStored(long fe) {
        // A negative value is stored as zero, so the stored charge can never go below zero.
        stored = Math.max(0, fe);
        setChanged();
    }

    /** Draw from the cell for the grid. */
    @Override protected void drainedByGrid(long fe) { stored -= fe; setChanged(); markWorking(); }
    /** Top up the cell with the grid's surplus. */
    @Override protected void filledByGrid(long fe) { stored += fe; setChanged(); markWorking(); }

    /** Whether an item can be charged by this cell — any non-empty stack with an energy item capability. The slot's
     *  placement gate. */
    public static boolean isChargeable(ItemStack stack) {
        return !stack.isEmpty()
                && stack.getCapability(Capabilities.Energy.ITEM, ItemAccess.forStack(stack)) != null;
    }

    /** Whether {@code type} is the accumulator or battery bank block entity type, which share this ticker logic. */
    public static boolean isTypeOf(BlockEntityType<?> type) {
        return type == ModBlockEntities.ACCUMULATOR.get()
                || type == ModBlockEntities.BATTERY_BANK.get();
    }

    /** Server tick: charge the installed tool, then update the charge-meter block state only when it changes. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AccumulatorBlockEntity accumulator) {
        accumulator.chargeTool();
        if (state.hasProperty(AccumulatorBlock.CHARGE)) {
            int charge = accumulator.chargeReading();
            if (state.getValue(AccumulatorBlock.CHARGE) != charge) {
                level.setBlock(pos, state.setValue(AccumulatorBlock.CHARGE, charge), Block.UPDATE_CLIENTS);
            }
        }
    }

    /** The charge-meter level (0–4) for this cell's current fill fraction: 0 = empty, 4 = full. */
    private int chargeReading() {
        long cap = capacity();
        if (cap <= 0 || stored <= 0) return 0;
        // Rounds to the nearest quarter; e.g. 3/8 full gives round(1.5)=2. The cap at 4 guards a
        // charge above capacity.
        return (int) Math.min(4L, Math.round(stored * 4.0 / cap));
    }

    /** Charge the tool in the slot from the cell's stored power, at most {@link #rate()} per server tick. */
    private void chargeTool() {
        // Leaves early before looking up the capability on an empty cell or slot.
        if (stored <= 0 || items.get(CHARGE_SLOT).isEmpty()) return;
        var handler = ItemAccess.forHandlerIndex(VanillaContainerWrapper.of(this), CHARGE_SLOT)
                .getCapability(Capabilities.Energy.ITEM);
        if (handler == null) return;
        // The insert call takes an int, so the long min is capped at Integer.MAX_VALUE first.
        int want = (int) Math.min(Integer.MAX_VALUE, Math.min(stored, rate()));
        try (var tx = Transaction.openRoot()) {
            int took = handler.insert(want, tx);
            // Stored goes down only after commit and by the amount actually taken; a zero insert
            // closes the transaction without committing, leaving nothing changed.
            if (took > 0) { tx.commit(); stored -= took; setChanged(); }
        }
    }

    /** Whether the tool is already full, or has no energy capability. */
    private static boolean isFullyCharged(ItemStack stack) {
        var tool = stack.getCapability(Capabilities.Energy.ITEM, ItemAccess.forStack(stack));
        // A stack without the capability counts as full, so automation can still pull it out.
        return tool == null || tool.getAmountAsLong() >= tool.getCapacityAsLong();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A negative or missing saved value loads as zero.
        stored = Math.max(0, input.getLongOr("stored", 0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("stored", stored);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) { return isChargeable(stack); }

    /** Automation reaches the charge slot from every face. */
    @Override public int[] getSlotsForFace(Direction side) { return CHARGE_SLOTS; }
    @Override public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) { return canPlaceItem(slot, stack); }
    /** A tool can only be pulled out once it's fully charged. */
    @Override public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) { return isFullyCharged(stack); }

    @Override protected int ownDataCount() { return DATA_COUNT; }
    @Override
    protected int ownData(int index) {
        return switch (index) {
            case DATA_STORED_LOW -> SplitData.low(stored);
            case DATA_STORED_HIGH -> SplitData.high(stored);
            case DATA_CAPACITY_LOW -> SplitData.low(capacity());
            case DATA_CAPACITY_HIGH -> SplitData.high(capacity());
            case DATA_CHARGE_RATE -> chargeRate();
            case DATA_DISCHARGE_RATE -> dischargeRate();
            // Indices past DATA_COUNT read as 0 instead of throwing.
            default -> 0;
        };
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new AccumulatorMenu(containerId, playerInventory, this, this, syncedData());
    }
}
