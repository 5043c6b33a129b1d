// Stand-in (part of the plain host in stubs/): JEI's IRecipesGui, the recipe screen.
package mezz.jei.api.runtime;

import java.util.List;

import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipesGui {
    /** Opens the screen on these pages with all their recipes. */
    void showTypes(List<IRecipeType<?>> types);

    /** Opens the screen on the recipes that have the focused ingredient in the focused role. */
    <V> void show(IFocus<V> focus);
}
