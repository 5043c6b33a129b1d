// Stand-in (part of the plain host in stubs/): Minecraft's CreativeModeTabs: the registered tabs, and their contents
// built again when the features or the permissions they were built with change.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlagSet;

import org.jspecify.annotations.Nullable;

public final class CreativeModeTabs {
    private static CreativeModeTab.@Nullable ItemDisplayParameters cachedParameters;

    private CreativeModeTabs() {
    }

    /** Every tab, in registration order. */
    public static List<CreativeModeTab> allTabs() {
        return BuiltInRegistries.CREATIVE_MODE_TAB.stream().toList();
    }

    /** Builds every tab's contents unless they were built with these same features and permissions; true when built. */
    public static boolean tryRebuildTabContents(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(enabledFeatures, hasPermissions);
        if (parameters.equals(cachedParameters)) return false;
        cachedParameters = parameters;
        allTabs().forEach(tab -> tab.buildContents(parameters));
        return true;
    }
}
