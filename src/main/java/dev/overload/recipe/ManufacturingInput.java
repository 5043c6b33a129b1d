package dev.overload.recipe;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * Recipe input for {@link ManufacturingRecipe}: the machine's input slots in order, empty ones
 * included, so a slot index here is the slot index in the machine.
 */
public record ManufacturingInput(List<ItemStack> items) implements RecipeInput {
    @Override
    public ItemStack getItem(int index) {
        // An index past the machine's slot count throws, as List.get does.
        return items.get(index);
    }

    @Override
    public int size() {
        // Empty slots count too, so this is always the machine's number of input slots.
        return items.size();
    }
}
