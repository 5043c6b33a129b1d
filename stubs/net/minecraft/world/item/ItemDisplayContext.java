// Stand-in (part of the plain host in stubs/): Minecraft's ItemDisplayContext, how an item model is shown.
package net.minecraft.world.item;

/**
 * The game's enum also has first-person, head, GUI, ground and other contexts.
 */
public enum ItemDisplayContext {
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND
}
