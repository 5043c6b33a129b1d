/*
 * Connects block entities and electric items to capability lookups when the capability
 * registration event fires. Slot-based block entity types get an item handler that wraps their
 * WorldlyContainer for the queried side. The two connector types hand out their own per-side
 * energy handlers. Each registered ElectricItem gets an energy handler whose charge is kept in the
 * ENERGY data component.
 */
package dev.overload.registry;

import dev.overload.item.ElectricItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler;
import net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper;

/** Registers the item and energy capabilities the machines and electric items expose. */
public final class ModCapabilities {
    private ModCapabilities() {}

    /**
     * This must be called with RegisterCapabilitiesEvent. It reads block entity types and items
     * through get(), so it relies on that event firing after those registries are filled.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // Slot-based machines expose their inventory to hoppers, pipes and other automation.
        List<BlockEntityType<? extends WorldlyContainer>> withSlots = List.of(
                ModBlockEntities.COMBUSTION_GENERATOR.get(), ModBlockEntities.BIO_GENERATOR.get(),
                ModBlockEntities.ACCUMULATOR.get(), ModBlockEntities.BATTERY_BANK.get(),
                ModBlockEntities.MODULE_INSTALLER.get(), ModBlockEntities.ELECTRIC_FURNACE.get(),
                ModBlockEntities.CRUSHER.get(), ModBlockEntities.ROLLING_MILL.get(),
                ModBlockEntities.SAP_EXTRACTOR.get(), ModBlockEntities.RECYCLER.get(), ModBlockEntities.ARC_FURNACE.get(),
                ModBlockEntities.PART_MANUFACTURER.get(), ModBlockEntities.MACHINE_ASSEMBLER.get(),
                ModBlockEntities.PUMPJACK.get(), ModBlockEntities.REFINERY.get(), ModBlockEntities.PURIFIER.get(),
                ModBlockEntities.GASOLINE_GENERATOR.get(), ModBlockEntities.GAS_TURBINE.get(),
                ModBlockEntities.ORE_DRILL.get());
        // Every type listed must create block entities that implement WorldlyContainer.
        for (BlockEntityType<? extends WorldlyContainer> type : withSlots) {
            // The queried side is forwarded so the wrapper can follow the container's per-face
            // slot rules.
            event.registerBlockEntity(Capabilities.Item.BLOCK, type,
                    (blockEntity, side) -> new WorldlyContainerWrapper(blockEntity, side));
        }

        // Energy access on a connector is delegated to its block entity's externalHandler for the
        // queried side.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.INPUT_CONNECTOR.get(), (connector, side) -> connector.externalHandler(side));
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.OUTPUT_CONNECTOR.get(), (connector, side) -> connector.externalHandler(side));
        // The handler is registered only for items from electricItems(), so the instanceof check
        // is expected to hold. Returning null means the stack exposes no energy capability.
        event.registerItem(Capabilities.Energy.ITEM, (stack, access) -> {
            if (stack.getItem() instanceof ElectricItem electric) {
                int capacity = electric.capacity();
                // Capacity serves as both the storage limit and the insert limit, and the last
                // argument is the extract limit. For example, capacity 1000 with givesEnergy()
                // false accepts up to 1000 but never hands energy out.
                return new ItemAccessEnergyHandler(
                        access,
                        ModComponents.ENERGY.get(),
                        capacity,
                        capacity,
                        electric.givesEnergy() ? capacity : 0);
            }
            return null;
        }, electricItems());
    }

    /**
     * This scans every entry of ModItems.ITEMS and keeps those whose item is an ElectricItem.
     * Calling get() on each entry requires item registration to be complete.
     */
    private static ItemLike[] electricItems() {
        List<ItemLike> electric = new ArrayList<>();
        for (DeferredHolder<Item, ? extends Item> item : ModItems.ITEMS.getEntries()) {
            if (item.get() instanceof ElectricItem) {
                electric.add(item.get());
            }
        }
        return electric.toArray(ItemLike[]::new);
    }
}
