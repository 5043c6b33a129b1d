/*
 * Builds the accumulator's menu: one machine slot that takes only stacks the block entity calls
 * chargeable, then the player's inventory. Six synced data values are read back as stored charge,
 * capacity and the charge and discharge rates.
 */
package dev.overload.menu;

import dev.overload.blockentity.AccumulatorBlockEntity;
import dev.overload.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The accumulator's face: how charged it is, how fast things are
 * moving in and out, and one slot for whatever waits to be charged.
 */
public class AccumulatorMenu extends MachineMenu {
    /**
     * Client-side constructor, built on a local one-slot container and six remote data values; six
     * must cover indexes 0 to 5, which the getters below read.
     */
    public AccumulatorMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, REMOTE, new SimpleContainer(1), remoteData(6));
    }

    public AccumulatorMenu(int containerId, Inventory playerInventory, Host host, Container container, ContainerData data) {
        super(ModMenus.ACCUMULATOR.get(), containerId, host, data, 1, 1, 6);
        addSlot(new Slot(container, 0, LAST_SLOT_X, MACHINE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return AccumulatorBlockEntity.isChargeable(stack);
            }
        });
        addPlayerSlots(playerInventory);
    }

    /**
     * Stored charge comes back as a long built from data indexes 0 and 1 together; capacity uses 2
     * and 3 the same way.
     */
    public long stored() {
        return dataLong(0, 1);
    }

    public long capacity() {
        return dataLong(2, 3);
    }

    public int chargeRate() {
        return data(4);
    }

    public int dischargeRate() {
        return data(5);
    }
}
