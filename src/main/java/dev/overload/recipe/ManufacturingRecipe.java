/*
 * Describes a machine recipe that turns one to twelve sized ingredients, in any slot order, into a
 * single result item, with Kind choosing between manufacturing and assembling. The codecs are
 * built per kind. The JSON codec forces the tier to Basic unless the kind is assembling. Matching
 * first checks that the count of filled slots equals the ingredient count, then backtracks to give
 * every ingredient its own distinct slot. The public assign method returns that slot mapping for
 * callers, and matches only tests that one exists.
 */
package dev.overload.recipe;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.overload.block.MachineTier;
import dev.overload.registry.ModRecipes;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jspecify.annotations.Nullable;

/**
 * A machine process consuming a set of unordered ingredients into one
 * result — manufacturing / assembling. {@link #kind} picks the recipe type
 * and serializer, and assembling recipes carry a {@link #tier} (manufacturing
 * ones decode as Basic).
 *
 * <p>Matching is an exact assignment of recipe ingredients to inventory
 * slots, found by backtracking — two identical ingredients each need their
 * own slot.
 */
public final class ManufacturingRecipe implements Recipe<ManufacturingInput> {
    /** The most ingredients one recipe may list. */
    public static final int MAX_INGREDIENTS = 12;

    /**
     * Picks the registered recipe type and serializer; MANUFACTURING maps to one pair, every other
     * value to the assembling pair.
     */
    public enum Kind {
        MANUFACTURING, ASSEMBLING;

        public RecipeType<ManufacturingRecipe> type() {
            return this == MANUFACTURING ? ModRecipes.MANUFACTURING.get() : ModRecipes.ASSEMBLING.get();
        }

        public RecipeSerializer<ManufacturingRecipe> serializer() {
            return this == MANUFACTURING ? ModRecipes.MANUFACTURING_SERIALIZER.get()
                    : ModRecipes.ASSEMBLING_SERIALIZER.get();
        }
    }

    private final Kind kind;
    private final CommonInfo commonInfo;
    private final List<SizedIngredient> ingredients;
    private final ItemStackTemplate result;
    /**
     * Only meaningful for assembling; the JSON codec replaces it with BASIC for manufacturing.
     */
    private final MachineTier tier;
    private final int work;
    /**
     * Null until placementInfo() computes and caches it.
     */
    private @Nullable PlacementInfo placementInfo;

    public ManufacturingRecipe(Kind kind, CommonInfo commonInfo, List<SizedIngredient> ingredients,
                               ItemStackTemplate result, MachineTier tier, int work) {
        this.kind = kind;
        this.commonInfo = commonInfo;
        // Stored as an unmodifiable copy, so later changes to the caller's list do not alter the
        // recipe.
        this.ingredients = List.copyOf(ingredients);
        this.result = result;
        this.tier = tier;
        this.work = work;
    }

    /**
     * The ingredient list must hold between 1 and MAX_INGREDIENTS entries; tier defaults to BASIC
     * and work to 1. Even if a manufacturing JSON names a tier, the constructor receives BASIC.
     */
    public static MapCodec<ManufacturingRecipe> mapCodec(Kind kind) {
        return RecordCodecBuilder.mapCodec(
                instance -> instance.group(
                        CommonInfo.MAP_CODEC.forGetter(r -> r.commonInfo),
                        SizedIngredient.NESTED_CODEC.listOf(1, MAX_INGREDIENTS).fieldOf("ingredients").forGetter(ManufacturingRecipe::ingredients),
                        ItemStackTemplate.CODEC.fieldOf("result").forGetter(r -> r.result),
                        MachineTier.CODEC.optionalFieldOf("tier", MachineTier.BASIC).forGetter(ManufacturingRecipe::tier),
                        Work.CODEC.optionalFieldOf("work", 1).forGetter(ManufacturingRecipe::work)
                ).apply(instance, (commonInfo, ingredients, result, tier, work) -> new ManufacturingRecipe(kind,
                        commonInfo, ingredients, result, kind == Kind.ASSEMBLING ? tier : MachineTier.BASIC, work))
        );
    }

