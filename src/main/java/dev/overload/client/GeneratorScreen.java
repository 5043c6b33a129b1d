package dev.overload.client;

import dev.overload.menu.GeneratorMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * The Generator's screen: two readings — the output against the maximum output, and the fuel
 * left — plus a gauge showing how much of the current fuel is still burning.
 */
public class GeneratorScreen extends MachineScreen<GeneratorMenu> {
    private static final Identifier BACKGROUND = backgroundTexture("generator");

    /** Position and size of the burn gauge on the background. */
    private static final int GAUGE_X = 51, GAUGE_Y = 25;
    private static final int GAUGE_WIDTH = 98, GAUGE_HEIGHT = 6;
    /** The gauge fill's one-pixel top highlight. */
    private static final int GAUGE_SHINE = 0xFFFFC46B;
    private static final float PERCENT = 100.0F;

    public GeneratorScreen(GeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BACKGROUND);
    }

    @Override
    protected void addReadings(List<Reading> lines) {
        lines.add(new Reading(Icon.POWER,
                Component.translatable("overload.screen.power", number(menu.output()), number(menu.maxOutput())),
                Component.translatable("overload.screen.output.tooltip")));
        lines.add(new Reading(Icon.FUEL,
                Component.translatable("overload.screen.fuel", Math.round(menu.burnLeft() * PERCENT)),
                Component.translatable("overload.screen.fuel.tooltip")));
    }

    @Override
    protected float energyFill() {
        int most = menu.maxOutput();
        // No maximum output gives an empty energy bar instead of dividing by zero.
        return most <= 0 ? 0f : (float) menu.output() / most;
    }

    @Override
    protected void extractMachine(GuiGraphicsExtractor graphics) {
        // The burn gauge: the fill for the fuel left, clamped to the gauge, with a highlight line on top.
        int filled = Math.round(GAUGE_WIDTH * Math.max(0f, Math.min(1f, menu.burnLeft())));
        // With nothing left, neither the fill nor its highlight line is drawn.
        if (filled > 0) {
            graphics.fill(GAUGE_X, GAUGE_Y, GAUGE_X + filled, GAUGE_Y + GAUGE_HEIGHT, COLOR_ACCENT);
            // The highlight is drawn after the fill so it stays visible on the top row.
            graphics.fill(GAUGE_X, GAUGE_Y, GAUGE_X + filled, GAUGE_Y + 1, GAUGE_SHINE);
        }
    }
}
