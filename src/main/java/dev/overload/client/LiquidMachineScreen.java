/*
 * Screen for the liquid-processing machines, built for each machine by the layout factory. The
 * menu's layout decides whether there is an input tank, where each tank sits and how much it
 * holds; the output tank is always drawn. Hovering a tank shows its contents with a pour hint when
 * it holds liquid. Shift-clicking a tank that is not empty asks the menu to empty it. On the
 * pumpjack layout the second reading shows the oil left.
 */
package dev.overload.client;

import dev.overload.liquid.Liquid;
import dev.overload.menu.LiquidMachineMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

public class LiquidMachineScreen extends WorkMachineScreen<LiquidMachineMenu> {
    /**
     * Private, so screens are made only through the factory that layout() returns.
     */
    private LiquidMachineScreen(LiquidMachineMenu menu, Inventory inv, Component title, Identifier background, int arrowY) {
        super(menu, inv, title, background, menu.layout().arrowX(), arrowY);
    }

    /**
     * A screen factory for the given background texture and arrow height; the arrow's
     * horizontal position comes from the menu's layout.
     */
    public static MenuScreens.ScreenConstructor<LiquidMachineMenu, LiquidMachineScreen> layout(String texture, int arrowY) {
        // Resolved once when the factory is made, and shared by every screen that the factory
        // opens.
        Identifier background = backgroundTexture(texture);
        return (menu, inv, title) -> new LiquidMachineScreen(menu, inv, title, background, arrowY);
    }

    @Override
    protected void addReadings(List<Reading> lines) {
        // super must have added at least two readings, because index 1 is replaced below.
        super.addReadings(lines);

        // On the pumpjack, the second reading shows the oil left instead.
        if (menu.layout() == LiquidMachineMenu.Layout.PUMPJACK) {
            lines.set(
                    1,
                    new Reading(
                            Icon.STORED,
                            Component.translatable("overload.screen.oil", TankGauge.number(menu.oilLeft())),
                            Component.translatable("overload.screen.oil.tooltip")));
        }
    }

    @Override
    protected void extractMachine(GuiGraphicsExtractor graphics) {
        // The base screen draws its parts first, and the tanks are drawn on top.
        super.extractMachine(graphics);

        LiquidMachineMenu.Layout layout = menu.layout();
        // Not every layout has an input tank.
        if (layout.hasInputTank()) {
            TankGauge.extract(graphics, layout.inputTankX(), menu.inputLiquid(), menu.inputAmount(), layout.tankCapacity());
        }
        // Every layout has an output tank, so it is drawn without a check.
        TankGauge.extract(graphics, layout.outputTankX(), menu.outputLiquid(), menu.outputAmount(), layout.tankCapacity());
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);

        LiquidMachineMenu.Layout layout = menu.layout();
        // The input tank is checked first and else-if stops the second check, so at most one tank
        // tooltip is set.
        if (layout.hasInputTank() && overTank(mouseX, mouseY, layout.inputTankX())) {
            graphics.setComponentTooltipForNextFrame(
                    font, tankTooltip(menu.inputLiquid(), menu.inputAmount(), layout.tankCapacity()), mouseX, mouseY);
        } else if (overTank(mouseX, mouseY, layout.outputTankX())) {
            graphics.setComponentTooltipForNextFrame(
                    font, tankTooltip(menu.outputLiquid(), menu.outputAmount(), layout.tankCapacity()), mouseX, mouseY);
        }
    }

    private static List<Component> tankTooltip(@Nullable Liquid liquid, int amount, int capacity) {
        // Copies the gauge's lines so the pour hint can be added without changing the list
        // TankGauge returned.
        List<Component> lines = new ArrayList<>(TankGauge.tooltip(liquid, amount, capacity));
        // The hint appears only when the tank holds a liquid and a positive amount.
        if (liquid != null && amount > 0) {
            lines.add(Component.translatable("overload.screen.tank.pour").withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only shift-clicks can empty a tank; any other click goes to the base screen.
        if (event.hasShiftDown()) {
            // The double coordinates are truncated to whole pixels for the hit test.
            int mouseX = (int) event.x();
            int mouseY = (int) event.y();
            LiquidMachineMenu.Layout layout = menu.layout();
            if (layout.hasInputTank() && overTank(mouseX, mouseY, layout.inputTankX())) {
                // A shift-click on an empty input tank returns false and is not passed on to
                // super.
                return menu.inputAmount() > 0 && press(LiquidMachineMenu.BUTTON_EMPTY_INPUT_TANK);
            }
            if (overTank(mouseX, mouseY, layout.outputTankX())) {
                // The same rule applies to the output tank: it needs a positive amount and a
                // successful button press.
                return menu.outputAmount() > 0 && press(LiquidMachineMenu.BUTTON_EMPTY_OUTPUT_TANK);
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    private boolean overTank(int mouseX, int mouseY, int tankX) {
        // The same 12 by 34 hit area at y 20 used by the generator screen; it must match where the
        // gauge is drawn.
        return inside(mouseX, mouseY, tankX, 20, 12, 34);
    }

}
