package dev.overload.recipe;

import dev.overload.liquid.Liquid;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

import org.jspecify.annotations.Nullable;

/**
 * Recipe input for {@link LiquidRecipe}: the contained liquid (null if none)
 * and its amount, plus the item in the ingredient slot.
 */
public record LiquidInput(@Nullable Liquid liquid, int amount, ItemStack item) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        // Every index yields the single ingredient item, matching a size of one.
        return item;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when there is neither liquid nor item; an amount with a null liquid still
        // counts as empty.
        return liquid == null && item.isEmpty();
    }
}
