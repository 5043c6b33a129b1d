// Stand-in (part of the plain host in stubs/): NeoForge's SimpleEnergyHandler, a plain energy store.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** An int store with a capacity and per-call insert and extract limits, taking part in transactions. */
public class SimpleEnergyHandler implements EnergyHandler {
    protected int energy;
    protected int capacity;
    protected int maxInsert;
    protected int maxExtract;

    private final SnapshotJournal<Integer> journal = new SnapshotJournal<>() {
        @Override
        protected Integer createSnapshot() {
            return energy;
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            energy = snapshot;
        }

        @Override
        protected void onRootCommit(Integer original) {
            if (original != energy) {
                onEnergyChanged(original);
            }
        }
    };

    public SimpleEnergyHandler(int capacity, int maxInsert, int maxExtract) {
        if (capacity < 0 || maxInsert < 0 || maxExtract < 0) {
            throw new IllegalArgumentException("Negative energy limit");
        }
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    /** Sets the amount outside of any transaction. */
    public void set(int amount) {
        if (amount < 0) {
            throw new IllegalArgumentException("Negative energy amount: " + amount);
        }
        int previous = energy;
        energy = amount;
        if (previous != amount) {
            onEnergyChanged(previous);
        }
    }

    /** Called after the amount changed: on {@link #set} and when a root transaction commits. */
    protected void onEnergyChanged(int previousAmount) {
    }

    public int getAmountAsInt() {
        return energy;
    }

    public int getCapacityAsInt() {
        return capacity;
    }

    @Override
    public long getAmountAsLong() {
        return energy;
    }

    @Override
    public long getCapacityAsLong() {
        return capacity;
    }

    @Override
    public int insert(int amount, TransactionContext transaction) {
        checkAmount(amount);
        int accepted = Math.min(amount, Math.min(maxInsert, Math.max(0, capacity - energy)));
        if (accepted > 0) {
            journal.updateSnapshots(transaction);
            energy += accepted;
        }
        return accepted;
    }

    @Override
    public int extract(int amount, TransactionContext transaction) {
        checkAmount(amount);
        int given = Math.min(amount, Math.min(maxExtract, energy));
        if (given > 0) {
            journal.updateSnapshots(transaction);
            energy -= given;
        }
        return given;
    }

    public void serialize(ValueOutput output) {
        output.putInt("energy", energy);
    }

    public void deserialize(ValueInput input) {
        energy = Math.max(0, input.getIntOr("energy", 0));
    }

    static void checkAmount(int amount) {
        if (amount < 0) {
            throw new IllegalArgumentException("Negative energy amount: " + amount);
        }
    }
}
