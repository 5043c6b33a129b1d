// Stand-in (part of the plain host in stubs/): NeoForge's EnergyHandler (transfer API), a store of FE.
package net.neoforged.neoforge.transfer.energy;

import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** Something that holds energy; insert and extract return what was really moved within the transaction. */
public interface EnergyHandler {
    long getAmountAsLong();

    long getCapacityAsLong();

    int insert(int amount, TransactionContext transaction);

    int extract(int amount, TransactionContext transaction);
}
