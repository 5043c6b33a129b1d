// Stand-in (part of the plain host in stubs/): JEI's IDrawable, something drawn at a spot of a page (icons).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphicsExtractor graphics, int x, int y);
}
