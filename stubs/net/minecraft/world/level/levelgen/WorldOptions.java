// Stand-in (part of the plain host in stubs/): Minecraft's WorldOptions, the seed and generation switches of a new world.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
