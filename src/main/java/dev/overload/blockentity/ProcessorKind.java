/*
 * Defines each processor variant by an id, a byproduct flag and deferred lookups of its block
 * entity type, recipe type, power and energy config values and sound. ProcessorBlockEntity asks
 * its kind for these on each call and passes in the machine tier, which sets the lane count and
 * scales power and energy per item. Because every lookup is a lambda, config values are read again
 * on each call instead of being fixed when the enum loads.
 */
package dev.overload.blockentity;

import dev.overload.Config;
import dev.overload.block.MachineTier;
import dev.overload.menu.ProcessorMenu;
import dev.overload.registry.ModBlockEntities;
import dev.overload.registry.ModMenus;
import dev.overload.registry.ModRecipes;
import dev.overload.registry.ModSounds;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Processor variants differ only in recipe type, byproduct slot, power figures
 * and sound; the operation is the same.
 */
public enum ProcessorKind {
    ELECTRIC_FURNACE("electric_furnace", false,
            () -> ModBlockEntities.ELECTRIC_FURNACE.get(),
            () -> RecipeType.SMELTING,
            () -> Config.get(Config.FURNACE_POWER),
            () -> Config.get(Config.FURNACE_ENERGY_PER_ITEM),
            ModSounds.ELECTRIC_FURNACE),
    CRUSHER("crusher", false,
            () -> ModBlockEntities.CRUSHER.get(),
            () -> ModRecipes.CRUSHING.get(),
            () -> Config.get(Config.CRUSHER_POWER),
            () -> Config.get(Config.CRUSHER_ENERGY_PER_ITEM),
            ModSounds.CRUSHER),
    ROLLING_MILL("rolling_mill", false,
            () -> ModBlockEntities.ROLLING_MILL.get(),
            () -> ModRecipes.ROLLING.get(),
            () -> Config.get(Config.ROLLING_MILL_POWER),
            () -> Config.get(Config.ROLLING_MILL_ENERGY_PER_ITEM),
            ModSounds.ROLLING_MILL),
    /**
     * Only this kind and RECYCLER pass true for the byproduct flag; for the other kinds the block
     * entity records an empty byproduct even when a ProcessingRecipe names one.
     */
    SAP_EXTRACTOR("sap_extractor", true,
            () -> ModBlockEntities.SAP_EXTRACTOR.get(),
            () -> ModRecipes.EXTRACTING.get(),
            () -> Config.get(Config.SAP_EXTRACTOR_POWER),
            () -> Config.get(Config.SAP_EXTRACTOR_ENERGY_PER_ITEM),
            ModSounds.SAP_EXTRACTOR),
    RECYCLER("recycler", true,
            () -> ModBlockEntities.RECYCLER.get(),
            () -> ModRecipes.RECYCLING.get(),
            () -> Config.get(Config.RECYCLER_POWER),
            () -> Config.get(Config.RECYCLER_ENERGY_PER_ITEM),
            ModSounds.RECYCLER),
    ARC_FURNACE("arc_furnace", false,
            () -> ModBlockEntities.ARC_FURNACE.get(),
            () -> ModRecipes.ARC_SMELTING.get(),
            () -> Config.get(Config.ARC_FURNACE_POWER),
            () -> Config.get(Config.ARC_FURNACE_ENERGY_PER_ITEM),
            ModSounds.ARC_FURNACE);

    private final String id;
    private final boolean byproduct;
    /**
     * Kept as suppliers and resolved only inside the getters below, so no registry entry or config
     * value is read while the enum constants are built.
     */
    private final Supplier<BlockEntityType<ProcessorBlockEntity>> blockEntityType;
    private final Supplier<RecipeType<? extends Recipe<SingleRecipeInput>>> recipeType;
    private final IntSupplier basePower;
    private final IntSupplier baseEnergyPerItem;
    private final Supplier<SoundEvent> sound;

    ProcessorKind(
            String id,
            boolean byproduct,
            Supplier<BlockEntityType<ProcessorBlockEntity>> blockEntityType,
            Supplier<RecipeType<? extends Recipe<SingleRecipeInput>>> recipeType,
            IntSupplier basePower,
            IntSupplier baseEnergyPerItem,
            Supplier<SoundEvent> sound) {
        this.id = id;
        this.byproduct = byproduct;
        this.blockEntityType = blockEntityType;
        this.recipeType = recipeType;
        this.basePower = basePower;
        this.baseEnergyPerItem = baseEnergyPerItem;
        this.sound = sound;
    }

    public String id() {
        return id;
    }

    public boolean hasByproduct() {
        return byproduct;
    }

    public BlockEntityType<ProcessorBlockEntity> blockEntityType() {
        return blockEntityType.get();
    }

    public RecipeType<? extends Recipe<SingleRecipeInput>> recipeType() {
        return recipeType.get();
    }

    /** One lane per tier. */
    public int lanes(MachineTier tier) {
        // The first tier (ordinal 0) gets one lane and the third gets three, matching the block
        // entity's MAX_LANES of 3.
        return tier.ordinal() + 1;
    }

    /** One menu type per byproduct flag and lane count. */
    public MenuType<ProcessorMenu> menuType(int lanes) {
        // The menu type comes from the registry by flag and lane count, so two kinds with the same
        // flag and lane count share one menu type.
        return ModMenus.processor(byproduct, lanes);
    }

    public Supplier<SoundEvent> sound() {
        return sound;
    }

    public long power(MachineTier tier) {
        // The int base is widened to long before the multiply, so base times draw cannot overflow
        // int; base 20 with draw 4 gives 80.
        return (long) basePower.getAsInt() * tier.draw();
    }

    /** Base energy scaled by the tier's draw over its speed, at least 1. */
    public long energyPerItem(MachineTier tier) {
        // The multiply comes before the division, so truncation happens once: base 100, draw 2,
        // speed 3 gives 200 / 3 = 66, and base 1, draw 1, speed 2 gives 0, which the floor raises
        // to 1.
        return Math.max(1L, (long) baseEnergyPerItem.getAsInt() * tier.draw() / tier.speed());
    }
}
