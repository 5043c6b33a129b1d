package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.item.CanisterItem;
import dev.overload.liquid.Canisters;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidAcceptor;
import dev.overload.liquid.LiquidTank;
import dev.overload.menu.LiquidGeneratorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Shared block entity of the two gasoline-burning generators: the ordinary gasoline
 * generator and the gas turbine. They differ only in fuel acceptance and output, which
 * come from {@link GasolineKind}.
 *
 * <p>Liquid is burned from an internal tank a sip at a time. Full canisters placed in the
 * input slot are emptied into the tank and come out in the output slot; liquid can also
 * be piped in through {@link #acceptLiquid}.
 */
public class GasolineGeneratorBlockEntity extends GeneratorBlockEntity
        implements LiquidAcceptor {

    /** Full canisters to be emptied. */
    public static final int FULL_SLOT = 0;

    /** Emptied canisters. Output only: nothing is ever inserted here. */
    public static final int EMPTY_SLOT = 1;

    public static final int SLOTS = 2;

    /**
     * Container data indices continue after the base generator's, so the base indices 0 to 2 keep
     * their meaning and this class adds two more.
     */
    public static final int DATA_LIQUID = GeneratorBlockEntity.DATA_COUNT;
    public static final int DATA_AMOUNT = GeneratorBlockEntity.DATA_COUNT + 1;
    /**
     * Total count of synced values including the base ones; it shadows the base constant, which
     * the two indices above still read.
     */
    public static final int DATA_COUNT = GeneratorBlockEntity.DATA_COUNT + 2;

    public static final int TANK_CAPACITY = 8000;

    /** milliBuckets drained from the tank each time new fuel is taken. */
    private static final int SIP = 50;

    private final GasolineKind kind;
    private final LiquidTank tank;

    public GasolineGeneratorBlockEntity(GasolineKind kind, BlockPos pos, BlockState state) {

        super(kind.blockEntityType(), pos, state, SLOTS);
        this.kind = kind;
        // The tank only accepts what this kind burns, so a turbine's tank never takes plain
        // gasoline by pipe or canister.
        this.tank = new LiquidTank(TANK_CAPACITY, kind::burns);
    }

    public GasolineKind kind() {

        return kind;
    }

    public LiquidTank tank() {

        return tank;
    }

    /**
     * FE released by one canister (1000 mB) of {@code liquid}, or zero for anything that is
     * not gasoline.
     *
     * <p>Purified gasoline yields a fixed one and a half times the configured gasoline value.
     */
    public static long energyPerCanister(@Nullable Liquid liquid) {

        if (liquid == Liquid.GASOLINE) {

            return Config.get(Config.GASOLINE_ENERGY_PER_CANISTER);
        }

        if (liquid == Liquid.PURIFIED_GASOLINE) {

            // Integer arithmetic, multiplied before dividing: a configured 1001 FE gives 3003 / 2
            // = 1501.
            return Config.get(Config.GASOLINE_ENERGY_PER_CANISTER) * 3L / 2L;
        }

        return 0;
    }

    @Override
    public long maxOutput() {

        return kind.output();
    }


    // --- fuel ---

    @Override
    protected long fuelEnergy(ItemStack stack) {

        Liquid liquid = CanisterItem.liquidIn(stack);

        // Zero for any fuel this kind refuses, which also makes isFuel reject it for the input
        // slot.
        return kind.burns(liquid) ? energyPerCanister(liquid) : 0;
    }

    @Override
    protected boolean hasFuelWaiting() {

        // Liquid in the tank counts as waiting fuel, as well as a canister in the input slot.
        return !tank.isEmpty() || super.hasFuelWaiting();
    }

    @Override
    protected long takeFuel() {

        // Fuel comes from the tank, not from the input slot. Returns 0 while the tank is empty.
        Liquid liquid = tank.liquid();

        if (liquid == null) {

            return 0;
        }

        // The sip may be less than SIP when the tank holds less; the energy below scales with what
        // was really drained.
        int sip = tank.drain(SIP);

        // Let the block tick refill the tank from the input slot.
        requestBlockTick();

        // Energy is per 1000 mB, so a 50 mB sip of gasoline at 1000 FE per canister yields 50 FE;
        // the product is formed before dividing to keep the remainder from truncating early.
        return energyPerCanister(liquid) * sip / Liquid.CANISTER;
    }

    @Override
    protected DeviceStatus outOfFuelStatus() {

        // The turbine refuses plain gasoline, so it asks for the purified kind.
        return kind.burns(Liquid.GASOLINE)
                ? DeviceStatus.NO_GASOLINE : DeviceStatus.NO_PURIFIED_GASOLINE;
    }


    // --- LiquidAcceptor ---

    @Override
    public int acceptLiquid(Liquid liquid, int milliBuckets) {

        int accepted = tank.fill(liquid, milliBuckets);

        if (accepted > 0) {

            // Only marked changed when something went in, so a full or refusing tank causes no
            // save.
            setChanged();
        }

        return accepted;
    }


    // --- keeping the tank topped up ---

    @Override
    protected boolean onBlockTick() {

        // Empty the canister in the input slot into the tank, moving it to the output slot.
        if (Canisters.emptyInto(tank, items, FULL_SLOT, EMPTY_SLOT)) {

            setChanged();
        }

        // takeFuel requests another tick whenever the tank drains, so no retry is needed here.
        return false;
    }

    @Override
    public void setItem(int slot, ItemStack stack, boolean insideTransaction) {

        super.setItem(slot, stack, insideTransaction);

        // The slots changed: check whether a canister can be emptied now.
        requestBlockTick();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {

        ItemStack removed = super.removeItem(slot, amount);

        requestBlockTick();

        return removed;
    }


    // --- automation ---

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {

        // Only the full-canister slot takes items, and only canisters holding a liquid this kind
        // burns.
        return slot == FULL_SLOT && isFuel(stack);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {

        // Every face reaches both slots; canPlaceItem and canTakeItemThroughFace decide what moves.
        return ALL_SLOTS;
    }

    /**
     * Shared array returned to callers; it must not be modified.
     */
    private static final int[] ALL_SLOTS = {FULL_SLOT, EMPTY_SLOT};

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction direction) {

        // Only emptied canisters may be extracted.
        return slot == EMPTY_SLOT;
    }


    // --- persistence and the container data ---

    @Override
    protected void loadAdditional(ValueInput input) {

        super.loadAdditional(input);

        // The tank is stored under its own key beside the base generator's burn state.
        tank.load(input, "tank");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {

        super.saveAdditional(output);

        tank.save(output, "tank");
    }

    @Override
    protected int ownDataCount() {

        return DATA_COUNT;
    }

    @Override
    protected int ownData(int index) {

        return switch (index) {

            // Liquid sent as an id, since container data carries only ints.
            case DATA_LIQUID -> Liquid.toId(tank.liquid());
            case DATA_AMOUNT -> tank.amount();
            default -> super.ownData(index);
        };
    }


    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {

        // The block entity serves as both the container and the data source for the menu.
        return new LiquidGeneratorMenu(containerId, playerInventory, this, this, syncedData());
    }
}
