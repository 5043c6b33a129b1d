// Stand-in (part of the plain host in stubs/): JEI's IRecipeRegistration, the phase where plugins fill the pages.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(IRecipeType<T> recipeType, List<T> recipes);
}
