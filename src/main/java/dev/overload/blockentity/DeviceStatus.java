package dev.overload.blockentity;

import dev.overload.grid.Terminal;

import java.util.Locale;

import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * What a device is doing, or why it is not working, with a translatable message and hint.
 */
public enum DeviceStatus {
    WORKING,
    IDLE,
    CHARGING,
    DISCHARGING,
    OUTPUT_FULL,
    NO_FUEL,
    NO_BIOFUEL,
    NO_RECIPE,
    NO_CABLE,
    /** A cable is present but its tier does not match the machine. */
    WRONG_VOLTAGE,
    NO_POWER,
    LOW_POWER,
    NEEDS_OVERLOAD,
    NO_OIL,
    TANK_FULL,
    NO_GASOLINE,
    NEEDS_INGREDIENT,
    NO_ORE,
    NO_PURIFIED_GASOLINE,
    NO_DERRICK,
    /** A battery bank with no cells. */
    NO_CELLS,
    /** Another battery bank is connected to the same cells. */
    SHARED_CELLS,
    WRONG_MODULE;

    /**
     * Cached so byOrdinal does not copy the values array on every call.
     */
    private static final DeviceStatus[] VALUES = values();

    /** Translation key derived from the constant's name. */
    private String key() {
        // WRONG_VOLTAGE becomes overload.status.wrong_voltage; renaming a constant changes its
        // key.
        return "overload.status." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Translatable message keyed by the constant's name.
     */
    public Component message() {
        return Component.translatable(key());
    }

    /** Translatable hint on what to do about this status. */
    public Component hint() {
        return Component.translatable(key() + ".hint");
    }

    /** Whether this status is a fault. */
    public boolean isProblem() {
        // The switch lists every constant with no default, so a new constant will not compile
        // until it is placed here.
        return switch (this) {
            case WORKING, IDLE, CHARGING, DISCHARGING -> false;
            case OUTPUT_FULL, NO_FUEL, NO_BIOFUEL, NO_RECIPE, NO_CABLE, WRONG_VOLTAGE, NO_POWER, LOW_POWER,
                 NEEDS_OVERLOAD, NO_OIL, TANK_FULL, NO_GASOLINE, NEEDS_INGREDIENT, NO_ORE, NO_PURIFIED_GASOLINE,
                 NO_DERRICK, NO_CELLS, SHARED_CELLS, WRONG_MODULE -> true;
        };
    }

    /** Falls back to IDLE for an out-of-range ordinal. */
    public static DeviceStatus byOrdinal(int ordinal) {
        // Used for synced ordinals, where a negative or too large value yields IDLE instead of
        // throwing.
        return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : IDLE;
    }

    /**
     * The status for a failed grid connection, or null when connected.
     */
    static @Nullable DeviceStatus fromConnection(Terminal.Status status) {
        // Exhaustive over Terminal.Status, so a new connection state must be mapped here.
        return switch (status) {
            case CONNECTED -> null;
            case NO_CABLE -> NO_CABLE;
            case WRONG_TIER -> WRONG_VOLTAGE;
        };
    }
}
