// Stand-in (part of the plain host in stubs/): JEI's IFocus, an ingredient looked up in a role ("how to make X").
package mezz.jei.api.recipe;

public interface IFocus<V> {
    RecipeIngredientRole getRole();

    V getValue();
}
