/*
 * Generator that accepts any item with a furnace burn time as fuel. It converts burn time into FE
 * at a configured rate and caps output at the configured generator output scaled by the block's
 * tier, supplying these values through the generator base class's overridden hooks.
 */
package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Burns vanilla furnace fuels and emits capped FE.
 */
public class CombustionGeneratorBlockEntity extends GeneratorBlockEntity {
    public CombustionGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMBUSTION_GENERATOR.get(), pos, state);
    }

    /** Full output at this tier. */
    public static long maxOutput(MachineTier tier) {
        // The cast to long comes before the multiply, so a large configured output times tier
        // power cannot overflow int.
        return (long) Config.get(Config.GENERATOR_OUTPUT) * tier.power();
    }

    @Override public long maxOutput() { return maxOutput(tier()); }

    /** Whether the stack burns in a furnace. */
    public static boolean isFurnaceFuel(ItemStack stack, Level level) {
        // Checks emptiness first, then asks the level's fuel table for the burn time with no
        // recipe type.
        return !stack.isEmpty() && stack.getBurnTime(null, level.fuelValues()) > 0;
    }

    @Override protected long fuelEnergy(ItemStack stack) {
        // Without a level there is no fuel table, so the result is 0. For example, a burn time of
        // 1600 at 10 FE per burn tick releases 16000 FE.
        return level == null || stack.isEmpty() ? 0 : (long) stack.getBurnTime(null, level.fuelValues()) * Config.get(Config.GENERATOR_FE_PER_BURN_TICK);
    }

    @Override protected DeviceStatus outOfFuelStatus() { return DeviceStatus.NO_FUEL; }

    @Override public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return fuelSlotMenu(ModMenus.GENERATOR.get(), containerId, playerInventory);
    }
}
