// Stand-in (part of the plain host in stubs/): JEI's IRecipeLayoutBuilder, where a category places a recipe's slots.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);

    IRecipeSlotBuilder addOutputSlot(int x, int y);

    /** The inputs may go in any order (shown as a mark on the recipe). */
    void setShapeless();
}
