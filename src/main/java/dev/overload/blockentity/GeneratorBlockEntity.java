package dev.overload.blockentity;

import dev.overload.block.SideMode;
import dev.overload.grid.GridDevice;
import dev.overload.menu.GeneratorMenu;
import dev.overload.world.GridSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Shared machinery of the generators: they burn fuel into an energy buffer and offer it to
 * the grid up to their maximum output. What differs between them is which fuel, how much
 * energy it holds, and what status they report without it, so those are the abstract members.
 */
public abstract class GeneratorBlockEntity extends MachineBlockEntity {

    public static final int FUEL_SLOT = 0;
    public static final int SLOTS = 1;

    /** Per mille of the current fuel still left to burn. */
    public static final int DATA_BURN_PERMILLE = 0;
    public static final int DATA_OUTPUT = 1;

    /** The maximum output, synced so clients can scale by it. */
    public static final int DATA_MAX_OUTPUT = 2;

    public static final int DATA_COUNT = 3;

    private static final int[] FUEL_SLOTS = {FUEL_SLOT};

    /** Energy in the fuel currently being burnt, and the total at the moment it was lit. */
    private long burnEnergy;
    private long burnCapacity;

    protected GeneratorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {

        this(type, pos, state, SLOTS);
    }

    /** For generators with extra inventory slots after the fuel one. */
    protected GeneratorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {

        // Generators supply on their output sides and leave the rest off.
        super(type, pos, state, slots, SideMode.OUTPUT, SideMode.OFF);
    }


    /** The most FE per tick this generator can supply. */
    public abstract long maxOutput();

    /** Called as a fuel is taken, before it is used up. */
    protected void onFuelLit(ItemStack fuel) {
    }

    /** Whether there is energy left in the fuel being burnt. */
    protected boolean isBurning() {

        return burnEnergy > 0;
    }

    /**
     * Energy in one held item before the tier's fuel efficiency is applied: zero for anything
     * the machine does not take.
     *
     * <p>The generic {@link #isFuel} and {@link #takeFuel} both derive from this.
     */
    protected abstract long fuelEnergy(ItemStack fuel);

    /** What the status says when there is no fuel left. */
    protected abstract DeviceStatus outOfFuelStatus();


    /** The menu with a single fuel slot. */
    protected GeneratorMenu fuelSlotMenu(MenuType<GeneratorMenu> type, int containerId, Inventory playerInventory) {

        return new GeneratorMenu(type, containerId, playerInventory, this, this, syncedData(), this::isFuel);
    }


    // --- fuel ---

    /** Whether there is anything to turn into energy once the current fuel runs out. */
    protected boolean hasFuelWaiting() {

        return isFuel(items.get(FUEL_SLOT));
    }

    /**
     * Takes one unit of fuel and returns the energy it holds, or zero if there is none. Called
     * when the burning fuel can no longer cover what the grid wants.
     *
     * <p>The default takes one item from the fuel slot and leaves its crafting remainder in
     * its place once the stack is used up.
     */
    protected long takeFuel() {

        ItemStack fuel = items.get(FUEL_SLOT);

        if (!isFuel(fuel)) {

            return 0;
        }

        long energy = fuelEnergy(fuel);

        // Called before the stack shrinks so the hook still sees the item that was burnt.
        onFuelLit(fuel);

        // The remainder is read before shrinking, since the stack may be empty afterwards.
        ItemStackTemplate remainder = fuel.getCraftingRemainder();

        fuel.shrink(1);

        if (fuel.isEmpty()) {

            // The remainder only replaces the stack once the last item is used; earlier items'
            // remainders are not kept.
            items.set(FUEL_SLOT, remainder != null ? remainder.create() : ItemStack.EMPTY);
        }

        return energy;
    }

    /**
     * Whether this item can be loaded into the fuel slot. Defined in terms of
     * {@link #fuelEnergy}, so it cannot disagree with {@link #takeFuel}.
     */
    public boolean isFuel(ItemStack stack) {

        return !stack.isEmpty() && fuelEnergy(stack) > 0;
    }


