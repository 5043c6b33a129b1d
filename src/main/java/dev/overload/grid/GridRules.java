package dev.overload.grid;

/**
 * Global electrical behavior of the grid, as opposed to the per cable properties in
 * {@link CableType}.
 *
 * <p>Each step, a cable's heat moves toward {@code ratedHeat * load²} by the fraction
 * {@code 1 - exp(-ticks / heatTimeConstantTicks)}, where {@code load} is
 * {@code throughput / (rating * ticks)}. Loss per block grows with load and is scaled by
 * {@link #lossFactor(double)}, capped at {@code maxBlockLoss} of the throughput.
 *
 * @param ratedHeat             Heat a cable settles at while carrying exactly its rating
 * @param warnHeat              Heat above which a cable counts as endangered
 * @param failHeat              Heat at which a cable is reported as failed
 * @param heatTimeConstantTicks Time constant of the heat change, in ticks
 * @param overheatLoss          Extra fraction of loss at {@code failHeat}; zero at or below {@code ratedHeat}
 * @param maxBlockLoss          Largest fraction of the throughput a single block may lose
 */
public record GridRules(
        double ratedHeat,
        double warnHeat,
        double failHeat,
        int heatTimeConstantTicks,
        double overheatLoss,
        double maxBlockLoss
) {
    public static final GridRules DEFAULT = new GridRules(60, 80, 100, 500, 0.5, 0.5);

    public GridRules {
        if (!(0 < ratedHeat && ratedHeat < warnHeat && warnHeat < failHeat))
            throw new IllegalArgumentException("Heat thresholds must satisfy 0 < rated < warn < fail");
        if (heatTimeConstantTicks <= 0) throw new IllegalArgumentException("Heat time constant must be positive");
        if (overheatLoss < 0 || maxBlockLoss <= 0 || maxBlockLoss >= 1)
            throw new IllegalArgumentException("Loss parameters out of range");
    }

    public double lossFactor(double heat) {
        // Maps rated heat to 0 and fail heat to 1; with the default rules, heat 80 gives 0.5 and a
        // factor of 1.25.
        double overheat = (heat - ratedHeat) / (failHeat - ratedHeat);
        return 1 + overheatLoss * Math.max(0, Math.min(1, overheat));
    }

    public double failLoad() {
        // Load whose steady heat equals failHeat, since heat settles at ratedHeat * load².
        // Defaults give sqrt(100 / 60) ≈ 1.29.
        return Math.sqrt(failHeat / ratedHeat);
    }
}
