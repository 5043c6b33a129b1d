package dev.overload.client;

import dev.overload.block.MachineTier;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.blockentity.ManufacturerKind;
import dev.overload.menu.ManufacturerMenu;
import dev.overload.menu.WorkMachineMenu;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/** Screen for work machines: power and progress readings, the machine's energy store, and a progress
 * arrow over a per-layout background. */
public class WorkMachineScreen<T extends WorkMachineMenu> extends MachineScreen<T> {

    // The lit progress arrow on the widget sheet. Every layout uses the same arrow; only its position differs.
    private static final int ARROW_U = 36;
    private static final int ARROW_V = 0;
    private static final int ARROW_WIDTH = 22;
    private static final int ARROW_HEIGHT = 15;
    public static final int ARROW_Y = 21;
    private static final float PERCENT = 100.0F;

    private final int arrowX;
    private final int arrowY;

    protected WorkMachineScreen(T menu, Inventory playerInventory, Component title,
                                Identifier background, int arrowX, int arrowY) {
        super(menu, playerInventory, title, background);
        this.arrowX = arrowX;
        this.arrowY = arrowY;
    }

    /**
     * The screen constructor for the layout whose background is named {@code texture},
     * with the progress arrow at {@code arrowX} and the default height.
     */
    public static <T extends WorkMachineMenu> MenuScreens.ScreenConstructor<T, WorkMachineScreen<T>> layout(
            String texture, int arrowX) {
        // One-row layouts take the arrow height of 21.
        return layout(texture, arrowX, ARROW_Y);
    }

    /** As {@link #layout(String, int)}, but with the arrow at any height. */
    public static <T extends WorkMachineMenu> MenuScreens.ScreenConstructor<T, WorkMachineScreen<T>> layout(
            String texture, int arrowX, int arrowY) {
        // The texture is resolved once per layout, not once per opened screen.
        Identifier background = backgroundTexture(texture);
        return (menu, playerInventory, title) -> new WorkMachineScreen<>(
                menu, playerInventory, title, background, arrowX, arrowY);
    }

    @Override
    protected void addReadings(List<Reading> lines) {
        lines.add(new Reading(Icon.POWER,
                Component.translatable("overload.screen.power", number(menu.supply()), number(menu.demand())),
                Component.translatable("overload.screen.power.tooltip")));
        lines.add(new Reading(Icon.PROGRESS,
                Component.translatable("overload.screen.progress", Math.round(menu.progress() * PERCENT)),
                Component.translatable("overload.screen.progress.tooltip")));
    }

    /** A manufacturer that needs an overload shows the time and energy the build of the resulting grade
     * would take. */
    @Override
    protected Component hint(DeviceStatus status) {
        // The price is shown only when at least one grade above is reachable; otherwise the common
        // hint applies.
        if (status == DeviceStatus.NEEDS_OVERLOAD && menu instanceof ManufacturerMenu manufacturer
                && manufacturer.gradesAbove() > 0) {
            // The own grade comes from the number of input slots of the menu.
            MachineTier own = ManufacturerKind.MACHINES.gradeWithSlots(manufacturer.inputSlots());
            MachineTier[] grades = MachineTier.values();
            // The built grade is clamped to the highest tier, so a large gradesAbove never indexes
            // past the enum.
            MachineTier built = grades[Math.min(grades.length - 1, own.ordinal() + manufacturer.gradesAbove())];
            return Component.translatable("overload.status.needs_overload.price",
                    duration(ManufacturerKind.overloadBuildTicks(own, built)),
                    number(ManufacturerKind.MACHINES.overloadBuildEnergy(own, built)));
        }
        return super.hint(status);
    }

    @Override
    protected float energyFill() {
        int capacity = menu.storeCapacity();
        // A zero or negative capacity reads as empty, not as NaN or infinity.
        return capacity <= 0 ? 0.0F : (float) menu.stored() / capacity;
    }

    @Override
    protected List<Component> barTooltip() {
        return List.of(Component.translatable("overload.screen.machine_store.tooltip"),
                Component.translatable("overload.screen.machine_store", number(menu.stored()), number(menu.storeCapacity()))
                        .withStyle(ChatFormatting.GRAY));
    }

    @Override
    protected boolean energyIsHot() {
        return menu.overloaded();
    }

    @Override
    protected void extractMachine(GuiGraphicsExtractor graphics) {
        // Progress is clamped to 0..1 before scaling to the 22-pixel arrow; 0.5 gives 11 pixels,
        // and zero width is not drawn.
        int done = Math.round(ARROW_WIDTH * Math.max(0F, Math.min(1F, menu.progress())));
        if (done > 0) widget(graphics, arrowX, arrowY, ARROW_U, ARROW_V, done, ARROW_HEIGHT);
    }
}
