// Stand-in (part of the plain host in stubs/): Minecraft's Relative, which teleport coordinates are offsets.
package net.minecraft.world.entity;

public enum Relative {
    X,
    Y,
    Z,
    Y_ROT,
    X_ROT
}
