package dev.overload.grid;

/**
 * Upcalls from the grid into the host world.
 */
@FunctionalInterface
public interface GridListener {
    /**
     * A cable reached the fail heat, or a {@linkplain CableType#trips() breaker} went over its
     * trip load. Called after the network has settled its step.
     */
    void conductorFailed(long pos, CableType type);
}
