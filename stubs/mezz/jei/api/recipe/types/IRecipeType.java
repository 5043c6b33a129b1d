// Stand-in (part of the plain host in stubs/): JEI's IRecipeType, the key of a recipe page.
package mezz.jei.api.recipe.types;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;

public interface IRecipeType<T> {
    Identifier getUid();

    /** The page of a game recipe type; its recipes are the type's RecipeHolders. Equal for the same game type. */
    static <R extends Recipe<?>> IRecipeHolderType<R> create(RecipeType<R> type) {
        return new HolderType<>(type);
    }
}

record HolderType<R extends Recipe<?>>(RecipeType<R> getRecipeType) implements IRecipeHolderType<R> {
    @Override
    public Identifier getUid() {
        return BuiltInRegistries.RECIPE_TYPE.getKey(getRecipeType);
    }
}
