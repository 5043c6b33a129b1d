// Stand-in (part of the plain host in stubs/): NeoForge's ItemAccessEnergyHandler, energy kept in an item component.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * The energy of the item behind an access, held per item in an int component. A change swaps the items for
 * copies with the new value through the access, spread evenly over the items there.
 */
public class ItemAccessEnergyHandler implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity;
    private final int maxInsert;
    private final int maxExtract;

    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component,
                                   int capacity, int maxInsert, int maxExtract) {
        this.access = access;
        this.component = component;
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    private int perItem(ItemResource resource) {
        return resource.isEmpty() ? 0 : resource.getOrDefault(component, 0);
    }

    @Override
    public long getAmountAsLong() {
        return (long) perItem(access.getResource()) * access.getAmount();
    }

    @Override
    public long getCapacityAsLong() {
        return access.getResource().isEmpty() ? 0 : (long) capacity * access.getAmount();
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        return move(amount, true, transaction);
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        return move(amount, false, transaction);
    }

    /** Moves the same energy into (or out of) every item of the stack: all of them or none. */
    private int move(int amount, boolean in, TransactionContext transaction) {
        SimpleEnergyHandler.checkAmount(amount);
        ItemResource resource = access.getResource();
        int count = access.getAmount();
        if (resource.isEmpty() || count <= 0) {
            return 0;
        }
        int stored = perItem(resource);
        int room = in ? Math.min(maxInsert, Math.max(0, capacity - stored)) : Math.min(maxExtract, stored);
        int each = Math.min(amount / count, room);
        return each > 0 && access.exchange(resource.with(component, in ? stored + each : stored - each), count,
                transaction) == count ? each * count : 0;
    }
}
