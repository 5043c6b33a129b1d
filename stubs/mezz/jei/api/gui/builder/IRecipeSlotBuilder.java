// Stand-in (part of the plain host in stubs/): JEI's IRecipeSlotBuilder, one slot of a recipe and what it cycles through.
package mezz.jei.api.gui.builder;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder setStandardSlotBackground();

    /** Every item the ingredient accepts. */
    IRecipeSlotBuilder add(Ingredient ingredient);

    IRecipeSlotBuilder add(ItemStack stack);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback);
}
