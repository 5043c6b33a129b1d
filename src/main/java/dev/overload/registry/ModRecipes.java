/*
 * Registers nine recipe types and nine serializers with the same names into two deferred registers
 * under "overload". type builds each RecipeType from its name via Overload.id. Three serializer
 * overloads, chosen by the Kind enum passed in, pair that kind's map codec for data files with its
 * stream codec for network sync. Static fields initialize in textual order, so both registers must
 * stay declared above every field that uses them.
 */
package dev.overload.registry;

import dev.overload.Overload;
import dev.overload.recipe.LiquidRecipe;
import dev.overload.recipe.ManufacturingRecipe;
import dev.overload.recipe.ProcessingRecipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Recipe types and their serializers, with JSON and network codecs. */
public final class ModRecipes {
    /**
     * Type and serializer names can repeat because the two registers write to different
     * registries.
     */
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "overload");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "overload");

    public static final Supplier<RecipeType<ProcessingRecipe>> CRUSHING = type("crushing");
    public static final Supplier<RecipeType<ProcessingRecipe>> ROLLING = type("rolling");
    public static final Supplier<RecipeType<ProcessingRecipe>> EXTRACTING = type("extracting");
    public static final Supplier<RecipeType<ProcessingRecipe>> RECYCLING = type("recycling");
    public static final Supplier<RecipeType<ProcessingRecipe>> ARC_SMELTING = type("arc_smelting");
    /**
     * Manufacturing and assembling share the ManufacturingRecipe class; only their registered type
     * tells them apart.
     */
    public static final Supplier<RecipeType<ManufacturingRecipe>> MANUFACTURING = type("manufacturing");
    public static final Supplier<RecipeType<ManufacturingRecipe>> ASSEMBLING = type("assembling");
    /** The refinery's recipes.*/
    public static final Supplier<RecipeType<LiquidRecipe>> REFINING = type("refining");
    /** …and the purifier's.*/
    public static final Supplier<RecipeType<LiquidRecipe>> PURIFYING = type("purifying");

    /**
     * Passing a ProcessingRecipe.Kind selects the ProcessingRecipe overload of serializer at
     * compile time, so the kind's enum type also fixes which recipe class the codecs produce.
     */
    public static final Supplier<RecipeSerializer<ProcessingRecipe>> CRUSHING_SERIALIZER =
            serializer("crushing", ProcessingRecipe.Kind.CRUSHING);
    public static final Supplier<RecipeSerializer<ProcessingRecipe>> ROLLING_SERIALIZER =
            serializer("rolling", ProcessingRecipe.Kind.ROLLING);
    public static final Supplier<RecipeSerializer<ProcessingRecipe>> ARC_SMELTING_SERIALIZER =
            serializer("arc_smelting", ProcessingRecipe.Kind.ARC_SMELTING);
    public static final Supplier<RecipeSerializer<ProcessingRecipe>> EXTRACTING_SERIALIZER =
            serializer("extracting", ProcessingRecipe.Kind.EXTRACTING);
    public static final Supplier<RecipeSerializer<ProcessingRecipe>> RECYCLING_SERIALIZER =
            serializer("recycling", ProcessingRecipe.Kind.RECYCLING);
    public static final Supplier<RecipeSerializer<ManufacturingRecipe>> MANUFACTURING_SERIALIZER =
            serializer("manufacturing", ManufacturingRecipe.Kind.MANUFACTURING);
    public static final Supplier<RecipeSerializer<ManufacturingRecipe>> ASSEMBLING_SERIALIZER =
            serializer("assembling", ManufacturingRecipe.Kind.ASSEMBLING);

    private ModRecipes() {}

    private static <T extends Recipe<?>> Supplier<RecipeType<T>> type(String name) {
        // The type's identifier comes from Overload.id with the same name used as the registry
        // key.
        return TYPES.register(name, () -> RecipeType.simple(Overload.id(name)));
    }

    /**
     * Although they are written after type, these two initialize right after
     * ASSEMBLING_SERIALIZER, because static fields run in textual order and the methods in between
     * play no part in that order.
     */
    public static final Supplier<RecipeSerializer<LiquidRecipe>> REFINING_SERIALIZER =
            serializer("refining", LiquidRecipe.Kind.REFINING);
    public static final Supplier<RecipeSerializer<LiquidRecipe>> PURIFYING_SERIALIZER =
            serializer("purifying", LiquidRecipe.Kind.PURIFYING);

    private static Supplier<RecipeSerializer<LiquidRecipe>> serializer(
            String name, LiquidRecipe.Kind kind) {
        // Both codecs receive the same kind, so the data-file form and the network form of these
        // recipes are read with matching settings.
        return SERIALIZERS.register(
                name,
                () -> new RecipeSerializer<LiquidRecipe>(
                        LiquidRecipe.mapCodec(kind), LiquidRecipe.streamCodec(kind)));
    }

    private static Supplier<RecipeSerializer<ManufacturingRecipe>> serializer(
            String name, ManufacturingRecipe.Kind kind) {
        return SERIALIZERS.register(
                name,
                () -> new RecipeSerializer<ManufacturingRecipe>(
                        ManufacturingRecipe.mapCodec(kind), ManufacturingRecipe.streamCodec(kind)));
    }

    private static Supplier<RecipeSerializer<ProcessingRecipe>> serializer(
            String name, ProcessingRecipe.Kind kind) {
        return SERIALIZERS.register(
                name,
                () -> new RecipeSerializer<ProcessingRecipe>(
                        ProcessingRecipe.mapCodec(kind), ProcessingRecipe.streamCodec(kind)));
    }
}
