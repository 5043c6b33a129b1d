package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModItems;
import dev.overload.registry.ModMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Generator burning biofuel items; each kind of fuel sets its own energy and output rate.
 */
public class BioGeneratorBlockEntity extends GeneratorBlockEntity {
    /** Fuel energy and rates are given in percent of this. */
    private static final int PERCENT = 100;

    /** Biofuel kinds, as percentages of a pellet's energy and of the generator's full output. */
    private enum Fuel {
        /** The reference fuel. */
        PELLET(PERCENT, PERCENT),
        /** Three times a pellet's energy at three quarters of the output. */
        BRIQUETTE(PERCENT * 3, PERCENT * 3 / 4),
        /** Eight times a pellet's energy at half the output. */
        DENSE(PERCENT * 8, PERCENT / 2);

        /**
         * Percent of a pellet's energy: 300 means three pellets' worth.
         */
        private final int energyPercent;
        /**
         * Percent of the generator's full output, in 1..100.
         */
        private final int ratePercent;

        Fuel(int energyPercent, int ratePercent) {
            this.energyPercent = energyPercent;
            this.ratePercent = ratePercent;
        }

        /**
         * Returns null for any item that is not one of the three biofuels.
         */
        static Fuel of(ItemStack stack) {
            if (stack.is(ModItems.BIO_PELLET)) return PELLET;
            if (stack.is(ModItems.BIO_BRIQUETTE)) return BRIQUETTE;
            return stack.is(ModItems.DENSE_BIOFUEL) ? DENSE : null;
        }
    }

    /**
     * Output rate of the fuel currently burning, set when it is lit.
     */
    private int litRatePercent = PERCENT;

    public BioGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BIO_GENERATOR.get(), pos, state);
    }

    /** Full output at this tier, before the fuel's rate. */
    public static long maxOutput(MachineTier tier) {
        return (long) Config.get(Config.BIO_GENERATOR_OUTPUT) * tier.power();
    }

    /** Output when burning this item at this tier; 0 for anything that is not biofuel. */
    public static long outputWith(ItemStack fuel, MachineTier tier) {
        Fuel kind = Fuel.of(fuel);
        // At a full output of 80, a briquette (75) gives 80 * 75 / 100 = 60; integer division
        // rounds down.
        return kind == null ? 0 : maxOutput(tier) * kind.ratePercent / PERCENT;
    }

    /** Energy one item releases; 0 for anything that is not biofuel. */
    public static long biofuelEnergy(ItemStack stack) {
        Fuel kind = Fuel.of(stack);
        // With a pellet energy of 1,000, dense biofuel (800) gives 8,000.
        return kind == null ? 0 : (long) Config.get(Config.BIO_PELLET_ENERGY) * kind.energyPercent / PERCENT;
    }

    @Override
    public long maxOutput() {
        // While not burning, use the rate of the fuel waiting in the slot.
        int percent = litRatePercent;
        // An empty or non-biofuel slot counts as full rate, so the shown maximum is never zero.
        if (!isBurning()) {
            Fuel waiting = Fuel.of(items.get(FUEL_SLOT));
            percent = waiting == null ? PERCENT : waiting.ratePercent;
        }
        return maxOutput(tier()) * percent / PERCENT;
    }

    @Override protected void onFuelLit(ItemStack fuel) {
        Fuel kind = Fuel.of(fuel);
        // The rate is fixed when the item is lit, so swapping the slot mid-burn does not change
        // the running output.
        litRatePercent = kind == null ? PERCENT : kind.ratePercent;
    }

    @Override protected long fuelEnergy(ItemStack stack) { return biofuelEnergy(stack); }

    @Override protected DeviceStatus outOfFuelStatus() { return DeviceStatus.NO_BIOFUEL; }

    @Override public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return fuelSlotMenu(ModMenus.BIO_GENERATOR.get(), containerId, playerInventory);
    }

    @Override protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamp to 1..100 so a bad saved value cannot stop or overdrive the generator.
        litRatePercent = Math.max(1, Math.min(PERCENT, input.getIntOr("lit_rate_percent", PERCENT)));
    }

    @Override protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("lit_rate_percent", litRatePercent);
    }
}
