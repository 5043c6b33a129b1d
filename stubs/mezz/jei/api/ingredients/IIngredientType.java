// Stand-in (part of the plain host in stubs/): JEI's IIngredientType, a kind of ingredient (items here).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
