// Stand-in (part of the plain host in stubs/): JEI's IFocusGroup, the focuses a recipe is shown under.
package mezz.jei.api.recipe;

import java.util.List;

public interface IFocusGroup {
    List<IFocus<?>> getAllFocuses();
}
