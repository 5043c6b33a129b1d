// Stand-in (part of the plain host in stubs/): NeoForge's ItemAccess, a handle on the item in one place.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * The item in one place (a slot, a loose stack) as seen by an item capability: what is there now, and a way
 * to swap it for a changed item, so that what a capability writes lands in that place.
 */
public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    /**
     * Replaces {@code amount} of the current item with as many of {@code resource}; returns how many were
     * replaced, all or nothing.
     */
    int exchange(ItemResource resource, int amount, TransactionContext transaction);

    /** The item capability of the item here, with this access as its context. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource resource = getResource();
        return resource.isEmpty() ? null : capability.getCapability(resource.toStack(getAmount()), this);
    }

    /** A loose stack: it can be read, and nothing can be swapped into it. */
    static ItemAccess forStack(ItemStack stack) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return ItemResource.of(stack);
            }

            @Override
            public int getAmount() {
                return stack.getCount();
            }

            @Override
            public int exchange(ItemResource resource, int amount, TransactionContext transaction) {
                return 0;
            }
        };
    }

    /** One slot of a resource handler; a swap takes the old item out of the slot and puts the new one in. */
    static ItemAccess forHandlerIndex(ResourceHandler<ItemResource> handler, int index) {
        return new ItemAccess() {
            @Override
            public ItemResource getResource() {
                return handler.getResource(index);
            }

            @Override
            public int getAmount() {
                return (int) Math.min(Integer.MAX_VALUE, handler.getAmountAsLong(index));
            }

            @Override
            public int exchange(ItemResource resource, int amount, TransactionContext transaction) {
                ItemResource current = getResource();
                try (Transaction swap = Transaction.open(transaction)) {
                    int taken = handler.extract(index, current, amount, swap);
                    if (taken > 0 && handler.insert(index, resource, taken, swap) == taken) {
                        swap.commit();
                        return taken;
                    }
                    return 0;
                }
            }
        };
    }

    /** One slot of the player's inventory, by container index. */
    static ItemAccess forPlayerSlot(Player player, int index) {
        return forHandlerIndex(VanillaContainerWrapper.of(player.getInventory()), index);
    }
}
