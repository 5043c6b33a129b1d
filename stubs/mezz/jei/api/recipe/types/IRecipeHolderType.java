// Stand-in (part of the plain host in stubs/): JEI's IRecipeHolderType, a page of a game recipe type's RecipeHolders.
package mezz.jei.api.recipe.types;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public interface IRecipeHolderType<R extends Recipe<?>> extends IRecipeType<RecipeHolder<R>> {
}
