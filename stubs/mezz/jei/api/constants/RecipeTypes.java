// Stand-in (part of the plain host in stubs/): JEI's RecipeTypes, its pages for the game's own recipe types.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.types.IRecipeHolderType;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public final class RecipeTypes {
    public static final IRecipeHolderType<SmeltingRecipe> SMELTING = IRecipeType.create(RecipeType.SMELTING);

    private RecipeTypes() {
    }
}
