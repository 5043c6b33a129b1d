// Stand-in (part of the plain host in stubs/): JEI's IGuiHelper, makers of drawables.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.level.ItemLike;

public interface IGuiHelper {
    /** A 16 by 16 drawable of the item. */
    IDrawable createDrawableItemLike(ItemLike item);
}
