// Stand-in (part of the plain host in stubs/): JEI's IRecipeExtrasBuilder, the widgets a category adds to a recipe.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.IPlaceable;

import net.minecraft.network.chat.Component;

public interface IRecipeExtrasBuilder {
    /** An arrow that fills from left to right once every ticksPerCycle game ticks. */
    IPlaceable<?> addAnimatedRecipeArrowWidget(int ticksPerCycle);

    ITextWidget addText(Component text, int maxWidth, int maxHeight);
}
