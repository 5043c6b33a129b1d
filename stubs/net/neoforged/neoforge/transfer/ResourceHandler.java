// Stand-in (part of the plain host in stubs/): NeoForge's ResourceHandler (transfer API), indexed storage of resources.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Storage made of indexed slots, each holding an amount of one resource. */
public interface ResourceHandler<T> {
    int size();

    T getResource(int index);

    long getAmountAsLong(int index);

    /** Puts up to {@code amount} into one slot; returns how much went in. */
    int insert(int index, T resource, int amount, TransactionContext transaction);

    /** Takes up to {@code amount} of the resource out of one slot; returns how much came out. */
    int extract(int index, T resource, int amount, TransactionContext transaction);

    /** Puts up to {@code amount} into the slots in order; returns how much went in. */
    default int insert(T resource, int amount, TransactionContext transaction) {
        int inserted = 0;
        for (int index = 0; index < size() && inserted < amount; index++) {
            inserted += insert(index, resource, amount - inserted, transaction);
        }
        return inserted;
    }
}
