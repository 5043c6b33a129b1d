package dev.overload.menu;

import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Manufacturer menu: an input grid of rows × columns and one output slot.
 */
public class ManufacturerMenu extends WorkMachineMenu {
    private static final int SLOT_PITCH = 18;

    public static final int DATA_GRADES_ABOVE = 7;
    public static final int DATA_COUNT = 8;

    private final int inputSlots;

    public static MenuType.MenuSupplier<ManufacturerMenu> remote(
            Supplier<MenuType<ManufacturerMenu>> type, int rows, int columns) {
        return (id, inventory) -> new ManufacturerMenu(type.get(), id, inventory, REMOTE,
                new SimpleContainer(13), remoteData(DATA_COUNT), rows, columns);
    }

    public ManufacturerMenu(MenuType<ManufacturerMenu> type, int id, Inventory inventory, Host host,
            Container slots, ContainerData data, int rows, int columns) {
        // The panel grows with the rows.
        super(type, id, host, data, rows * columns + 1, rows * columns, extraHeight(rows), 1);
        this.inputSlots = rows * columns;
        for (int i = 0; i < inputSlots; i++) {
            addSlot(new Slot(slots, i,
                    FIRST_SLOT_X + i % columns * SLOT_PITCH, MACHINE_SLOT_Y + i / columns * SLOT_PITCH));
        }
        // Output sits level with the middle of the input rows.
        addOutputSlot(slots, 12, LAST_SLOT_X, outputY(rows));
        addPlayerSlots(inventory);
    }

    /** Extra panel height for the rows beyond the first. Shared with the screen
     * so both agree on the height. */
    public static int extraHeight(int rows) {
        return (rows - 1) * EXTRA_ROW_HEIGHT;
    }

    /** Centre between the first and last input rows — the output slot's height. */
    public static int outputY(int rows) {
        // Example: three rows give 20 + 2 * 18 / 2 = 38, level with the second row.
        return MACHINE_SLOT_Y + (rows - 1) * EXTRA_ROW_HEIGHT / 2;
    }

    public int inputSlots() {
        return inputSlots;
    }

    public int gradesAbove() {
        return data(DATA_GRADES_ABOVE);
    }
}
