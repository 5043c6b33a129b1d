/*
 * Shared base for work machines: it adds output slots that players can only take from and reads
 * seven synced work values at data indices 0 to 6. In order these are progress, demand, supply,
 * the overload flag, the eject side, the stored amount and the storage capacity. Subclasses pass
 * moreData to put their own values after these seven, starting at index 7.
 */
package dev.overload.menu;

import dev.overload.block.RelativeSide;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Base for machines that turn inputs into products: output-only slots and the
 * shared synced work values (progress, demand, supply, overload, eject side and
 * storage), followed by the machine's own values.
 */
public abstract class WorkMachineMenu extends MachineMenu {
    protected WorkMachineMenu(MenuType<?> type, int id, Host host, ContainerData data,
            int machineSlots, int insertableSlots) {
        this(type, id, host, data, machineSlots, insertableSlots, 0);
    }

    protected WorkMachineMenu(MenuType<?> type, int id, Host host, ContainerData data,
            int machineSlots, int insertableSlots, int extraHeight) {
        this(type, id, host, data, machineSlots, insertableSlots, extraHeight, 0);
    }

    protected WorkMachineMenu(MenuType<?> type, int id, Host host, ContainerData data,
            int machineSlots, int insertableSlots, int extraHeight, int moreData) {
        // The seven work values always come first, so subclass values start at data index 7.
        super(type, id, host, data, machineSlots, insertableSlots, 7 + moreData, extraHeight);
    }

    /** Sync array for a work machine without values of its own. */
    protected static ContainerData remoteData() {
        return remoteData(7);
    }

    protected void addOutputSlot(Container slots, int index, int x) {
        addOutputSlot(slots, index, x, MACHINE_SLOT_Y);
    }

    protected void addOutputSlot(Container slots, int index, int x, int y) {
        addSlot(new Slot(slots, index, x, y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Both manual placement and shift-click into this slot are refused; players can
                // only take items out.
                return false;
            }
        });
    }

    @Override
    public boolean hasWorkSettings() {
        return true;
    }

    @Override
    public boolean overloaded() {
        // Any nonzero value counts as overloaded.
        return data(3) != 0;
    }

    @Override
    public @Nullable RelativeSide ejectSide() {
        int value = data(4);
        // Zero or any value out of range means no eject side; otherwise the value is the side's
        // ordinal plus one, so 1 gives ordinal 0.
        return value < 1 || value > RelativeSide.count() ? null : RelativeSide.byOrdinal(value - 1);
    }

    /** Progress of the current cycle in 0..1. */
    public float progress() {
        // Progress is synced in thousandths, so 500 gives 0.5.
        return data(0) / 1000.0F;
    }

    public int demand() {
        return data(1);
    }

    public int supply() {
        return data(2);
    }

    public int stored() {
        return data(5);
    }

    public int storeCapacity() {
        return data(6);
    }
}
