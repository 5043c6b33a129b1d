/*
 * Screen for the liquid generator menu. It shows two readings, current against maximum output and
 * the tank's contents, fills the energy bar with output over maximum output, draws the tank gauge
 * and adds a tank tooltip on hover. The gauge and the tooltip both measure against
 * GasolineGeneratorBlockEntity.TANK_CAPACITY.
 */
package dev.overload.client;

import dev.overload.blockentity.GasolineGeneratorBlockEntity;
import dev.overload.liquid.Liquid;
import dev.overload.menu.LiquidGeneratorMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class LiquidGeneratorScreen extends MachineScreen<LiquidGeneratorMenu> {

    /**
     * Resolved once and shared by every instance of this screen.
     */
    private static final Identifier BACKGROUND = backgroundTexture("gasoline_generator");

    public LiquidGeneratorScreen(LiquidGeneratorMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, BACKGROUND);
    }

    @Override
    protected void addReadings(List<Reading> lines) {
        // The power reading comes first and the fuel reading second.
        lines.add(new Reading(
                Icon.POWER,
                Component.translatable(
                        "overload.screen.power",
                        number(menu.output()),
                        number(menu.maxOutput())),
                Component.translatable("overload.screen.output.tooltip")));
        Liquid liquid = menu.liquid();
        lines.add(new Reading(
                Icon.FUEL,
                liquid == null
                        ? Component.translatable("overload.screen.tank.empty")
                        : Component.translatable(
                                "overload.screen.tank.holds",
                                number(menu.amount()),
                                liquid.displayName()),
                Component.translatable("overload.screen.tank.fuel.tooltip")));
    }

    @Override
    protected float energyFill() {
        int most = menu.maxOutput();
        // A maximum output of zero or less gives an empty bar instead of dividing by zero; an
        // output of 30 out of 120 fills it to 0.25.
        return most <= 0 ? 0 : (float) menu.output() / most;
    }

    @Override
    protected void extractMachine(GuiGraphicsExtractor graphics) {
        // The tank is drawn against the generator's tank capacity, as the tooltip below reads it.
        TankGauge.extract(graphics, LiquidGeneratorMenu.TANK_X, menu.liquid(), menu.amount(),
                GasolineGeneratorBlockEntity.TANK_CAPACITY);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // The base screen's tooltips are handled first; the tank tooltip is set only when the
        // pointer is over the gauge.
        super.extractTooltip(graphics, mouseX, mouseY);
        // This hit area of 12 by 34 at y 20 must match where the gauge is drawn.
        if (inside(mouseX, mouseY, LiquidGeneratorMenu.TANK_X, 20, 12, 34)) {
            graphics.setComponentTooltipForNextFrame(
                    font, TankGauge.tooltip(menu.liquid(), menu.amount(), GasolineGeneratorBlockEntity.TANK_CAPACITY),
                    mouseX, mouseY);
        }
    }
}
