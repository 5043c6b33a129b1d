// Stand-in (part of the plain host in stubs/): Minecraft's ContainerSynchronizer, where a server menu sends its changes.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);

    /** The value travels as a 16-bit short, as the game's data packet carries it. */
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
