/*
 * Supplies the Accumulator screen's content to MachineScreen as two readings plus a fill fraction.
 * The first reading shows stored charge and capacity in compact form with a rounded percentage,
 * and its tooltip gives both figures through number(). The second shows the charge and discharge
 * rates.
 */
package dev.overload.client;

import dev.overload.menu.AccumulatorMenu;

import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Accumulator's screen: two readings — the bank's charge against its capacity, and its
 * charge/discharge rates.
 */
public class AccumulatorScreen extends MachineScreen<AccumulatorMenu> {
    private static final Identifier BACKGROUND = backgroundTexture("accumulator");
    private static final long THOUSAND = 1_000L;
    private static final long MILLION = 1_000_000L;
    private static final float PERCENT = 100.0F;

    public AccumulatorScreen(AccumulatorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BACKGROUND);
    }

    @Override
    protected void addReadings(List<Reading> lines) {
        // The percentage reuses energyFill(), so the text and the gauge always agree; a fill of
        // 0.456 becomes Math.round(45.6) = 46.
        lines.add(new Reading(Icon.STORED,
                Component.translatable("overload.screen.stored", compact(menu.stored()), compact(menu.capacity()),
                        Math.round(energyFill() * PERCENT)),
                Component.translatable("overload.screen.stored.tooltip", number(menu.stored()), number(menu.capacity()))));
        lines.add(new Reading(Icon.FLOW,
                Component.translatable("overload.screen.flow", number(menu.chargeRate()), number(menu.dischargeRate())),
                Component.translatable("overload.screen.flow.tooltip")));
    }

    @Override
    protected float energyFill() {
        long capacity = menu.capacity();
        // A capacity of zero or less yields 0 instead of dividing by zero. The cast to double
        // before dividing keeps the fraction, so 500 of 1000 gives 0.5 rather than long division's
        // 0.
        return capacity <= 0 ? 0f : (float) ((double) menu.stored() / capacity);
    }

    /** An FE count abbreviated to thousands from 10k and to millions from 1M. */
    private static String compact(long fe) {
        // Thresholds are checked from largest down: 2,500,000 gives "2.50M", 12,345 gives "12.3k",
        // and anything under 10,000 (including 9,999) falls through to number().
        if (fe >= MILLION) {
            return String.format(Locale.ROOT, "%.2fM", fe / (double) MILLION);
        }
        if (fe >= 10_000) {
            return String.format(Locale.ROOT, "%.1fk", fe / (double) THOUSAND);
        }
        return number(fe);
    }
}