    // --- grid presence ---

    @Override
    protected GridDevice.Role role() {

        return GridDevice.Role.SOURCE;
    }

    @Override
    protected long nominalOutput() {

        return maxOutput();
    }

    @Override
    protected long offerToGrid(int ticks) {

        // Less what the grid already took this step, so the same energy is never offered twice
        // through two ports.
        long wanted = maxOutput() * ticks - drainedThisStep();

        if (wanted <= 0) {

            return 0;
        }

        // Light new fuel only when the current one cannot cover the offer.
        if (burnEnergy < wanted) {

            // Only one fuel is lit per offer, so the offer may stay below what was wanted until
            // the next step.
            lightNextFuel();
        }

        // Never offers more than is already burning, so burnEnergy cannot go negative when the
        // grid drains the offer.
        return Math.min(wanted, burnEnergy);
    }

    @Override
    protected void drainedByGrid(long fe) {

        burnEnergy -= fe;

        setChanged();

        markWorking();
    }

    private void lightNextFuel() {

        long energy = takeFuel();

        if (energy <= 0) {

            return;
        }

        // Rounded to whole FE at the tier's efficiency; the burn bar measures against this total.
        burnEnergy += Math.round(energy * tier().fuelEfficiency());

        // The bar resets to full on each lighting, counting the carried-over remainder too.
        burnCapacity = burnEnergy;

        setChanged();
    }


    // --- fault ---

    @Override
    protected boolean showsFault() {

        DeviceStatus status = status();

        // A generator with no cable is not broken, it is waiting on cable.
        return status.isProblem() && status != DeviceStatus.NO_CABLE;
    }

    // --- status ---

    /**
     * Derived from what actually happened during the last grid step, so that the status line
     * and the working block state agree.
     */
    @Override
    public DeviceStatus status() {

        DeviceStatus connection = DeviceStatus.fromConnection(gridStatus());

        if (connection != null) {

            return connection;
        }

        if (lastDrained() > 0) {

            return DeviceStatus.WORKING;
        }

        // Out of fuel once less than five ticks of full output is left burning and no more fuel
        // is waiting; otherwise the grid simply is not taking the energy.
        boolean dry = burnEnergy < maxOutput() * 5 && !hasFuelWaiting();

        return dry ? outOfFuelStatus() : DeviceStatus.IDLE;
    }

    public int output() {

        return GridSavedData.perTick(lastDrained());
    }


    // --- persistence ---

    @Override
    protected void loadAdditional(ValueInput input) {

        super.loadAdditional(input);

        burnEnergy = Math.max(0, input.getLongOr("burn_energy", 0));
        // Capacity is never below the stored energy, so the burn permille cannot exceed 1000.
        burnCapacity = Math.max(burnEnergy, input.getLongOr("burn_capacity", 0));
    }

    @Override
    protected void saveAdditional(ValueOutput output) {

        super.saveAdditional(output);

        output.putLong("burn_energy", burnEnergy);
        output.putLong("burn_capacity", burnCapacity);
    }

    public boolean canPlaceItem(int slot, ItemStack stack) {

        return isFuel(stack);
    }


    // --- automation ---

    public int[] getSlotsForFace(Direction side) {

        return FUEL_SLOTS;
    }

    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction direction) {

        return canPlaceItem(slot, stack);
    }

    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {

        // Leftovers come out; fuel never does.
        return !isFuel(stack);
    }


    // --- container data ---

    @Override
    protected int ownDataCount() {

        return DATA_COUNT;
    }

    @Override
    protected int ownData(int index) {

        return switch (index) {

            // A zero capacity reads as an empty bar rather than dividing by zero.
            case DATA_BURN_PERMILLE -> (int) (burnCapacity <= 0 ? 0 : burnEnergy * 1000 / burnCapacity);
            case DATA_OUTPUT -> output();
            // Clamped because container data is an int.
            case DATA_MAX_OUTPUT -> (int) Math.min(Integer.MAX_VALUE, maxOutput());
            default -> 0;
        };
    }
}