    /**
     * The tier is sent exactly as stored and not re-forced here. The list codec caps ingredients
     * at MAX_INGREDIENTS but allows an empty list.
     */
    public static StreamCodec<RegistryFriendlyByteBuf, ManufacturingRecipe> streamCodec(Kind kind) {
        return StreamCodec.composite(
                CommonInfo.STREAM_CODEC, r -> r.commonInfo,
                SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_INGREDIENTS)), ManufacturingRecipe::ingredients,
                ItemStackTemplate.STREAM_CODEC, r -> r.result,
                MachineTier.STREAM_CODEC, ManufacturingRecipe::tier,
                ByteBufCodecs.VAR_INT, ManufacturingRecipe::work,
                (commonInfo, ingredients, result, tier, work) ->
                        new ManufacturingRecipe(kind, commonInfo, ingredients, result, tier, work)
        );
    }

    public Kind kind() {
        return kind;
    }

    public List<SizedIngredient> ingredients() {
        return ingredients;
    }

    public MachineTier tier() {
        return tier;
    }

    public int work() {
        return work;
    }

    /**
     * Creates a new stack from the template on each call.
     */
    public ItemStack resultStack() {
        return result.create();
    }

    /**
     * One inventory slot per ingredient, or null when no complete matching
     * exists. The number of non-empty slots must equal the number of
     * ingredients exactly.
     */
    public int @Nullable [] assign(ManufacturingInput input) {
        // Count filled slots first so a surplus or shortfall is rejected without searching. For
        // example, three ingredients against slots holding four items returns null at once.
        int filled = 0;
        for (int i = 0; i < input.size(); i++) {
            if (!input.getItem(i).isEmpty()) {
                filled++;
            }
        }

        int[] assignment;
        if (filled != ingredients.size()) {
            return null;
        }

        // assignment is indexed by ingredient and holds a slot index; used is indexed by slot and
        // marks slots already claimed.
        assignment = new int[ingredients.size()];
        boolean[] used = new boolean[input.size()];
        return assign(input, 0, assignment, used) ? assignment : null;
    }

    /**
     * Depth-first search. It places ingredient number ingredient in the first free slot its test
     * accepts, recurses for the rest, and on failure frees the slot and tries the next one. For
     * example, ingredients [any log, oak log] against slots [oak, birch]: ingredient 0 first takes
     * slot 0, ingredient 1 then finds no free oak, so ingredient 0 moves to slot 1 and ingredient
     * 1 takes slot 0.
     */
    private boolean assign(ManufacturingInput input, int ingredient, int[] assignment, boolean[] used) {
        // Every ingredient has a slot. With an empty ingredient list this succeeds at once, giving
        // an empty assignment.
        if (ingredient == ingredients.size()) {
            return true;
        }
        SizedIngredient sized = ingredients.get(ingredient);
        for (int slot = 0; slot < input.size(); slot++) {
            if (!used[slot] && sized.test(input.getItem(slot))) {
                used[slot] = true;
                assignment[ingredient] = slot;
                if (assign(input, ingredient + 1, assignment, used)) {
                    return true;
                }
                // Releasing the slot lets later branches of the search claim it.
                used[slot] = false;
            }
        }
        return false;
    }

    @Override
    public boolean matches(ManufacturingInput input, Level level) {
        // The slot mapping is discarded here; callers that need to know which slots to consume
        // must call assign themselves.
        return assign(input) != null;
    }

    @Override
    public ItemStack assemble(ManufacturingInput input) {
        // The result does not depend on which stacks matched.
        return result.create();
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
    public RecipeSerializer<ManufacturingRecipe> getSerializer() {
        return kind.serializer();
    }

    @Override
    public RecipeType<ManufacturingRecipe> getType() {
        return kind.type();
    }

    @Override
    public PlacementInfo placementInfo() {
        if (placementInfo == null) {
            // Placement uses only each ingredient's item test; the required counts of the sized
            // ingredients are dropped.
            placementInfo = PlacementInfo.create(ingredients.stream().map(SizedIngredient::ingredient).toList());
        }
        return placementInfo;
    }

    @Override
    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }
}
