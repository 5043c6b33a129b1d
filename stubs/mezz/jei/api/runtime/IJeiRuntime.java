// Stand-in (part of the plain host in stubs/): JEI's IJeiRuntime, what a plugin can use once JEI runs.
package mezz.jei.api.runtime;

import mezz.jei.api.helpers.IJeiHelpers;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();

    IJeiHelpers getJeiHelpers();
}
