package dev.overload.grid;

/**
 * Electrical voltage class of a cable.
 */
public enum Tier {
    /**
     * The order of declaration fixes the ordinal and the natural ordering of tiers.
     */
    LV,
    MV,
    HV
}
