// Stand-in (part of the plain host in stubs/): Minecraft's FeatureFlags; only the default set exists.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet();

    private FeatureFlags() {
    }
}
