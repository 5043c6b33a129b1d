// Stand-in (part of the plain host in stubs/): NeoForge's SnapshotJournal, how a participant joins transactions.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Keeps one snapshot of a participant per open transaction depth. Call {@link #updateSnapshots} before
 * each change; the first call in a transaction records the state as it was.
 */
public abstract class SnapshotJournal<T> {
    private static final Object NONE = new Object();

    private final List<Object> snapshots = new ArrayList<>();

    /** The participant's state now. */
    protected abstract T createSnapshot();

    /** Puts the participant back to a state that {@link #createSnapshot} returned. */
    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the outermost transaction has committed changes; {@code original} is the state before it. */
    protected void onRootCommit(T original) {
    }

    public void updateSnapshots(TransactionContext context) {
        Transaction transaction = (Transaction) context;
        transaction.checkCurrent();
        int depth = transaction.depth();
        while (snapshots.size() <= depth) {
            snapshots.add(NONE);
        }
        if (snapshots.get(depth) == NONE) {
            snapshots.set(depth, createSnapshot());
            transaction.enlist(this);
        }
    }

    @SuppressWarnings("unchecked")
    void rollback(int depth) {
        Object snapshot = snapshots.set(depth, NONE);
        revertToSnapshot((T) snapshot);
    }

    /** Hands the snapshot to the outer transaction; at the root returns the commit callback to run. */
    @SuppressWarnings("unchecked")
    @Nullable Runnable commit(int depth, @Nullable Transaction outer) {
        Object snapshot = snapshots.set(depth, NONE);
        if (outer == null) {
            return () -> onRootCommit((T) snapshot);
        }
        // If the outer transaction already has an older snapshot, that one stays and this one is dropped.
        if (snapshots.get(depth - 1) == NONE) {
            snapshots.set(depth - 1, snapshot);
            outer.enlist(this);
        }
        return null;
    }
}
