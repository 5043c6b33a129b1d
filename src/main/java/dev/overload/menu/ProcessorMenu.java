package dev.overload.menu;

import dev.overload.blockentity.ProcessorBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;

/**
 * Menu for processors with one or more lanes; each lane has an input, an output
 * and, optionally, a byproduct slot.
 */
public class ProcessorMenu extends WorkMachineMenu {
    /** X of the output column when the lanes also have a byproduct slot. */
    public static final int FIRST_OUTPUT_X = 116;
    private static final int SLOT_PITCH = 18;

    private final int lanes;

    /** Client-side factory; `byproductSlot` adds a byproduct column next to the outputs. */
    public static MenuType.MenuSupplier<ProcessorMenu> remote(
            Supplier<MenuType<ProcessorMenu>> type, boolean byproductSlot, int lanes) {
        return (id, inventory) -> new ProcessorMenu(type.get(), id, inventory, REMOTE,
                new SimpleContainer(9), remoteData(), byproductSlot, lanes);
    }

    public ProcessorMenu(MenuType<ProcessorMenu> type, int id, Inventory inventory, Host host,
            Container slots, ContainerData data, boolean byproductSlot, int lanes) {
        // The panel grows with the lanes.
        super(type, id, host, data, lanes * (byproductSlot ? 3 : 2), lanes, (lanes - 1) * SLOT_PITCH);
        this.lanes = lanes;
        // Inputs in one left column.
        for (int lane = 0; lane < lanes; lane++) {
            addSlot(new Slot(slots, ProcessorBlockEntity.inputSlot(lane),
                    FIRST_SLOT_X, MACHINE_SLOT_Y + lane * SLOT_PITCH));
        }
        for (int lane = 0; lane < lanes; lane++) {
            int y = MACHINE_SLOT_Y + lane * SLOT_PITCH;
            if (byproductSlot) {
                // With byproducts the output moves left to make room; the byproduct takes the
                // rightmost column.
                addOutputSlot(slots, ProcessorBlockEntity.outputSlot(lane), FIRST_OUTPUT_X, y);
                addOutputSlot(slots, ProcessorBlockEntity.byproductSlot(lane), LAST_SLOT_X, y);
            } else {
                addOutputSlot(slots, ProcessorBlockEntity.outputSlot(lane), LAST_SLOT_X, y);
            }
        }
        addPlayerSlots(inventory);
    }

    public int lanes() {
        return lanes;
    }
}
