/*
 * Gives the gasoline generator's menu a canister input slot and a take-only slot beneath it, then
 * the player's inventory. Five synced values are read as output, maximum output, the tank's liquid
 * as a packet number and its amount.
 */
package dev.overload.menu;

import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.item.CanisterItem;
import dev.overload.liquid.Liquid;
import dev.overload.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/** The gasoline generator's face: a canister slot, the tank it feeds from, and the power it is making. */
public class LiquidGeneratorMenu extends MachineMenu {
    public static final int CANISTERS_X = 26;
    public static final int TANK_X = 47;

    public LiquidGeneratorMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, REMOTE, new SimpleContainer(2), remoteData(5));
    }

    public LiquidGeneratorMenu(int containerId, Inventory playerInventory, Host host, Container container, ContainerData data) {
        super(ModMenus.GASOLINE_GENERATOR.get(), containerId, host, data, 2, 1, 5, EXTRA_ROW_HEIGHT);
        addSlot(new Slot(container, 0, CANISTERS_X, MACHINE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // A canister can be placed only when the generator rates the liquid inside it
                // above zero energy per canister.
                return GasolineGeneratorBlockEntity.energyPerCanister(CanisterItem.liquidIn(stack)) > 0;
            }
        });
        // Slot 1 sits under the input at y 38 and refuses every placement, so players can only
        // take from it.
        addSlot(new Slot(container, 1, CANISTERS_X, 38) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        addPlayerSlots(playerInventory);
    }

    public int output() {
        return data(1);
    }

    public int maxOutput() {
        return data(2);
    }

    /** What the tank holds, or null while it is empty. */
    public @Nullable Liquid liquid() {
        // The tank's liquid arrives as a number: 0 gives null, and 1 onward maps to the liquids in
        // declaration order, so 2 reads as CRUDE_OIL.
        return Liquid.fromId(data(3));
    }

    /**
     * Millibuckets in the tank, from data index 4.
     */
    public int amount() {
        return data(4);
    }
}
