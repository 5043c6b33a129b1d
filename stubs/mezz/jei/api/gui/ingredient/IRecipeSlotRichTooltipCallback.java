// Stand-in (part of the plain host in stubs/): JEI's IRecipeSlotRichTooltipCallback, extra tooltip lines for a slot.
package mezz.jei.api.gui.ingredient;

import mezz.jei.api.gui.builder.ITooltipBuilder;

@FunctionalInterface
public interface IRecipeSlotRichTooltipCallback {
    void onRichTooltip(IRecipeSlotView recipeSlotView, ITooltipBuilder tooltip);
}
