/*
 * One menu class serves both the combustion and the bio generator. The static factories choose the
 * menu type and the fuel test. The constructor places a single fuel slot that accepts only what
 * that test passes, followed by the player's inventory. Three synced data values give burn left,
 * current output and maximum output.
 */
package dev.overload.menu;

import dev.overload.blockentity.BioGeneratorBlockEntity;
import dev.overload.blockentity.CombustionGeneratorBlockEntity;
import dev.overload.registry.ModMenus;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The burner's face: one fuel slot, the burn left, and the power it is making. */
public class GeneratorMenu extends MachineMenu {
    /** The factories build these, so one class can serve both generators. */
    public static GeneratorMenu combustion(int containerId, Inventory playerInventory) {
        // The level is taken from the opening player so that the fuel test has a level to pass
        // along with each stack.
        Level level = playerInventory.player.level();
        return remote(ModMenus.GENERATOR.get(), containerId, playerInventory,
                stack -> CombustionGeneratorBlockEntity.isFurnaceFuel(stack, level));
    }

    /**
     * Any stack with positive biofuel energy counts as fuel; zero or less is refused.
     */
    public static GeneratorMenu bio(int containerId, Inventory playerInventory) {
        return remote(ModMenus.BIO_GENERATOR.get(), containerId, playerInventory,
                stack -> BioGeneratorBlockEntity.biofuelEnergy(stack) > 0);
    }

    private static GeneratorMenu remote(MenuType<GeneratorMenu> type, int containerId,
                                        Inventory playerInventory, Predicate<ItemStack> fuel) {
        // Client side gets a local one-slot container and three remote data values, matching
        // indexes 0 to 2 read below.
        return new GeneratorMenu(type, containerId, playerInventory, REMOTE, new SimpleContainer(1), remoteData(3), fuel);
    }

    public GeneratorMenu(MenuType<GeneratorMenu> type, int containerId, Inventory playerInventory,
                         Host host, Container container, ContainerData data, Predicate<ItemStack> fuel) {
        super(type, containerId, host, data, 1, 1, 3);
        addSlot(new Slot(container, 0, FIRST_SLOT_X, MACHINE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return fuel.test(stack);
            }
        });
        addPlayerSlots(playerInventory);
    }

    /** Burn left of the current fuel, as a fraction. */
    public float burnLeft() {
        // Index 0 carries burn left in thousandths, so 500 reads as 0.5 and 1000 as a whole burn.
        return data(0) / 1000f;
    }

    public int output() {
        return data(1);
    }

    public int maxOutput() {
        return data(2);
    }
}
