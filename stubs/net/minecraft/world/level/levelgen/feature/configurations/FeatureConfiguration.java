// Stand-in (part of the plain host in stubs/): Minecraft's FeatureConfiguration, the settings of a configured feature.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
