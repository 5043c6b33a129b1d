package dev.overload.menu;

import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.ConfigurableDeviceBlockEntity;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.SideConfig;
import dev.overload.blockentity.SplitData;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Common base for machine menus: status and side configuration, synced through
 * {@link SplitData}.
 *
 * <p>Menus never touch the block entity directly. They talk to a {@link Host},
 * so the same menu class can be driven by a real machine (server) and by a
 * blank container (client).
 */
public abstract class MachineMenu extends AbstractContainerMenu {
    /** Base screen size. */
    public static final int SCREEN_WIDTH = 176;
    public static final int SCREEN_HEIGHT = 196;

    public static final int MACHINE_SLOT_Y = 20;
    public static final int FIRST_SLOT_X = 26;
    /**
     * Rightmost slot of a seven-slot row: 26 + 6 * 18 = 134.
     */
    public static final int LAST_SLOT_X = FIRST_SLOT_X + 7 * 18 - 18;
    /** Vertical room per extra slot row; everything below moves down by it. */
    public static final int EXTRA_ROW_HEIGHT = 18;

    private static final int PLAYER_INVENTORY_X = 8;
    private static final int PLAYER_INVENTORY_Y = 114;
    private static final int SLOT_PITCH = 18;
    private static final int INVENTORY_ROWS = 3;
    private static final int HOTBAR_SIZE = 9;
    private static final int HOTBAR_OFFSET = 58;

    /** Button ids: one per side first, then machine actions. */
    public static final int BUTTON_OVERLOAD = RelativeSide.count();
    public static final int BUTTON_EJECT_SIDE = BUTTON_OVERLOAD + 1;

    /** What the menu needs from whatever owns its block entity. */
    public interface Host {
        boolean stillValid(Player player);

        void cycleSide(RelativeSide side);

        /** Toggles overload mode; does nothing by default. */
        default void toggleOverload() {}

        /** Moves on to the next eject side; does nothing by default. */
        default void cycleEjectSide() {}

        /** Empties the input or the output tank; does nothing by default. */
        default void emptyTank(boolean input) {}
    }

    /** Client-side host: the server holds the real block entity. */
    protected static final Host REMOTE = new Host() {
        @Override
        public boolean stillValid(Player player) {
            return true;
        }

        @Override
        public void cycleSide(RelativeSide side) {
        }
    };

    private final Host host;
    private final ContainerData data;
    private final int machineSlots;
    private final int insertableSlots;
    private final int extraHeight;

    /**
     * @param machineSlots count of the machine's slots before the player's.
     * @param insertableSlots how many of the first machine slots shift-clicking
     *     fills from the player's inventory; 0 for none.
     */
    protected MachineMenu(MenuType<?> type, int id, Host host, ContainerData data, int machineSlots,
            int insertableSlots, int ownDataCount) {
        this(type, id, host, data, machineSlots, insertableSlots, ownDataCount, 0);
    }

    protected MachineMenu(MenuType<?> type, int id, Host host, ContainerData data, int machineSlots,
            int insertableSlots, int ownDataCount, int extraHeight) {
        super(type, id);
        // Two values come first, status and side configuration, before the menu's own values;
        // SplitData may need more than one slot per value.
        int slots = SplitData.slotsFor(ConfigurableDeviceBlockEntity.DATA_SHARED + ownDataCount);
        // The sync array must be at least as long as the values read through it, or joins would
        // read past its end.
        if (data.getCount() < slots) {
            throw new IllegalArgumentException("Expected " + slots + " synced slots but got " + data.getCount());
        }
        this.host = host;
        this.data = data;
        this.machineSlots = machineSlots;
        this.insertableSlots = insertableSlots;
        this.extraHeight = extraHeight;
        this.addDataSlots(data);
    }

    /** Sync array for a UI whose synced-value count is known up front. */
    protected static ContainerData remoteData(int ownDataCount) {
        return new SimpleContainerData(SplitData.slotsFor(ConfigurableDeviceBlockEntity.DATA_SHARED + ownDataCount));
    }

    /** Player inventory + hotbar, shifted down by the UI's extra height. */
    protected void addPlayerSlots(Inventory inventory) {
        for (int row = 0; row < INVENTORY_ROWS; row++) {
            for (int col = 0; col < HOTBAR_SIZE; col++) {
                // Container indices 9 to 35 are the main inventory and 0 to 8 the hotbar; the
                // hotbar sits 58 pixels below the first inventory row.
                addSlot(new Slot(inventory, HOTBAR_SIZE + col + row * HOTBAR_SIZE,
                        PLAYER_INVENTORY_X + col * SLOT_PITCH,
                        PLAYER_INVENTORY_Y + extraHeight + row * SLOT_PITCH));
            }
        }
        for (int col = 0; col < HOTBAR_SIZE; col++) {
            addSlot(new Slot(inventory, col, PLAYER_INVENTORY_X + col * SLOT_PITCH,
                    PLAYER_INVENTORY_Y + extraHeight + HOTBAR_OFFSET));
        }
    }

    public int extraHeight() {
        return extraHeight;
    }

    /**
     * Own values are numbered from 0 and offset past status and side configuration.
     */
    public int data(int index) {
        return SplitData.join(data, ConfigurableDeviceBlockEntity.DATA_SHARED + index);
    }

    protected long dataLong(int lowIndex, int highIndex) {
        return SplitData.joinLong(data(lowIndex), data(highIndex));
    }

    public DeviceStatus status() {
        return DeviceStatus.byOrdinal(SplitData.join(data, ConfigurableDeviceBlockEntity.DATA_STATUS));
    }

    public SideMode sideMode(RelativeSide side) {
        return SideConfig.modeIn(SplitData.join(data, ConfigurableDeviceBlockEntity.DATA_SIDES), side);
    }

    @Override
    public boolean clickMenuButton(Player player, int buttonId) {
        if (buttonId >= 0 && buttonId < RelativeSide.count()) {
            host.cycleSide(RelativeSide.byOrdinal(buttonId));
            return true;
        }
        // Machine actions only apply to menus with work settings; others reject every non-side
        // button.
        if (!hasWorkSettings()) {
            return false;
        }
        if (buttonId == BUTTON_OVERLOAD) {
            host.toggleOverload();
            return true;
        }
        if (buttonId == BUTTON_EJECT_SIDE) {
            host.cycleEjectSide();
            return true;
        }
        return false;
    }

    protected Host host() {
        return host;
    }

    /** Whether the overload and eject-side buttons apply. */
    public boolean hasWorkSettings() {
        return false;
    }

    public boolean overloaded() {
        return false;
    }

    /** Side that produced items are ejected to, or null for none. */
    public @Nullable RelativeSide ejectSide() {
        return null;
    }

    @Override
    public boolean stillValid(Player player) {
        return host.stillValid(player);
    }

    /**
     * Machine slots move to the player's inventory, filling from the end; player slots move only
     * into the first insertableSlots machine slots, and output slots refuse placement so they are
     * skipped.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        Slot source = this.slots.get(slot);
        if (!source.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = source.getItem();
        ItemStack original = stack.copy();
        if (slot < machineSlots) {
            if (!this.moveItemStackTo(stack, machineSlots, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (insertableSlots == 0 || !this.moveItemStackTo(stack, 0, insertableSlots, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            source.set(ItemStack.EMPTY);
        } else {
            source.setChanged();
        }
        // Returning empty when nothing moved stops the caller from repeating the shift-click.
        if (stack.getCount() == original.getCount()) {
            return ItemStack.EMPTY;
        }
        source.onTake(player, stack);
        return original;
    }
}
