// Stand-in (part of the plain host in stubs/): JEI's IRecipeCatalystRegistration, the machines shown beside a page.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addCraftingStation(IRecipeType<?> recipeType, ItemStack... stations);
}
