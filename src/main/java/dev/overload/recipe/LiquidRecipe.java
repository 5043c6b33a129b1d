/*
 * Describes a liquid-processing recipe that takes a stored liquid and an optional item and yields
 * a liquid, an item, or both. A Kind is bound into each codec from outside the data, so one class
 * serves two recipe types with identical JSON and network layouts. matches checks liquid identity,
 * a minimum amount and the optional ingredient. assemble hands out only the item result. The
 * result chance, work and liquid result are exposed through accessors, and placement info is
 * computed once and cached.
 */
package dev.overload.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.liquid.LiquidStack;
import dev.overload.registry.ModRecipes;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A liquid-consuming process — refining / purifying. Parts:
 * <ul>
 *   <li>{@link #liquid} — the liquid consumed (matched by type, then by
 *       amount);</li>
 *   <li>{@link #ingredient} — an optional item; empty = a <em>special</em>
 *       recipe with no placeable ingredient;</li>
 *   <li>result — a {@link #liquidResult}, an item ({@link #result}), or both;
 *       at least one is required.</li>
 * </ul>
 * One class, one codec shape per {@link Kind}: only the recipe type and
 * serializer differ between kinds.
 */
public final class LiquidRecipe implements Recipe<LiquidInput> {
    /**
     * Selects the registered recipe type and serializer; anything other than REFINING takes the
     * purifying branch.
     */
    public enum Kind {
        REFINING, PURIFYING;

        public RecipeType<LiquidRecipe> type() {
            return this == REFINING ? ModRecipes.REFINING.get() : ModRecipes.PURIFYING.get();
        }

        public RecipeSerializer<LiquidRecipe> serializer() {
            return this == REFINING ? ModRecipes.REFINING_SERIALIZER.get() : ModRecipes.PURIFYING_SERIALIZER.get();
        }
    }

    /**
     * Range check on JSON decoding only; streamCodec sends resultChance as a plain FLOAT with no
     * bounds.
     */
    private static final Codec<Float> CHANCE = Codec.floatRange(0.0f, 1.0f);

    private final Kind kind;
    private final CommonInfo commonInfo;
    private final LiquidStack liquid;
    private final Optional<Ingredient> ingredient;
    private final Optional<LiquidStack> liquidResult;
    private final Optional<ItemStackTemplate> result;
    private final float resultChance;
    private final int work;
    /**
     * Stays null until placementInfo() first runs, then holds the cached value.
     */
    private @Nullable PlacementInfo placementInfo;

    /**
     * Performs no checks: the rule that a liquid result or an item result is present is enforced
     * only by mapCodec's validate step, and streamCodec builds through here as well.
     */
    public LiquidRecipe(Kind kind, CommonInfo commonInfo, LiquidStack liquid, Optional<Ingredient> ingredient,
                        Optional<LiquidStack> liquidResult, Optional<ItemStackTemplate> result, float resultChance, int work) {
        this.kind = kind;
        this.commonInfo = commonInfo;
        this.liquid = liquid;
        this.ingredient = ingredient;
        this.liquidResult = liquidResult;
        this.result = result;
        this.resultChance = resultChance;
        this.work = work;
    }

    /**
     * Kind does not appear in the JSON; it comes from the caller, so each serializer needs its own
     * call. Defaults: result_chance 1.0, work 1. For example, JSON with only "liquid" and "result"
     * decodes to a recipe with no ingredient (so isSpecial is true), chance 1.0 and work 1; JSON
     * with neither "liquid_result" nor "result" fails with the error below.
     */
    public static MapCodec<LiquidRecipe> mapCodec(Kind kind) {
        return RecordCodecBuilder.<LiquidRecipe>mapCodec(
                instance -> instance.group(
                        CommonInfo.MAP_CODEC.forGetter(r -> r.commonInfo),
                        LiquidStack.CODEC.fieldOf("liquid").forGetter(LiquidRecipe::liquid),
                        Ingredient.CODEC.optionalFieldOf("ingredient").forGetter(LiquidRecipe::ingredient),
                        LiquidStack.CODEC.optionalFieldOf("liquid_result").forGetter(LiquidRecipe::liquidResult),
                        ItemStackTemplate.CODEC.optionalFieldOf("result").forGetter(r -> r.result),
                        CHANCE.optionalFieldOf("result_chance", 1.0f).forGetter(LiquidRecipe::resultChance),
                        Work.CODEC.optionalFieldOf("work", 1).forGetter(LiquidRecipe::work)
                ).apply(instance, (commonInfo, liquid, ingredient, liquidResult, result, resultChance, work) ->
                        new LiquidRecipe(kind, commonInfo, liquid, ingredient, liquidResult, result, resultChance, work))
        ).validate(r -> r.liquidResult.isEmpty() && r.result.isEmpty()
                ? DataResult.error(() -> "A liquid recipe needs a liquid_result or a result")
                : DataResult.success(r));
    }

    /**
     * Fields are written and read in this exact order, and Kind is again supplied by the caller
     * rather than sent, so both sides must use the same kind for a given serializer.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, LiquidRecipe> streamCodec(Kind kind) {
        return StreamCodec.composite(
                CommonInfo.STREAM_CODEC, r -> r.commonInfo,
                LiquidStack.STREAM_CODEC, LiquidRecipe::liquid,
                ByteBufCodecs.optional(Ingredient.CONTENTS_STREAM_CODEC), LiquidRecipe::ingredient,
                ByteBufCodecs.optional(LiquidStack.STREAM_CODEC), LiquidRecipe::liquidResult,
                ByteBufCodecs.optional(ItemStackTemplate.STREAM_CODEC), r -> r.result,
                ByteBufCodecs.FLOAT, LiquidRecipe::resultChance,
                ByteBufCodecs.VAR_INT, LiquidRecipe::work,
                (commonInfo, liquid, ingredient, liquidResult, result, resultChance, work) ->
                        new LiquidRecipe(kind, commonInfo, liquid, ingredient, liquidResult, result, resultChance, work)
        );
    }

    public Kind kind() {
        return kind;
    }

    public LiquidStack liquid() {
        return liquid;
    }

    public Optional<Ingredient> ingredient() {
        return ingredient;
    }

    public Optional<LiquidStack> liquidResult() {
        return liquidResult;
    }

    /**
     * Builds a new stack on each call; gives ItemStack.EMPTY for a liquid-only recipe.
     */
    public ItemStack resultStack() {
        return result.map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    public float resultChance() {
        return resultChance;
    }

    public int work() {
        return work;
    }

    /**
     * Level is not consulted, so matching depends on the input alone.
     */
    @Override
    public boolean matches(LiquidInput input, Level level) {
        // The liquid is compared by reference, and the amount only needs to reach the recipe's
        // amount. For example, 500 stored against a recipe of 250 matches, while 200 does not.
        // With no ingredient, the item slot is ignored entirely.
        return input.liquid() == liquid.liquid() && input.amount() >= liquid.amount()
                && (ingredient.isEmpty() || ingredient.get().test(input.item()));
    }

    /**
     * Ignores the input and does not apply resultChance; it always returns the full result stack,
     * or empty.
     */
    @Override
    public ItemStack assemble(LiquidInput input) {
        return resultStack();
    }

    @Override
    public boolean showNotification() {
        return commonInfo.showNotification();
    }

    @Override
    public String group() {
        return "";
    }

    @Override
    public RecipeSerializer<LiquidRecipe> getSerializer() {
        return kind.serializer();
    }

    @Override
    public RecipeType<LiquidRecipe> getType() {
        return kind.type();
    }

    /**
     * With no ingredient there is nothing to place, so the recipe is flagged special.
     */
    @Override
    public boolean isSpecial() {
        return ingredient.isEmpty();
    }

    /**
     * Built on first call and reused afterwards. A recipe with no ingredient reports
     * NOT_PLACEABLE; otherwise the single ingredient is the only placement entry.
     */
    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) {
            placementInfo = ingredient.map(i -> PlacementInfo.create(List.of(i))).orElse(PlacementInfo.NOT_PLACEABLE);
        }
        return placementInfo;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
