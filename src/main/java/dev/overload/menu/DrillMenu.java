/*
 * Lays out the ore drill's eight output slots as a grid of two rows of four, placing each from its
 * index, then adds the player's inventory.
 */
package dev.overload.menu;

import dev.overload.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;

/** The ore drill's face: eight output slots in two rows of four. */
public class DrillMenu extends WorkMachineMenu {
    private static final int SLOT_PITCH = 18;
    public static final int COLUMNS = 4;
    /** Left edge of the first output column. */
    public static final int FIRST_OUTPUT_X = 80;

    /**
     * Client-side constructor with a local eight-slot container, one per output slot placed below.
     */
    public DrillMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, REMOTE, new SimpleContainer(8), remoteData());
    }

    public DrillMenu(int containerId, Inventory playerInventory, Host host, Container container, ContainerData data) {
        super(ModMenus.ORE_DRILL.get(), containerId, host, data, 8, 0, SLOT_PITCH);
        // Column is slot % 4 and row is slot / 4, so slot 5 lands at x = 80 + 18 × 1 = 98, one
        // pitch of 18 below MACHINE_SLOT_Y.
        for (int slot = 0; slot < 8; slot++) {
            addOutputSlot(container, slot, FIRST_OUTPUT_X + SLOT_PITCH * (slot % COLUMNS),
                    MACHINE_SLOT_Y + SLOT_PITCH * (slot / COLUMNS));
        }
        addPlayerSlots(playerInventory);
    }
}
