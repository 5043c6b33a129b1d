/*
 * Builds the module installer's menu with three machine slots: the item that takes modules, the
 * module, and an output that players can't place into. The short constructor is the client-side
 * one, with the REMOTE host, a blank three-slot container and a sync array for the seven shared
 * work values.
 */
package dev.overload.menu;

import dev.overload.blockentity.ModuleInstallerBlockEntity;
import dev.overload.item.GearModule;
import dev.overload.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Three slots: the item that takes modules, the module, and the output.
 */
public class ModuleInstallerMenu extends WorkMachineMenu {
    public static final int MODULE_X = FIRST_SLOT_X + 18;

    public ModuleInstallerMenu(int id, Inventory inventory) {
        this(id, inventory, REMOTE, new SimpleContainer(3), remoteData());
    }

    public ModuleInstallerMenu(int id, Inventory inventory, Host host, Container slots, ContainerData data) {
        // Three machine slots; shift-click fills only the first two, the holder and module slots,
        // so the output never receives items.
        super(ModMenus.MODULE_INSTALLER.get(), id, host, data, 3, 2);

        addSlot(new Slot(slots, 0, FIRST_SLOT_X, MACHINE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return ModuleInstallerBlockEntity.takesModules(stack);
            }
        });
        addSlot(new Slot(slots, 1, MODULE_X, MACHINE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Accepts a stack only when GearModule.of finds a module in it.
                return GearModule.of(stack) != null;
            }
        });
        addOutputSlot(slots, 2, LAST_SLOT_X);
        addPlayerSlots(inventory);
    }
}
