// Stand-in (part of the plain host in stubs/): NeoForge's TransactionContext, the transaction a change is made in.
package net.neoforged.neoforge.transfer.transaction;

/** A transaction as handed to participants; only {@link Transaction} implements it. */
public sealed interface TransactionContext permits Transaction {
}
