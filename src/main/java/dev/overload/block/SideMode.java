package dev.overload.block;

/**
 * How a machine side exchanges energy with the grid: whether it accepts energy, supplies it, both, or neither.
 */
public enum SideMode {
    /** Accepts and supplies. */
    BOTH(true, true),
    /** Accepts only. */
    INPUT(true, false),
    /** Supplies only. */
    OUTPUT(false, true),
    /** Neither accepts nor supplies. */
    OFF(false, false);

    /** Cached {@link #values()} array, so lookups don't allocate. */
    private static final SideMode[] VALUES = values();

    /**
     * Stays false for OFF; DeviceBlock refuses any cable on an OFF face.
     */
    private final boolean accepts;
    private final boolean supplies;

    SideMode(boolean accepts, boolean supplies) {
        this.accepts = accepts;
        this.supplies = supplies;
    }

    /** Whether this side accepts energy — true for {@link #BOTH} or {@link #INPUT}. */
    public boolean accepts() {
        return accepts;
    }

    /** Whether this side supplies energy — true for {@link #BOTH} or {@link #OUTPUT}. */
    public boolean supplies() {
        return supplies;
    }

    /** The mode whose {@link #ordinal()} is {@code index}, wrapped into range with {@link Math#floorMod} so an out-of-range value never throws. */
    public static SideMode byOrdinal(int index) {
        // For example, -1 wraps to OFF and 4 to BOTH.
        return VALUES[Math.floorMod(index, VALUES.length)];
    }
}
