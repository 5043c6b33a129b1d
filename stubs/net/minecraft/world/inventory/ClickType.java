// Stand-in (part of the plain host in stubs/): Minecraft's ClickType, the kind of click on a menu slot.
package net.minecraft.world.inventory;

/**
 * The game's ClickType also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
 */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
