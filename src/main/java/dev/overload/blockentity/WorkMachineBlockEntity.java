package dev.overload.blockentity;

import dev.overload.block.DeviceBlock;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidAcceptor;
import dev.overload.liquid.LiquidTank;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * The base of every machine that works through items: an internal store fed by the grid, spent on
 * each item's {@link #energyPerItem} at up to {@link #power} per tick. It networks as a
 * {@link GridDevice.Role#SINK}; when no grid step ran recently it works off its own store.
 *
 * <p>Subclasses keep their recipe logic in the hooks ({@link #hasWork}/{@link #hasRoom}/{@link #finishOne})
 * and describe their output slots ({@link #outputSlots}); energy and automatic output live here.
 */
public abstract class WorkMachineBlockEntity extends MachineBlockEntity {
    /** Menu sync slots: progress (filled {@link #energyPerItem}, per mille), demand, supply (both
     * FE/tick). */
    public static final int DATA_PROGRESS_PERMILLE = 0;
    public static final int DATA_DEMAND = 1;
    public static final int DATA_SUPPLY = 2;
    /** Overload on/off, 1/0. */
    public static final int DATA_OVERLOAD = 3;
    /** The automatic-output selection as a {@link RelativeSide} ordinal plus one; 0 means off. */
    public static final int DATA_EJECT = 4;
    /** The internal store, clamped to int for the sync slot. */
    public static final int DATA_STORED = 5;
    /** The store's capacity: {@link #storeCapacity()} clamped the same way. */
    public static final int DATA_CAPACITY = 6;
    public static final int DATA_COUNT = 7;

    public static final int OVERLOAD_SPEED = 3;
    /** Power multiplier while overloaded. */
    public static final int OVERLOAD_POWER = 6;

    /** The store's capacity in ticks of {@link #basePower}. */
    public static final int STORE_TICKS = 20 * 20;

    /** The most ticks one step on the machine's own power may span. */
    private static final int LONGEST_OWN_STEP = 20;

    /** How many game ticks after energy was last spent the machine still shows as working. */
    private static final int RUNNING_TICKS = 12;

    /** The internal store, FE. */
    private long stored;

    /** Energy spent toward the current item, of {@link #energyPerItem}. */
    private long workEnergy;

    /** What may still be spent during this step. */
    private long stepBudget;

    /** When energy was last spent, for the working status (see {@link #status}); starts long ago. */
    private long lastSpentTime = Long.MIN_VALUE / 2;

    /** The game time of the last step on the machine's own power (see {@link #workOffTheGrid}). */
    private long lastOwnStepTime;

    /** Overload on/off. */
    private boolean overload;

    /** The automatic-output side relative to the machine's facing, null off. */
    private @Nullable RelativeSide ejectSide;

    @SuppressWarnings("this-escape")
    protected WorkMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int inputSlots) {
        super(type, pos, state, inputSlots, SideMode.INPUT, SideMode.OFF);
    }

    /** The work speed, FE per tick, before overload. */
    protected abstract long basePower();

    /** The full price of one item, FE, before overload. */
    protected abstract long baseEnergyPerItem();

    /** Whether there is anything to work on at all. */
    protected abstract boolean hasInput();

    /** Whether there is a recipe to work on. */
    protected abstract boolean hasWork();

    /** Whether the finished item fits its output. */
    protected abstract boolean hasRoom();

    /** Performs one item's worth: consume the input, add to the results. Called when the cost is paid. */
    protected abstract void finishOne();

    /** The slot indices the automatic output may empty. */
    protected abstract int[] outputSlots();

    /** The status shown when the results have no room. */
    protected DeviceStatus fullStatus() {
        return DeviceStatus.OUTPUT_FULL;
    }

    /**
     * Pushes a tank's liquid onward through the chosen eject side into a {@link LiquidAcceptor}, the
     * liquid sibling of {@link #pushItems}. True when anything moved.
     */
    protected boolean pushLiquid(LiquidTank tank) {
        Liquid liquid = tank.liquid();
        if (ejectSide == null || liquid == null || level == null) {
            return false;
        }
        // The eject side is relative to the block's facing and is turned into a world direction
        // here.
        Direction face = ejectSide.absolute(DeviceBlock.facing(getBlockState()));
        if (level.getBlockEntity(worldPosition.relative(face)) instanceof LiquidAcceptor acceptor) {
            int moved = acceptor.acceptLiquid(liquid, tank.amount());
            if (moved > 0) {
                // The tank is drained only by what the acceptor took, so the rest stays put.
                tank.drain(moved);
                return true;
            }
        }
        return false;
    }

    /**
     * A machine-specific reason no work is possible, or null for the generic one; checked in
     * {@link #status} when there is no work.
     */
    protected @Nullable DeviceStatus blockedStatus() {
        return null;
    }

    /** Whether there is work it can do now: a recipe and room for its result. */
    private boolean canWork() {
        return hasWork() && hasRoom();
    }

    /** The work speed, FE/tick, multiplied while overloaded. */
    public long power() {
        return basePower() * (overload ? OVERLOAD_POWER : 1);
    }

    /** The cost of one item, doubled while overloaded. */
    public long energyPerItem() {
        return baseEnergyPerItem() * (overload ? 2 : 1);
    }

    public boolean isOverloaded() {
        return overload;
    }

    public void setOverloaded(boolean overloaded) {
        if (overload != overloaded) {
            // Scale the progress with the item cost so toggling keeps the same fraction done.
            int costFactor = 2;
            // Progress scales by the same factor of 2 as energyPerItem; halving on the way back
            // drops an odd FE, e.g. 7 becomes 3.
            workEnergy = overloaded ? workEnergy * costFactor : workEnergy / costFactor;
            overload = overloaded;
            setChanged();
        }
    }

    @Override
    public void toggleOverload() {
        setOverloaded(!overload);
    }

    public @Nullable RelativeSide ejectSide() {
        return ejectSide;
    }

    public void setEjectSide(@Nullable RelativeSide side) {
        ejectSide = side;
        setChanged();
        requestBlockTick();
    }

    @Override
    public void cycleEjectSide() {
        int next = ejectSide == null ? 0 : ejectSide.ordinal() + 1;
        // Cycles through every side in ordinal order, then off, then back to the first side.
        setEjectSide(next < RelativeSide.count() ? RelativeSide.byOrdinal(next) : null);
    }

    @Override
    protected GridDevice.Role role() {
        return GridDevice.Role.SINK;
    }

    public long stored() {
        return stored;
    }

    /** The store's capacity, FE: {@link #STORE_TICKS} ticks of {@link #basePower}. */
    public long storeCapacity() {
        return basePower() * STORE_TICKS;
    }

    /** Sets the store, clamped to [0, {@link #storeCapacity}]. */
    public void setStored(long fe) {
        // Clamped to the current capacity, which itself follows basePower.
        stored = Math.max(0, Math.min(storeCapacity(), fe));
        setChanged();
    }

    @Override
    protected void onGridStep(int ticks) {
        beginWork(ticks);
    }

    /** Opens a budget of {@code ticks} ticks of power and works it down. */
    private void beginWork(int ticks) {
        // Progress is dropped when there is no recipe, so energy spent on a removed input does not
        // carry into a different one.
        if (!hasWork()) {
            workEnergy = 0;
        }
        stepBudget = power() * ticks;
        work();
    }

    /** Spends the store on the current items, within the step's budget. */
    private void work() {
        boolean spent = false;
        while (stepBudget > 0 && stored > 0 && canWork()) {
            long perItem = energyPerItem();
            // The share is limited by the store, the step's budget and what the current item still
            // needs, so each loop pass either finishes an item or runs out of store or budget.
            long share = Math.min(Math.min(stored, stepBudget), Math.max(0, perItem - workEnergy));
            stored -= share;
            stepBudget -= share;
            workEnergy += share;
            spent = true;
            // The excess above the cost stays in workEnergy as progress toward the next item.
            if (workEnergy >= perItem) {
                workEnergy -= perItem;
                finishOne();
            }
        }
        if (spent && level != null) {
            lastSpentTime = level.getGameTime();
            setChanged();
            markWorking();
        }
    }

    /** Asks for the room in the store plus, when it can work, the remaining budget, capped by the power. */
    @Override
    protected long requestFromGrid(int ticks) {
        // While working, the unspent budget counts as extra room because filledByGrid spends it
        // straight away instead of storing it.
        long room = storeCapacity() - stored + (canWork() ? stepBudget : 0);
        // Capped at power times ticks minus what this step already delivered, so repeated requests
        // in one step stay within the machine's speed.
        return Math.min(room, power() * ticks - filledThisStep());
    }

    /** Stores what the grid delivered and works it down right away. */
    @Override
    protected void filledByGrid(long fe) {
        stored += fe;
        setChanged();
        work();
    }

    /** Whether energy was spent within the last {@link #RUNNING_TICKS} ticks. */
    private boolean isRunning() {
        return level != null && level.getGameTime() - lastSpentTime <= RUNNING_TICKS;
    }

    @Override
    public DeviceStatus status() {
        if (!hasWork()) {
            DeviceStatus blocked = blockedStatus();
            if (blocked != null) {
                return blocked;
            }
            return hasInput() ? DeviceStatus.NO_RECIPE : DeviceStatus.IDLE;
        }
        if (!hasRoom()) {
            return fullStatus();
        }
        boolean drained = stored <= 0;
        DeviceStatus connection = DeviceStatus.fromConnection(gridStatus());
        if (connection != null) {
            // With a connection problem it shows WORKING only while energy is still spent from the
            // store.
            return drained || !isRunning() ? connection : DeviceStatus.WORKING;
        }
        if (lastFilled() == 0) {
            // Nothing was delivered last step, so it works only off the store and shows NO_POWER
            // once that stops.
            return drained || !isRunning() ? DeviceStatus.NO_POWER : DeviceStatus.WORKING;
        }
        // Low power only when the store is empty and the grid delivered less than asked.
        return drained && lastFilled() < lastRequested() ? DeviceStatus.LOW_POWER : DeviceStatus.WORKING;
    }

    /** FE/tick delivered by the grid in the last step. */
    public int supply() {
        return GridSavedData.perTick(lastFilled());
    }

    /** Works off the store if no grid step did, then pushes the output; true while either has more to do. */
    @Override
    protected boolean onBlockTick() {
        boolean onOwnPower = workOffTheGrid();
        // Both run every tick; the order keeps pushItems from being skipped by short-circuiting.
        return pushItems() || onOwnPower;
    }

    /**
     * Works off the store when no grid step ran recently, over the ticks since its last own step (at
     * least 1, at most {@link #LONGEST_OWN_STEP}). True while there is stored energy and work left.
     */
    private boolean workOffTheGrid() {
        // Skipped while grid steps are recent, so the same ticks are not worked both by the grid
        // step and by the block tick.
        if (level == null || stepIsRecent() || stored <= 0 || !canWork()) {
            return false;
        }
        long now = level.getGameTime();
        // Clamped between 1 and LONGEST_OWN_STEP ticks, so a long gap since the last own step does
        // not open a huge budget; lastOwnStepTime starts at 0, which gives the first step 20
        // ticks.
        int ticks = (int) Math.max(1, Math.min(LONGEST_OWN_STEP, now - lastOwnStepTime));
        lastOwnStepTime = now;
        beginWork(ticks);
        return stored > 0 && canWork();
    }

    /** Moves finished stacks out the chosen side; true while anything is left behind. */
    private boolean pushItems() {
        if (ejectSide == null || !(level instanceof ServerLevel serverLevel)) {
            return false;
        }
        Direction face = ejectSide.absolute(DeviceBlock.facing(getBlockState()));
        ResourceHandler<ItemResource> target = serverLevel.getCapability(
                Capabilities.Item.BLOCK, worldPosition.relative(face), face.getOpposite());
        boolean left = false;
        boolean moved = false;
        for (int slot : outputSlots()) {
            ItemStack stack = items.get(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (target != null) {
                // The root transaction is committed only when something was inserted; otherwise
                // closing it rolls back the attempt.
                try (Transaction transaction = Transaction.openRoot()) {
                    int inserted = target.insert(ItemResource.of(stack), stack.getCount(), transaction);
                    if (inserted > 0) {
                        transaction.commit();
                        // The stack is shrunk by the amount the target accepted, after the commit,
                        // so the slot keeps any rest.
                        stack.shrink(inserted);
                        moved = true;
                    }
                }
            }
            left |= !stack.isEmpty();
        }
        if (moved) {
            setChanged();
        }
        return left;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Negative saved values are clamped to zero.
        stored = Math.max(0, input.getLongOr("stored", 0));
        workEnergy = Math.max(0, input.getLongOr("work_energy", 0));
        overload = input.getBooleanOr("overload", false);
        int eject = input.getIntOr("eject_side", -1);
        // Ordinals outside RelativeSide's range, including the saved -1, load as off.
        ejectSide = eject >= 0 && eject < RelativeSide.count() ? RelativeSide.byOrdinal(eject) : null;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putLong("stored", stored);
        output.putLong("work_energy", workEnergy);
        output.putBoolean("overload", overload);
        output.putInt("eject_side", ejectSide == null ? -1 : ejectSide.ordinal());
    }

    @Override
    protected int ownDataCount() {
        return DATA_COUNT;
    }

    @Override
    protected int ownData(int index) {
        return switch (index) {
            // Per mille of the current item's cost, capped at 1000; e.g. 250 of 1000 FE spent
            // shows 250.
            case DATA_PROGRESS_PERMILLE -> (int) Math.min(1000, workEnergy * 1000 / energyPerItem());
            // Demand is the full power while there is workable input, else 0; clamped to fit the
            // int sync slot.
            case DATA_DEMAND -> canWork() ? (int) Math.min(Integer.MAX_VALUE, power()) : 0;
            case DATA_SUPPLY -> supply();
            case DATA_OVERLOAD -> overload ? 1 : 0;
            case DATA_EJECT -> ejectSide == null ? 0 : ejectSide.ordinal() + 1;
            case DATA_STORED -> (int) Math.min(Integer.MAX_VALUE, stored);
            case DATA_CAPACITY -> (int) Math.min(Integer.MAX_VALUE, storeCapacity());
            default -> 0;
        };
    }

    /**
     * Whether {@code added} can join what sits in {@code slot}: either is empty, or they are the same
     * item with the same components and the sum stays within the stack size.
     */
    protected boolean fits(int slot, ItemStack added) {
        ItemStack present = items.get(slot);
        if (added.isEmpty() || present.isEmpty()) {
            return true;
        }
        // Matching needs the same item and the same components, and the combined count must fit
        // the present stack's size limit.
        return ItemStack.isSameItemSameComponents(present, added)
                && present.getCount() + added.getCount() <= present.getMaxStackSize();
    }

    /**
     * Adds {@code added} into {@code slot}, taking a copy into an empty slot or growing the stack
     * already there; does nothing when {@code added} is empty. Callers check {@link #fits} first.
     */
    protected void add(int slot, ItemStack added) {
        if (added.isEmpty()) {
            return;
        }
        ItemStack present = items.get(slot);
        if (present.isEmpty()) {
            // A copy goes into an empty slot, so later changes to the caller's stack do not reach
            // the inventory.
            items.set(slot, added.copy());
        } else {
            // The stack is grown without checking its limit; fits is what keeps the count within
            // the stack size.
            present.grow(added.getCount());
        }
    }
}
