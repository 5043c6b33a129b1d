// Stand-in (part of the plain host in stubs/): Minecraft's InteractionHand.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
