// Stand-in (part of the plain host in stubs/): JEI's IRecipeSlotsView, the slots of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
