package dev.overload.blockentity;

import net.neoforged.neoforge.transfer.energy.SimpleEnergyHandler;

/**
 * The energy buffer of a connector. Its limits follow the config, so the connector sets them
 * again every grid step; the amount stays as it is when they change.
 */
public class ConnectorBuffer extends SimpleEnergyHandler {
    private final Runnable onChange;

    /** Built with no room at all: the connector sets the limits once it is in a level. */
    public ConnectorBuffer(Runnable onChange) {
        // Capacity and rates are zero until setLimits is called, so nothing enters or leaves
        // before then.
        super(0, 0, 0);
        this.onChange = onChange;
    }

    public void setLimits(int capacity, int maxInsert, int maxExtract) {
        // The stored amount is left untouched here, even if it is above the new capacity.
        this.capacity = capacity;
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
    }

    @Override
    protected void onEnergyChanged(int previousAmount) {
        onChange.run();
    }
}
