package dev.overload.grid;

import org.jspecify.annotations.Nullable;

/**
 * One device's connection to a cable segment: the device position, the cable position, the cable's
 * tier and the device's {@link GridDevice}, plus the transfer figures of the last tick.
 */
public final class Terminal implements Comparable<Terminal> {
    /** Connection state of a terminal. */
    public enum Status {
        CONNECTED,
        NO_CABLE,
        WRONG_TIER
    }

    private final long devicePos;
    private final long conductorPos;
    private final Tier tier;

    /** The device behind this terminal. */
    final GridDevice device;

    /** {@code device.role()} as of construction. */
    final GridDevice.Role role;

    /** Owning network, or null; may be stale. */
    @Nullable
    Network network;

    /** The conductor this terminal is attached to, or null. */
    @Nullable
    Conductor conductor;

    /** Signed FE/s as of the last tick (+ drained, - filled). */
    long moved;
    /** Grid offer computed at collection. */
    long offered;
    /** Grid request computed at collection. */
    long requested;
    /** Allocation planned for the current transfer cycle. */
    double planned;

    Terminal(long devicePos, long conductorPos, Tier tier, GridDevice device) {
        this.devicePos = devicePos;
        this.conductorPos = conductorPos;
        this.tier = tier;
        this.device = device;
        // The role is captured once; later changes to the device's role are not seen by this
        // terminal.
        this.role = device.role();
    }

    public long devicePos() {
        return devicePos;
    }

    public long conductorPos() {
        return conductorPos;
    }

    public Tier tier() {
        return tier;
    }

    /** The terminal's network, or null if it has none or the network is stale. */
    public @Nullable Network network() {
        // A stale network is hidden from callers but stays in the field until something replaces
        // it.
        return network != null && !network.stale ? network : null;
    }

    /** Grid offer of the latest transfer cycle. */
    public long lastOffered() {
        return offered;
    }

    /** Grid request of the latest transfer cycle. */
    public long lastRequested() {
        return requested;
    }

    /** Amount drained from the device last tick. */
    public long lastDrained() {
        // A positive moved value means energy was drained from the device, so a fill reads zero
        // here.
        return Math.max(0, moved);
    }

    /** Amount filled into the device last tick. */
    public long lastFilled() {
        // A negative moved value means energy was filled into the device; the sign is flipped so
        // the result is a non-negative amount.
        return Math.max(0, -moved);
    }

    @Override
    public int compareTo(Terminal other) {
        // Terminals are ordered by device position and then by cable position, so two terminals of
        // one device on different cables stay distinct.
        int byDevice = Long.compare(devicePos, other.devicePos);
        return byDevice != 0 ? byDevice : Long.compare(conductorPos, other.conductorPos);
    }
}
