package dev.overload.grid;

/**
 * Physical properties of a cable block. A cable carries only its own tier. A cable with a
 * positive {@link #tripLoad() trip load} is a <em>breaker</em>: when its computed load exceeds
 * the trip load, the grid listener is told.
 */
public record CableType(String id, Tier tier, long rating, double lossPerBlock, double tripLoad) {
    /** A cable that never trips. */
    public CableType(String id, Tier tier, long rating, double lossPerBlock) {
        this(id, tier, rating, lossPerBlock, 0);
    }

    public CableType {
        if (id.isEmpty()) throw new IllegalArgumentException("Cable type needs an id");
        // Rating is the divisor that turns throughput into load, so a zero rating would make every
        // load infinite.
        if (rating <= 0) throw new IllegalArgumentException("Cable rating must be positive: " + rating);
        // Loss per block below 1 keeps a single cable from eating all of its throughput before the
        // cap applies.
        if (lossPerBlock < 0 || lossPerBlock >= 1)
            throw new IllegalArgumentException("Loss per block must be in [0, 1): " + lossPerBlock);
        // Zero means no breaker; any other trip load is in units of the rating, so 0.5 would trip
        // at half rating.
        if (tripLoad != 0 && tripLoad < 1)
            throw new IllegalArgumentException("A breaker must carry at least its rating: " + tripLoad);
    }

    /** Overload sensitive: this cable is reported to the listener when it trips. */
    public boolean trips() {
        return tripLoad > 0;
    }
}
