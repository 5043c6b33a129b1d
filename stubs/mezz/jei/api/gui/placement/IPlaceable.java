// Stand-in (part of the plain host in stubs/): JEI's IPlaceable, a widget that is put at a spot of the recipe.
package mezz.jei.api.gui.placement;

public interface IPlaceable<THIS extends IPlaceable<THIS>> {
    THIS setPosition(int x, int y);
}
