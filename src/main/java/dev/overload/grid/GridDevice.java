package dev.overload.grid;

/**
 * What a machine presents to the grid. Offers and requests cover a whole step of
 * {@code stepTicks} ticks; actual transfer is only what the solver decided.
 */
public interface GridDevice {
    /** How a device takes part in the network. */
    enum Role {
        /** Injects power into the network */
        SOURCE(true, false),
        /** Pulls power from the network */
        SINK(false, true),
        /** Both, used before {@link #STORAGE} */
        FAST_STORAGE(true, true),
        /** Both, used after {@link #FAST_STORAGE} */
        STORAGE(true, true);

        /**
         * SOURCE and SINK each have one flag; both storage roles have both.
         */
        final boolean supplies;
        final boolean consumes;

        Role(boolean supplies, boolean consumes) {
            this.supplies = supplies;
            this.consumes = consumes;
        }
    }

    Role role();

    /** FE this device could inject over the step. Only consulted for {@link Role#supplies} roles. */
    long offer(int stepTicks);

    /** FE this device would absorb over the step. Only consulted for {@link Role#consumes} roles. */
    long request(int stepTicks);

    /** Takes {@code amount} FE out of the device. The grid does not track your storages. */
    void drain(long amount);

    /** Puts {@code amount} FE into the device. The grid does not track your storages. */
    void fill(long amount);

    /**
     * The biggest number this device could ever {@link #offer}. It is used to decide where to
     * root the propagation trees of the network.
     */
    default long nominalOutput() {
        // Zero means the device never drives root choice; a network with only zero outputs roots
        // at its lowest position.
        return 0;
    }
}
