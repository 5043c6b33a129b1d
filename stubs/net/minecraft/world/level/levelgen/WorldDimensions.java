// Stand-in (part of the plain host in stubs/): Minecraft's WorldDimensions, which terrain the new world's overworld gets.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(boolean flat) {
}
