// Stand-in (part of the plain host in stubs/): NeoForge's Transaction, nested with commit and rollback.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * An open transaction. Participants record a snapshot of themselves (through a {@link SnapshotJournal})
 * before their first change in it. Closing without commit puts every participant back; a nested commit
 * hands the snapshots to the outer transaction, so the outer one can still undo them.
 */
public final class Transaction implements TransactionContext, AutoCloseable {
    /** The open transactions, outermost first; one thread. */
    private static final List<Transaction> OPEN = new ArrayList<>();

    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(int depth) {
        this.depth = depth;
    }

    /** Opens an outermost transaction; none may be open yet. */
    public static Transaction openRoot() {
        return open(null);
    }

    /** Opens a transaction inside {@code outer}, or a root one when {@code outer} is null. */
    public static Transaction open(@Nullable TransactionContext outer) {
        if (outer == null ? !OPEN.isEmpty() : OPEN.isEmpty() || OPEN.getLast() != outer) {
            throw new IllegalStateException(outer == null
                    ? "A root transaction is opened while another transaction is open"
                    : "A nested transaction must be opened in the innermost open transaction");
        }
        Transaction transaction = new Transaction(OPEN.size());
        OPEN.add(transaction);
        return transaction;
    }

    /** Keeps the changes made in this transaction (for the outer one, if any) and closes it. */
    public void commit() {
        finish(true);
    }

    /** Closes the transaction; without a commit every change made in it is undone. */
    @Override
    public void close() {
        if (!closed) {
            finish(false);
        }
    }

    int depth() {
        return depth;
    }

    /** Checks that changes may be made in this transaction now. */
    void checkCurrent() {
        if (closed || OPEN.getLast() != this) {
            throw new IllegalStateException("Changes must be made in the innermost open transaction");
        }
    }

    void enlist(SnapshotJournal<?> journal) {
        journals.add(journal);
    }

    private void finish(boolean commit) {
        if (closed) {
            throw new IllegalStateException("The transaction is already closed");
        }
        if (OPEN.getLast() != this) {
            throw new IllegalStateException("A nested transaction is still open");
        }
        closed = true;
        OPEN.removeLast();
        if (!commit) {
            for (int i = journals.size() - 1; i >= 0; i--) {
                journals.get(i).rollback(depth);
            }
            return;
        }
        Transaction outer = depth == 0 ? null : OPEN.getLast();
        List<Runnable> rootCommits = new ArrayList<>();
        for (SnapshotJournal<?> journal : journals) {
            Runnable onRoot = journal.commit(depth, outer);
            if (onRoot != null) {
                rootCommits.add(onRoot);
            }
        }
        // Run once the transaction is gone, so that the callbacks may open transactions of their own.
        rootCommits.forEach(Runnable::run);
    }
}
