/*
 * Describes the two liquid recipe families a liquid processor can run. Each one is tied to its
 * recipe kind, block entity type, sound, and config-driven power and energy figures. The processor
 * gets its tank size, item output count and energy costs from here for each tier, scaling the
 * config values by the tier's draw and speed.
 */
package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.liquid.Liquid;
import dev.overload.menu.LiquidMachineMenu;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModMenus;
import dev.overload.registry.ModSounds;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Which liquid recipe family a {@link LiquidProcessorBlockEntity} runs, and where it gets things. */
public enum LiquidProcessorKind {
    /**
     * The suppliers fetch the block entity type and read the config only when called, not when the
     * enum is built, so config edits reach later calls.
     */
    REFINERY("refinery", LiquidRecipe.Kind.REFINING,
            () -> ModBlockEntities.REFINERY.get(),
            () -> Config.get(Config.REFINERY_POWER), () -> Config.get(Config.REFINERY_ENERGY_PER_ITEM),
            ModSounds.REFINERY),
    PURIFIER("purifier", LiquidRecipe.Kind.PURIFYING,
            () -> ModBlockEntities.PURIFIER.get(),
            () -> Config.get(Config.PURIFIER_POWER), () -> Config.get(Config.PURIFIER_ENERGY_PER_ITEM),
            ModSounds.PURIFIER);

    /** Basic tank capacity, in buckets. */
    private static final int BASIC_TANK_CANISTERS = 8;

    private final String id;
    private final LiquidRecipe.Kind recipeKind;
    private final Supplier<BlockEntityType<LiquidProcessorBlockEntity>> blockEntityType;
    private final IntSupplier power;
    private final IntSupplier energyPerItem;
    private final Supplier<SoundEvent> sound;

    LiquidProcessorKind(
            final String id, final LiquidRecipe.Kind recipeKind, final Supplier<BlockEntityType<LiquidProcessorBlockEntity>> blockEntityType,
            final IntSupplier power, final IntSupplier energyPerItem, final Supplier<SoundEvent> sound) {
        this.id = id;
        this.recipeKind = recipeKind;
        this.blockEntityType = blockEntityType;
        this.power = power;
        this.energyPerItem = energyPerItem;
        this.sound = sound;
    }

    public String id() {
        return id;
    }

    public LiquidRecipe.Kind recipeKind() {
        return recipeKind;
    }

    public LiquidMachineMenu.Layout layout(final MachineTier tier) {
        return LiquidMachineMenu.Layout.of(this, tier);
    }

    public BlockEntityType<LiquidProcessorBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    /**
     * The menu type is looked up by the tier's layout, so each tier's layout picks its own menu
     * type.
     */
    public MenuType<LiquidMachineMenu> menuType(final MachineTier tier) {
        return ModMenus.liquidMachine(layout(tier));
    }

    public Supplier<SoundEvent> sound() {
        return sound;
    }

    /** Purifiers have an item table as well as a fluid table. */
    public boolean hasItemInput() {
        return this == PURIFIER;
    }

    /** Power draw at the tier. */
    public long power(final MachineTier tier) {
        // Casting to long before multiplying keeps the product from overflowing int.
        return (long) power.getAsInt() * tier.draw();
    }

    /** FE per item at the tier, never below 1. */
    public long energyPerItem(final MachineTier tier) {
        // The division is integer division done last, so small results round down. For example, a
        // config value of 3 with draw 1 and speed 4 gives 3 / 4 = 0, which the floor raises to 1.
        return Math.max(1L, (long) energyPerItem.getAsInt() * tier.draw() / tier.speed());
    }

    /** Capacity of each tank at the tier, in mB. */
    public static int tankCapacity(final MachineTier tier) {
        // Scales with tier speed. For example, a tier with speed 2 gets 16 canisters' worth in
        // each tank.
        return Liquid.CANISTER * BASIC_TANK_CANISTERS * tier.speed();
    }

    /** Item result slots at the tier: one at Basic, two above. */
    public static int itemOutputs(final MachineTier tier) {
        return tier == MachineTier.BASIC ? 1 : 2;
    }
}
