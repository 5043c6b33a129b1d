package dev.overload.grid;

/**
 * One network's condition over the last tick.
 *
 * @param capacity FE/s its generators could produce
 * @param generation FE/s produced by its generators
 * @param demand FE/s its consumers could accept
 * @param consumption FE/s its consumers actually accepted
 * @param storageAvailable FE its batteries could still discharge
 * @param storageDischarge FE/s drawn from its batteries
 * @param storageCharge FE/s stored into its batteries
 * @param loss FE/s dissipated in its conductors
 * @param peakLoad highest cable load ratio among its conductors
 * @param peakLoadPos the most loaded cable segment, {@code 0} when idle
 * @param peakHeat highest cable temperature; {@code 0} when idle
 * @param peakHeatPos the hottest cable segment, {@code 0} when idle
 */
public record NetworkStats(
        long capacity,
        long generation,
        long demand,
        long consumption,
        long storageAvailable,
        long storageDischarge,
        long storageCharge,
        long loss,
        float peakLoad,
        long peakLoadPos,
        float peakHeat,
        long peakHeatPos
) {
    /** The value of an idle network. */
    public static final NetworkStats IDLE = new NetworkStats(0, 0, 0, 0, 0, 0, 0, 0, 0f, 0L, 0f, 0L);

    /** Supply vs demand+loss at which the supply margin maxes out. */
    private static final double COMFORTABLE_SUPPLY_RATIO = 1.1;

    /** Supply vs demand+loss at which the supply margin reaches zero. */
    private static final double COLLAPSED_SUPPLY_RATIO = 0.5;

    /** Capacity left over after generation, in FE/s. */
    public long reserve() {
        // Negative when generation exceeds capacity; nothing here clamps it to zero.
        return capacity - generation;
    }

    /** Fraction of demand currently met; idle networks read {@code 1.0}. */
    public double satisfaction() {
        // Zero demand is treated as fully met so that an idle network never divides by zero.
        return demand == 0 ? 1.0 : consumption / (double) demand;
    }

    /** Composite reliability in [0,1]: the weaker of supply margin and thermal headroom. */
    public double stability(GridRules rules) {
        return Math.min(supplyMargin(), thermalHeadroom(rules));
    }

    /**
     * Available supply over demand+loss, mapped so the comfortable ratio reads 1.0 and the collapsed
     * ratio reads 0.
     */
    private double supplyMargin() {
        // Loss counts as need, so a lossy network reads a thinner margin than its demand alone
        // would show.
        long need = demand + loss;
        if (need == 0) {
            return 1.0; // idle network: nothing to serve, nothing to lose
        }
        // Stored charge counts toward supply. For example, capacity 800, storage 300 and need 1000
        // give a ratio of 1.1, which maps to 1.0; a ratio of 0.8 maps to 0.5.
        double ratio = (double) (capacity + storageAvailable) / need;
        // Ratios at or below 0.5 read 0, and ratios at or above 1.1 read 1.
        return clamp01((ratio - COLLAPSED_SUPPLY_RATIO) / (COMFORTABLE_SUPPLY_RATIO - COLLAPSED_SUPPLY_RATIO));
    }

    /** Room to the fail temperature, normalized by the band between rated and fail heat. */
    private double thermalHeadroom(GridRules rules) {
        // Heat at or below the rated heat reads 1, and heat at or above the fail heat reads 0. If
        // the fail heat equals the rated heat, the division yields an infinity or NaN before
        // clamping.
        return clamp01((rules.failHeat() - peakHeat) / (rules.failHeat() - rules.ratedHeat()));
    }

    private static double clamp01(double value) {
        // NaN passes through unchanged, because Math.min and Math.max return NaN when either
        // argument is NaN.
        return Math.max(0.0, Math.min(1.0, value));
    }
}
