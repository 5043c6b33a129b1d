// Stand-in (part of the plain host in stubs/): JEI's IRecipeSlotView, a laid-out slot of a shown recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
