// Stand-in (part of the plain host in stubs/): Minecraft's FeatureFlagSet; the stand-in has no experimental features.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
