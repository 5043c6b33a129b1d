// Stand-in (part of the plain host in stubs/): Curios' IDynamicStackHandler, the stacks of one slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

public interface IDynamicStackHandler {
    int getSlots();

    /** The live stack in the slot; changing it changes the slot. */
    ItemStack getStackInSlot(int slot);
}
