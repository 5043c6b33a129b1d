// Stand-in (part of the plain host in stubs/): Minecraft's SlotAccess, a read/write handle on one stack.
package net.minecraft.world.entity;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {

    static SlotAccess of(Supplier<ItemStack> getter, Consumer<ItemStack> setter) {
        // Ignores both functions; the game's handle reads and writes through them.
        return new SlotAccess() {

        };
    }
}
