/*
 * Describes a one-ingredient machine recipe with a main result, an optional byproduct, a chance
 * for each output and a work amount, and builds the JSON and network codecs for it. Neither codec
 * encodes the Kind. mapCodec and streamCodec each take a Kind and give it to every recipe they
 * decode. So each kind's serializer yields recipes whose getType and getSerializer point back to
 * that kind. The chance and work ranges are checked only in the map codec.
 */
package dev.overload.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.registry.ModRecipes;

import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleItemRecipe;

/**
 * A one-input recipe shared by the five processing kinds. Each {@link Kind} has its own recipe
 * type and serializer.
 */
public final class ProcessingRecipe extends SingleItemRecipe {
    /**
     * When a recipe is read from JSON, this rejects chances outside 0 to 1. For example, a
     * result_chance of 1.5 makes decoding fail.
     */
    private static final Codec<Float> CHANCE = Codec.floatRange(0f, 1f);

    private final Kind kind;
    /**
     * Empty when the JSON has no byproduct field; byproductStack turns that into ItemStack.EMPTY.
     */
    private final Optional<ItemStackTemplate> byproduct;
    /** Per-output chances, from 0 to 1. */
    private final float resultChance;
    /**
     * Still decoded, defaulting to 1, when no byproduct is defined.
     */
    private final float byproductChance;
    /** Progress units this recipe needs to finish. */
    private final int work;

    /**
     * Checks nothing, so recipes built here directly skip the 0 to 1 chance and 1 to 1000 work
     * limits that the map codec enforces.
     */
    public ProcessingRecipe(Kind kind, Recipe.CommonInfo commonInfo, Ingredient ingredient,
            ItemStackTemplate result, Optional<ItemStackTemplate> byproduct,
            float resultChance, float byproductChance, int work) {
        super(commonInfo, ingredient, result);
        this.kind = kind;
        this.byproduct = byproduct;
        this.resultChance = resultChance;
        this.byproductChance = byproductChance;
        this.work = work;
    }

    public Kind kind() {
        return kind;
    }

    /** The main output as a new stack. */
    public ItemStack resultStack() {
        return result().create();
    }

    /** The optional byproduct, or {@link ItemStack#EMPTY} when none is defined. */
    public ItemStack byproductStack() {
        return byproduct.map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    public float resultChance() {
        return resultChance;
    }

    public float byproductChance() {
        return byproductChance;
    }

    public int work() {
        return work;
    }

    /**
     * A missing result_chance or byproduct_chance becomes 1, and a missing work becomes 1. So JSON
     * with only ingredient and result decodes to chances of 1 and work of 1. The seven values
     * reach the lambda in group order and map by position onto the constructor.
     */
    public static MapCodec<ProcessingRecipe> mapCodec(Kind kind) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(
                Recipe.CommonInfo.MAP_CODEC.forGetter(recipe -> recipe.commonInfo),
                Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                ItemStackTemplate.CODEC.fieldOf("result").forGetter(recipe -> recipe.result()),
                ItemStackTemplate.CODEC.optionalFieldOf("byproduct")
                        .forGetter(recipe -> recipe.byproduct),
                CHANCE.optionalFieldOf("result_chance", 1f).forGetter(recipe -> recipe.resultChance),
                CHANCE.optionalFieldOf("byproduct_chance", 1f).forGetter(recipe -> recipe.byproductChance),
                Work.CODEC.optionalFieldOf("work", 1).forGetter(recipe -> recipe.work))
                .apply(instance, (info, ingredient, result, bp, rc, bc, w) ->
                        new ProcessingRecipe(kind, info, ingredient, result, bp, rc, bc, w)));
    }

    /**
     * Writes the same seven values in the same order as mapCodec, again without the Kind. Work is
     * sent as a VarInt, so 1 takes one byte and the maximum of 1000 takes two.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, ProcessingRecipe> streamCodec(Kind kind) {
        return StreamCodec.composite(
                Recipe.CommonInfo.STREAM_CODEC, recipe -> recipe.commonInfo,
                Ingredient.CONTENTS_STREAM_CODEC, SingleItemRecipe::input,
                ItemStackTemplate.STREAM_CODEC, recipe -> recipe.result(),
                ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC), recipe -> recipe.byproduct,
                ByteBufCodecs.FLOAT, recipe -> recipe.resultChance,
                ByteBufCodecs.FLOAT, recipe -> recipe.byproductChance,
                ByteBufCodecs.VAR_INT, recipe -> recipe.work,
                (info, ingredient, result, bp, rc, bc, w) ->
                        new ProcessingRecipe(kind, info, ingredient, result, bp, rc, bc, w));
    }

    @Override
    public RecipeType<ProcessingRecipe> getType() {
        return kind.type();
    }

    @Override
    public RecipeSerializer<ProcessingRecipe> getSerializer() {
        return kind.serializer();
    }

    /**
     * Returning an empty group keeps the recipe book from bundling these recipes with others.
     */
    @Override
    public String group() {
        return "";
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    public enum Kind {
        CRUSHING,
        ROLLING,
        EXTRACTING,
        RECYCLING,
        ARC_SMELTING;

        /**
         * This switch expression has no default, so a new Kind constant will not compile until it
         * has a case here and in serializer.
         */
        public RecipeType<ProcessingRecipe> type() {
            return switch (this) {
                case CRUSHING -> ModRecipes.CRUSHING.get();
                case ROLLING -> ModRecipes.ROLLING.get();
                case EXTRACTING -> ModRecipes.EXTRACTING.get();
                case RECYCLING -> ModRecipes.RECYCLING.get();
                case ARC_SMELTING -> ModRecipes.ARC_SMELTING.get();
            };
        }

        public RecipeSerializer<ProcessingRecipe> serializer() {
            return switch (this) {
                case CRUSHING -> ModRecipes.CRUSHING_SERIALIZER.get();
                case ROLLING -> ModRecipes.ROLLING_SERIALIZER.get();
                case EXTRACTING -> ModRecipes.EXTRACTING_SERIALIZER.get();
                case RECYCLING -> ModRecipes.RECYCLING_SERIALIZER.get();
                case ARC_SMELTING -> ModRecipes.ARC_SMELTING_SERIALIZER.get();
            };
        }
    }
}
