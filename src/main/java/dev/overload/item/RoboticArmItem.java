package dev.overload.item;

/**
 * An electric arm that extends its user's reach and spends charge on each action.
 */
public class RoboticArmItem extends ElectricItem {
    private final double extraReach;
    private final int energyPerAction;

    public RoboticArmItem(Properties properties, int capacity, double extraReach, int energyPerAction) {
        // The false is passed straight to ElectricItem as its third setting.
        super(properties, capacity, false);
        // Neither value is range-checked here; the arm keeps whatever it was built with.
        this.extraReach = extraReach;
        this.energyPerAction = energyPerAction;
    }

    /** Blocks of reach added by the arm. */
    public double extraReach() {
        return extraReach;
    }

    /** Charge spent per action. */
    public int energyPerAction() {
        return energyPerAction;
    }
}
