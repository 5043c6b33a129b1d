// Stand-in (part of the plain host in stubs/): Minecraft's ClickAction, which mouse button clicked a slot.
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY,
    SECONDARY
}
