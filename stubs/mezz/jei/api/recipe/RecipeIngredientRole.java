// Stand-in (part of the plain host in stubs/): JEI's RecipeIngredientRole, what an ingredient is to a recipe.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
