// Stand-in (part of the plain host in stubs/): JEI's ITextWidget, a line of text in a box on a recipe.
package mezz.jei.api.gui.widgets;

import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.IPlaceable;

import net.minecraft.network.chat.Component;

public interface ITextWidget extends IPlaceable<ITextWidget> {
    ITextWidget setColor(int argb);

    ITextWidget setTextAlignment(HorizontalAlignment alignment);

    ITextWidget setTooltip(Component tooltip);
}
