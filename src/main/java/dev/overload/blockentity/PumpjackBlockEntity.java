/*
 * Runs a pumpjack on the shared work-machine cycle. It has work while its chunk's oil deposit has
 * oil left and room while its crude-only tank can take one more full stroke. Each finished
 * operation pumps from the deposit into the tank. Separately, each block tick fills canisters from
 * the tank and pushes oil to neighbours, and it keeps ticking while items or ejectable oil remain.
 * Slot edits request a block tick, the tank is saved under its own key, and the menu receives the
 * tank's liquid and amount plus the deposit's remaining oil.
 */
package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.liquid.Canisters;
import dev.overload.liquid.Liquid;
import dev.overload.liquid.LiquidTank;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModMenus;
import dev.overload.world.OilField;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * Draws crude oil from the deposit under its chunk into an internal tank,
 * depleting the deposit as it pumps. A full tank stalls the pump.
 */
public class PumpjackBlockEntity extends WorkMachineBlockEntity {
    public static final int EMPTY_SLOT = 0;
    public static final int FULL_SLOT = 1;
    public static final int SLOTS = 2;
    /**
     * Holds 32 strokes of 250 before hasRoom reports no room.
     */
    public static final int TANK_CAPACITY = 8000;

    /** Crude oil pumped per finished stroke. */
    public static final int STROKE = 250;

    public static long pumpPower() {
        return Config.get(Config.PUMPJACK_POWER);
    }

    public static long energyPerStroke() {
        return Config.get(Config.PUMPJACK_ENERGY_PER_STROKE);
    }

    @Override
    protected long basePower() {
        return pumpPower();
    }

    @Override
    protected long baseEnergyPerItem() {
        return energyPerStroke();
    }

    /**
     * The filter admits only crude oil; strokes fill this one tank, and canisters and neighbours
     * drain it.
     */
    private final LiquidTank tank = new LiquidTank(TANK_CAPACITY, liquid -> liquid == Liquid.CRUDE_OIL);

    public PumpjackBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PUMPJACK.get(), pos, state, SLOTS);
    }

    public LiquidTank tank() {
        return tank;
    }

    /**
     * Both slots are offered to every face; canPlaceItemThroughFace and canTakeItemThroughFace
     * then limit insertion to canisters in slot 0 and extraction to slot 1.
     */
    private static final int[] ALL_SLOTS = {EMPTY_SLOT, FULL_SLOT};
    private static final int[] OUTPUT_SLOTS = {FULL_SLOT};

    public long oilLeft() {
        // Reads the deposit of the chunk containing the pump; with no server level it reports 0,
        // so hasWork is false there.
        return level instanceof ServerLevel serverLevel
                ? OilField.remaining(serverLevel, ChunkPos.containing(worldPosition))
                : 0L;
    }

    /** Pumping is self-fed: the deposit is the input. */
    @Override
    protected boolean hasInput() {
        return false;
    }

    /** Works while the chunk's deposit has oil left. */
    @Override
    protected boolean hasWork() {
        return oilLeft() > 0L;
    }

    @Override
    protected @Nullable DeviceStatus blockedStatus() {
        // Returned unconditionally, since hasWork can only fail when oilLeft is 0.
        return DeviceStatus.NO_OIL;
    }

    @Override
    protected boolean hasRoom() {
        // Room means a whole stroke fits: with 7900 stored out of 8000, the 100 left is too
        // little, so the pump stalls even though a partial stroke would fit.
        return tank.fits(Liquid.CRUDE_OIL, STROKE);
    }

    @Override
    protected DeviceStatus fullStatus() {
        return DeviceStatus.TANK_FULL;
    }

    @Override
    protected void finishOne() {
        if (level instanceof ServerLevel serverLevel) {
            // The tank receives whatever OilField.pump returns for the requested stroke, narrowed
            // to int, rather than a fixed STROKE; with no server level nothing is pumped.
            tank.fill(Liquid.CRUDE_OIL, (int) OilField.pump(serverLevel, ChunkPos.containing(worldPosition), STROKE));
        }
    }

    @Override
    protected int[] outputSlots() {
        return OUTPUT_SLOTS;
    }

    /**
     * Fills canisters from the tank and pushes oil to neighbours.
     */
    @Override
    protected boolean onBlockTick() {
        // Canisters are filled before the push, so canisters in the slot take oil ahead of
        // neighbours in the same tick.
        boolean moved = Canisters.fillFrom(tank, items, EMPTY_SLOT, FULL_SLOT);
        // The non-short-circuit |= makes pushLiquid run even when canisters already moved oil.
        moved |= pushLiquid(tank);
        if (moved) {
            setChanged();
        }
        // Keep ticking while there are items to handle or oil that an eject side could take.
        boolean itemsLeft = super.onBlockTick();
        // && binds tighter than ||, so oil alone keeps ticks going only when an eject side is set.
        return itemsLeft || ejectSide() != null && !tank.isEmpty();
    }

    /**
     * Only the output tank can be emptied; its contents are discarded.
     */
    @Override
    public void emptyTank(boolean input) {
        if (!input && !tank.isEmpty()) {
            // Draining the tank's full current amount empties it in one call.
            tank.drain(tank.amount());
            setChanged();
        }
    }

    @Override
    public void setItem(int slot, ItemStack stack, boolean insideTransaction) {
        super.setItem(slot, stack, insideTransaction);
        // Requesting a tick after any slot change lets onBlockTick fill a newly inserted canister,
        // or resume once the full slot is emptied.
        requestBlockTick();
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack removed = super.removeItem(slot, count);
        requestBlockTick();
        return removed;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Canister items may go only into the empty slot; the full slot is output only.
        return slot == EMPTY_SLOT && stack.is(ModItems.FLUID_CANISTER);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        return ALL_SLOTS;
    }

    @Override
    public boolean canPlaceItemThroughFace(int slot, ItemStack stack, @Nullable Direction side) {
        return canPlaceItem(slot, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return slot == FULL_SLOT;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        tank.load(input, "tank");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        tank.save(output, "tank");
    }

    /** Indices below 7 are the base machine data; 9 to 11 are the tank's liquid,
     * the tank's amount and the oil left in the deposit. */
    @Override
    protected int ownDataCount() {
        return LiquidMachineMenu.DATA_COUNT;
    }

    @Override
    protected int ownData(int index) {
        return switch (index) {
            case LiquidMachineMenu.DATA_OUTPUT_LIQUID -> Liquid.toId(tank.liquid());
            case LiquidMachineMenu.DATA_OUTPUT_AMOUNT -> tank.amount();
            // Sent in thousands so it fits an int.
            case LiquidMachineMenu.DATA_EXTRA -> (int) Math.min(Integer.MAX_VALUE, oilLeft() / 1000L);
            // Base indices go to the parent; any other unnamed index, such as 7 or 8, reads 0.
            default -> index < WorkMachineBlockEntity.DATA_COUNT ? super.ownData(index) : 0;
        };
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu type and the menu get the same PUMPJACK layout, so the client's slots and data
        // line up with this entity.
        return new LiquidMachineMenu(ModMenus.liquidMachine(LiquidMachineMenu.Layout.PUMPJACK), containerId,
                playerInventory, this, this, syncedData(), LiquidMachineMenu.Layout.PUMPJACK);
    }
}
