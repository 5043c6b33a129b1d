package dev.overload.client;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import dev.overload.Overload;
import dev.overload.block.RelativeSide;
import dev.overload.block.SideMode;
import dev.overload.blockentity.DeviceStatus;
import dev.overload.menu.MachineMenu;
import dev.overload.world.GridReadout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The shared window for every Overload machine. It draws the title, the player
 * inventory label, the energy bar, a status lamp with the machine's readings
 * beneath it, and a row of small control buttons. Each machine supplies its own
 * readings ({@link #addReadings addReadings}) and energy fill
 * ({@link #energyFill energyFill}).
 *
 * The view button switches the status column to a side editor, where each side
 * of the machine is a tile that can be clicked to change its mode; the side
 * items are ejected from is marked on its tile.
 */
public abstract class MachineScreen<T extends MachineMenu>
        extends AbstractContainerScreen<T> {
    /** Every machine texture is this size. */
    private static final int TEXTURE_SIZE = 256;

    /** The sheet the small Overload graphics are drawn from. */
    protected static final Identifier WIDGETS =
            Overload.id("textures/gui/widgets.png");
    /** The side of that sheet, in pixels. */
    protected static final int WIDGETS_SIZE = 128;

    // --- The energy bar, drawn from the widget sheet ---
    private static final int BAR_X = 9;
    private static final int BAR_Y = 19;
    private static final int BAR_WIDTH = 10;
    /** How tall the bar is at full charge, in pixels. Taller machines stretch it. */
    private static final int BAR_HEIGHT = 78;

    /** Height of the column the bar is drawn from, in pixels. */
    private static final int BAR_SHEET_HEIGHT = 114;
    /** Source u of the normal bar. */
    private static final int BAR_U = 0;
    /** Source u of the hot bar. */
    private static final int BAR_HOT_U = BAR_WIDTH + 2;

    // --- The status column and its readings beside the bar ---
    private static final int TEXT_X = 28;
    private static final int TEXT_Y = 46;
    private static final int TEXT_WIDTH = 136;
    private static final int LINE_HEIGHT = 10;
    /** The status lamp's size, including its dark rim. */
    private static final int LAMP_SIZE = 5;
    /** How far text steps in past the lamp and the reading icons. */
    private static final int TEXT_INDENT = LAMP_SIZE + 7;
    /** The reading icons on the widget sheet, one per {@link Icon}. */
    private static final int ICON_SIZE = 9;
    private static final int ICON_PITCH = 10;
    private static final int ICON_U = 36;
    private static final int ICON_V = 16;
    /** The row of side-mode icons on the widget sheet, one per {@link SideMode}. */
    private static final int MODE_ICON_V = 26;
    // The control row: VIEW rightmost, then OVERLOAD and EJECT to its left.
    private static final int CONTROL_ICON_V = ICON_U;
    private static final int CONTROL_ICON_SIZE = ICON_SIZE + 1;
    private static final int CONTROL_ICON_PITCH = CONTROL_ICON_SIZE + 1;
    private static final int CONTROL_WIDTH = 16;
    private static final int CONTROL_HEIGHT = 12;
    private static final int CONTROL_PITCH = 18;
    private static final int CONTROL_RIGHT = 152 + CONTROL_WIDTH;
    private static final int CONTROL_Y = 100;
    private static final int TILE_SIZE = 15;
    /** Distance between neighbouring side tiles. */
    private static final int TILE_PITCH = 17;
    private static final int CROSS_X = 30;
    private static final int CROSS_Y = 44;
    private static final int SIDE_TEXT_X = 104;
    private static final int SIDE_TEXT_WIDTH = 60;

    // --- Ordinary colours ---
    protected static final int COLOR_ACCENT = 0xFFFF8A1F;
    private static final int COLOR_TITLE = 0xFFE8ECF0;
    private static final int COLOR_LABEL = 0xFF8D97A3;
    private static final int COLOR_OK = 0xFF6BE675;
    private static final int COLOR_IDLE = 0xFF9AA5B1;
    /** Amber, for states that want care but are not broken. */
    private static final int COLOR_WARNING = 0xFFFFB02E;
    /** Red, for states that stop the machine. */
    private static final int COLOR_PROBLEM = 0xFFFF5A4F;
    /** The colour of a reading's own line, distinct from the how-to hint. */
    private static final int COLOR_READING = 0xFFD7DEE5;
    /** The colour of hint text. */
    private static final int COLOR_HINT = 0xFF9AA5B1;
    private static final int COLOR_INPUT = 0xFF58B0FF;
    private static final int COLOR_BUTTON = 0xFF2B3037;
    private static final int COLOR_BUTTON_HOVER = 0xFF3D444D;
    private static final int COLOR_BUTTON_ON = 0xFF7A3A12;
    /** The dark rim around buttons, tiles and the lamp. */
    private static final int COLOR_BUTTON_EDGE = 0xFF0D0F12;
    private static final int COLOR_BUTTON_SHINE = 0xFF4A525C;
    private static final int COLOR_TILE_MARK = 0xFFF2F5F8;
    private static final float TILE_TINT = 0.45F;

    /** The texture drawn behind this machine. */
    private final Identifier background;

    /** What is drawn beside each reading, in the order of the icons on the widget sheet. */
    protected enum Icon { POWER, PROGRESS, FUEL, STORED, FLOW }

    /**
     * One line in a machine's column of readings.
     *
     * @param icon    what is drawn beside the line.
     * @param text    what the line says.
     * @param tooltip what the tooltip over the line says.
     */
    protected record Reading(Icon icon, Component text, Component tooltip) { }

    /** A small button in the control row; all but VIEW need work settings on the menu. */
    private enum Control { VIEW, OVERLOAD, EJECT }

    /** The readings most recently written by the machine. */
    private final List<Reading> readings = new ArrayList<>();
    /** Extra height this machine's menu adds to the layout. */
    private final int extra;
    private final int controlY;
    private final int barHeight;
    /** When set, the status area becomes the side-mode editor. */
    private boolean showSides;

    protected MachineScreen(T menu, Inventory playerInventory,
                            Component title, Identifier background) {
        // The window grows by the menu's extra height, and the inventory label stays 94 pixels
        // above the bottom so it tracks the player inventory slots.
        super(menu, playerInventory, title, 176,
                196 + menu.extraHeight());
        this.background = background;
        this.extra = menu.extraHeight();
        // The control row and the bar's height are shifted by the same extra height so they stay
        // in line with the taller layout.
        this.controlY = CONTROL_Y + extra;
        this.barHeight = BAR_HEIGHT + extra;
        this.inventoryLabelY = imageHeight - 94;
    }

    /** The texture for one of this machine's GUI shapes. */
    protected static Identifier backgroundTexture(String name) {
        return Overload.id("textures/gui/container/" + name + ".png");
    }

    @Override
    protected void init() {
        super.init();
        // The title is centred once at init, from the window's width and the font's width of the
        // title.
        this.titleLabelX = (this.imageWidth - this.font.width(this.title)) / 2;
    }

    /** Switches between the status column and the side editor. */
    void setShowSides(boolean sides) { this.showSides = sides; }

    /** Writes the machine's readings, one per line under its status. */
    protected abstract void addReadings(List<Reading> out);

    /** Reports the machine's current fill (0 to 1) for the energy bar. */
    protected abstract float energyFill();

    /**
     * What the energy bar's tooltip says: by default the first reading's
     * tooltip followed by its text in grey, or nothing when there are no
     * readings.
     */
    protected List<Component> barTooltip() {
        List<Reading> lines = currentReadings();
        return lines.isEmpty() ? List.of()
                : List.of(lines.get(0).tooltip(), lines.get(0).text().copy().withStyle(ChatFormatting.GRAY));
    }

    /** Whether the bar should be drawn from the hot column instead of the normal one. */
    protected boolean energyIsHot() { return false; }

    /** Draws machine-specific graphics after the energy bar, beneath the controls and status. */
    protected void extractMachine(GuiGraphicsExtractor graphics) { }

    /**
     * A count written for people: 12,830. Everything countable in these screens
     * goes through here so huge numbers read as numbers.
     */
    protected static String number(long amount) {
        // Locale.ROOT keeps the grouping separator a comma whatever the player's locale, so 12830
        // always reads 12,830.
        return String.format(java.util.Locale.ROOT, "%,d", amount);
    }

    /** Draws one piece of the widget sheet. */
    protected static void widget(GuiGraphicsExtractor graphics, int x, int y,
                                 int u, int v, int width, int height) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, WIDGETS,
                x, y, u, v, width, height, WIDGETS_SIZE, WIDGETS_SIZE);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics,
                                  int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blit(RenderPipelines.GUI_TEXTURED, background,
                leftPos, topPos, 0.0F, 0.0F, imageWidth, imageHeight,
                TEXTURE_SIZE, TEXTURE_SIZE);
        // Controls and side tiles are small, so hovering one shows the hand cursor.
        if (controlAt(mouseX, mouseY) != null || sideAt(mouseX, mouseY) != null) {
            graphics.requestCursor(CursorTypes.POINTING_HAND);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor graphics,
                                 int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, COLOR_TITLE, false);
        graphics.text(font, playerInventoryTitle,
                inventoryLabelX, inventoryLabelY, COLOR_LABEL, false);
        // Stored energy rises from the bottom of the bar, taking the bottom
        // part of the source column.
        int fillHeight = Math.round(barHeight * Math.max(0.0F,
                Math.min(1.0F, energyFill())));
        if (fillHeight > 0) {
            int emptyHeight = barHeight - fillHeight;
            // The source v is counted up from the bottom of the sheet column, so the drawn slice
            // is always the lowest fillHeight pixels of it. With a 78-pixel bar at half charge,
            // fillHeight is 39, drawn at BAR_Y + 39 from sheet v 114 - 39 = 75. A bar stretched
            // past BAR_SHEET_HEIGHT by a large extra height would read above the column's top.
            widget(graphics, BAR_X, BAR_Y + emptyHeight,
                    energyIsHot() ? BAR_HOT_U : BAR_U,
                    BAR_SHEET_HEIGHT - fillHeight, BAR_WIDTH, fillHeight);
        }
        // The machine's own graphics go on top of the bar and under the
        // controls and status text.
        extractMachine(graphics);

        // Controls the machine does not offer are not drawn.
        Control hoveredControl = controlAt(mouseX, mouseY);
        for (Control control : Control.values()) {
            // Hidden controls are also skipped by controlAt, so they cannot be hovered or clicked.
            if (!isShown(control)) continue;
            extractControl(graphics, control, control == hoveredControl);
        }
        // The side editor and the status column share one area; only one of them is drawn at a
        // time.
        if (showSides) extractSides(graphics, sideAt(mouseX, mouseY));
        else extractStatus(graphics);
    }

    /**
     * Writes the lamp and the status message in the status colour, beneath it
     * the readings, and for a problem status a hint on how to resolve it.
     */
    private void extractStatus(GuiGraphicsExtractor graphics) {
        DeviceStatus status = menu.status();
        int statusColor = statusColor(status);
        int statusY = TEXT_Y + extra;
        // A small lamp in the status colour, with a dark rim.
        int lampY = statusY + 1;
        graphics.fill(TEXT_X, lampY, TEXT_X + LAMP_SIZE, lampY + LAMP_SIZE,
                COLOR_BUTTON_EDGE);
        graphics.fill(TEXT_X + 1, lampY + 1, TEXT_X + LAMP_SIZE - 1,
                lampY + LAMP_SIZE - 1, statusColor);
        graphics.text(font, status.message(), TEXT_X + TEXT_INDENT, statusY,
                statusColor, false);

        // The readings beneath, each line with its own icon.
        int y = TEXT_Y + extra + LINE_HEIGHT;
        for (Reading reading : currentReadings()) {
            // The icon is chosen by the Icon ordinal, so Icon's order must match the order of
            // icons on the widget sheet.
            widget(graphics, TEXT_X - 1, y - 1,
                    ICON_U + reading.icon().ordinal() * ICON_PITCH, ICON_V,
                    ICON_SIZE, ICON_SIZE);
            graphics.text(font, reading.text(), TEXT_X + TEXT_INDENT, y,
                    COLOR_READING, false);
            y += LINE_HEIGHT;
        }

        // A problem state carries a hint on how to get out of it.
        if (status.isProblem()) {
            graphics.textWithWordWrap(font, hint(status),
                    TEXT_X, y + 1, TEXT_WIDTH, COLOR_HINT, false);
        }
    }

    /** The hint shown under a problem status; by default the status's own hint. */
    protected Component hint(DeviceStatus status) {
        return status.hint();
    }

    /** How long something takes: whole minutes when they fit, seconds otherwise. */
    public static Component duration(long ticks) {
        // Ticks are turned into whole seconds at 20 per second, dropping any remainder; 1200 ticks
        // reads as 1 minute, 1220 ticks as 61 seconds, and 10 ticks as 0 seconds.
        long seconds = ticks / 20;
        // Only exact multiples of a minute are shown as minutes, so 90 seconds stays "90 seconds"
        // rather than a rounded minute count.
        if (seconds >= 60 && seconds % 60 == 0)
            return Component.translatable("overload.time.minutes", seconds / 60);
        return Component.translatable("overload.time.seconds", seconds);
    }

    /** Refills the reusable list with the machine's current readings. */
    private List<Reading> currentReadings() {
        // The same list is cleared and refilled on each call, so a list returned earlier changes
        // under its holder on the next call.
        readings.clear();
        addReadings(readings);
        return readings;
    }

    private void extractSides(GuiGraphicsExtractor graphics, @Nullable RelativeSide hovered) {
        RelativeSide eject = menu.ejectSide();
        for (RelativeSide side : RelativeSide.values()) {
            int x = tileX(side);
            int y = tileY(side);
            SideMode mode = menu.sideMode(side);
            graphics.fill(x, y, x + TILE_SIZE, y + TILE_SIZE,
                    side == hovered ? COLOR_TILE_MARK : COLOR_BUTTON_EDGE);
            graphics.fill(x + 1, y + 1, x + TILE_SIZE - 1, y + TILE_SIZE - 1,
                    dimmed(modeColor(mode), TILE_TINT));
            // The icon for this side's mode.
            widget(graphics, x + 3, y + 3,
                    ICON_U + mode.ordinal() * ICON_PITCH, MODE_ICON_V, ICON_SIZE, ICON_SIZE);
            // A dot in the corner marks the side items are ejected from.
            if (side == eject) {
                // The eject mark is a 4 by 4 square in the tile's bottom-right corner, inside the
                // one-pixel rim.
                graphics.fill(x + TILE_SIZE - 5, y + TILE_SIZE - 5,
                        x + TILE_SIZE - 1, y + TILE_SIZE - 1, COLOR_TILE_MARK);
            }
        }

        // With no tile hovered, the right column explains the editor instead of describing a side.
        if (hovered == null) {
            graphics.text(font, Component.translatable("overload.screen.sides.heading"),
                    SIDE_TEXT_X, TEXT_Y + extra, COLOR_READING, false);
            graphics.textWithWordWrap(font,
                    Component.translatable("overload.screen.sides.help"),
                    SIDE_TEXT_X, TEXT_Y + extra + LINE_HEIGHT + 1, SIDE_TEXT_WIDTH, COLOR_HINT, false);
            return;
        }

        SideMode mode = menu.sideMode(hovered);
        graphics.text(font, GridReadout.sideName(hovered),
                SIDE_TEXT_X, TEXT_Y + extra, COLOR_READING, false);
        graphics.text(font, GridReadout.modeName(mode),
                SIDE_TEXT_X, TEXT_Y + extra + LINE_HEIGHT, modeColor(mode), false);
        // The items-out line appears only for the eject side; with no eject side set, ejectSide is
        // null and no tile matches.
        if (hovered == eject) {
            graphics.textWithWordWrap(font,
                    Component.translatable("overload.screen.sides.items_out"),
                    SIDE_TEXT_X, TEXT_Y + extra + LINE_HEIGHT * 2 + 1, SIDE_TEXT_WIDTH, COLOR_HINT, false);
        }
    }

    private void extractControl(GuiGraphicsExtractor graphics, Control control, boolean hovered) {
        int x = controlX(control);
        boolean on = isOn(control);
        graphics.fill(x, controlY, x + CONTROL_WIDTH, controlY + CONTROL_HEIGHT, COLOR_BUTTON_EDGE);
        graphics.fill(x + 1, controlY + 1, x + CONTROL_WIDTH - 1, controlY + CONTROL_HEIGHT - 1,
                on ? COLOR_BUTTON_ON : hovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON);
        graphics.fill(x + 1, controlY + 1, x + CONTROL_WIDTH - 1, controlY + 2,
                on ? COLOR_ACCENT : COLOR_BUTTON_SHINE);

        // Indexes into the control icon row: VIEW uses icon 0 or 1 depending on which view is
        // open, so the sheet must keep the two VIEW icons before OVERLOAD and EJECT.
        int icon = switch (control) {
            case VIEW -> showSides ? 1 : 0;
            case OVERLOAD -> 2;
            case EJECT -> 3;
        };
        // Control icons are one pixel larger and step one pixel wider than reading icons, and
        // their row's v reuses ICON_U's value.
        widget(graphics, x + 3, controlY + 1, ICON_U + icon * CONTROL_ICON_PITCH, CONTROL_ICON_V,
                CONTROL_ICON_SIZE, CONTROL_ICON_SIZE);
    }

    @Override
    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        super.extractTooltip(graphics, mouseX, mouseY);
        List<Component> lines = tooltipAt(mouseX, mouseY);
        if (!lines.isEmpty()) graphics.setComponentTooltipForNextFrame(this.font, lines, mouseX, mouseY);
    }

    private List<Component> tooltipAt(int mouseX, int mouseY) {
        Control control = controlAt(mouseX, mouseY);
        if (control != null) return controlTooltip(control);
        RelativeSide side = sideAt(mouseX, mouseY);
        if (side != null) {
            SideMode mode = menu.sideMode(side);
            return List.of(
                    Component.translatable("overload.screen.sides.tooltip." + mode.name().toLowerCase(java.util.Locale.ROOT)),
                    hint("overload.screen.sides.click"));
        }
        // The readings are refreshed before the bar check so barTooltip and the line hit tests see
        // the same current list.
        List<Reading> displayed = currentReadings();
        // The bar's hover area reaches two pixels past the bar on every side, and it covers the
        // full height even when the bar is empty.
        if (inside(mouseX, mouseY, BAR_X - 2, BAR_Y - 2, BAR_WIDTH + 4, barHeight + 4)) return barTooltip();
        if (!showSides) {
            int y = TEXT_Y + extra;
            y += LINE_HEIGHT;
            // Hit areas mirror the layout in extractStatus: the first reading sits one line below
            // the status message, each line LINE_HEIGHT tall and offset one pixel up and left like
            // its icon. The status line itself and the hint give no tooltip.
            for (int i = 0; i < displayed.size(); i++) {
                if (inside(mouseX, mouseY, TEXT_X - 1, y - 1, TEXT_WIDTH, LINE_HEIGHT))
                    return List.of(displayed.get(i).tooltip());
                y += LINE_HEIGHT;
            }
        }
        return List.of();
    }

    private List<Component> controlTooltip(Control control) {
        return switch (control) {
            case VIEW -> List.of(Component.translatable(showSides ? "overload.screen.view.status"
                    : "overload.screen.view.sides"));
            case OVERLOAD -> menu.overloaded()
                    ? List.of(Component.translatable("overload.screen.overload.on").withStyle(ChatFormatting.GOLD),
                    hint("overload.screen.overload.on.hint"))
                    : List.of(Component.translatable("overload.screen.overload.off"),
                    hint("overload.screen.overload.off.hint"));
            case EJECT -> {
                RelativeSide side = menu.ejectSide();
                // A null eject side means ejecting is off; the same test sets the EJECT button's
                // on state in isOn.
                yield side == null
                        ? List.of(Component.translatable("overload.screen.eject.off"),
                        hint("overload.screen.eject.off.hint"))
                        : List.of(Component.translatable("overload.screen.eject.side", GridReadout.sideName(side)),
                        hint("overload.screen.eject.side.hint"));
            }
        };
    }

    private static Component hint(String key) {
        return Component.translatable(key).withStyle(ChatFormatting.GRAY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Mouse coordinates are truncated to whole pixels so they can be compared with the integer
        // layout by inside.
        int mx = (int) event.x(), my = (int) event.y();
        Control control = controlAt(mx, my);
        // VIEW only changes this screen's local state, so it is handled here without a menu button
        // press and works even when the menu has no work settings.
        if (control == Control.VIEW) {
            showSides = !showSides;
            click();
            return true;
        }
        if (control != null) {
            return press(control == Control.OVERLOAD ? MachineMenu.BUTTON_OVERLOAD
                    : MachineMenu.BUTTON_EJECT_SIDE);
        }
        RelativeSide side = sideAt(mx, my);
        // A side tile's click sends the side's ordinal as the button id, so the menu's other
        // button ids (overload, eject side) must not fall in the range of RelativeSide ordinals.
        if (side != null) return press(side.ordinal());
        return super.mouseClicked(event, doubleClick);
    }

    /** Sends a menu button press to the server if the menu accepts it locally. */
    protected boolean press(int id) {
        if (this.minecraft != null && this.minecraft.player != null
                && this.minecraft.gameMode != null
                && menu.clickMenuButton(this.minecraft.player, id)) {
            this.minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
            click(); return true;
        }
        return false;
    }

    private void click() {
        if (this.minecraft != null) {
            this.minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
        }
    }

    private boolean isShown(Control control) {
        return control == Control.VIEW || menu.hasWorkSettings();
    }

    private boolean isOn(Control control) {
        return switch (control) {
            case VIEW -> showSides;
            case OVERLOAD -> menu.overloaded();
            case EJECT -> menu.ejectSide() != null;
        };
    }

    /**
     * Controls are laid out right to left by ordinal, CONTROL_PITCH apart. VIEW (ordinal 0) starts
     * at 152, OVERLOAD at 134 and EJECT at 116, so reordering Control moves the buttons.
     */
    private static int controlX(Control control) { return CONTROL_RIGHT - CONTROL_WIDTH - control.ordinal() * CONTROL_PITCH; }

    private @Nullable Control controlAt(int mouseX, int mouseY) {
        for (Control control : Control.values()) {
            if (isShown(control) && inside(mouseX, mouseY, controlX(control), controlY, CONTROL_WIDTH, CONTROL_HEIGHT)) return control;
        }
        return null;
    }

    private @Nullable RelativeSide sideAt(int mouseX, int mouseY) {
        // Side tiles are hit-testable only while the side editor is shown, so clicks and tooltips
        // over that area otherwise reach the status column or the container.
        if (!showSides) return null;
        for (RelativeSide side : RelativeSide.values()) {
            if (inside(mouseX, mouseY, tileX(side), tileY(side), TILE_SIZE, TILE_SIZE)) return side;
        }
        return null;
    }

    /**
     * The rectangle is given relative to the window's top-left corner; the left and top edges are
     * inside, the right and bottom edges are not.
     */
    protected boolean inside(int mouseX, int mouseY, int x, int y, int width, int height) {
        int relativeX = mouseX - leftPos;
        int relativeY = mouseY - topPos;
        return relativeX >= x && relativeX < x + width && relativeY >= y && relativeY < y + height;
    }

    /**
     * The tiles form a cross: LEFT, FRONT, RIGHT and BACK in a row, with TOP above FRONT and
     * BOTTOM below it. BACK sits at the far right, column 3.
     */
    private static int tileX(RelativeSide side) {
        int column = switch (side) {
            case LEFT -> 0;
            case BACK -> 3;
            case RIGHT -> 2;
            case TOP, BOTTOM, FRONT -> 1;
        };
        return CROSS_X + column * TILE_PITCH;
    }

    private int tileY(RelativeSide side) {
        int row = switch (side) {
            case TOP -> 0;
            case LEFT, FRONT, RIGHT, BACK -> 1;
            case BOTTOM -> 2;
        };
        // Unlike the columns, the rows move down with the menu's extra height, so this method is
        // not static.
        return CROSS_Y + extra + row * TILE_PITCH;
    }

    /**
     * Every DeviceStatus is listed, so adding a status without a colour is a compile error. A
     * warning status keeps the machine able to recover by itself; a problem status stops it.
     */
    private static int statusColor(DeviceStatus status) {
        return switch (status) {
            case WORKING, CHARGING, DISCHARGING -> COLOR_OK;
            case IDLE -> COLOR_IDLE;
            case LOW_POWER, OUTPUT_FULL, NO_RECIPE, NEEDS_OVERLOAD, TANK_FULL,
                 NEEDS_INGREDIENT -> COLOR_WARNING;
            case NO_FUEL, NO_BIOFUEL, NO_CABLE, WRONG_VOLTAGE, NO_POWER, NO_OIL,
                 NO_GASOLINE, NO_ORE, NO_PURIFIED_GASOLINE, NO_DERRICK, NO_CELLS,
                 SHARED_CELLS, WRONG_MODULE -> COLOR_PROBLEM;
        };
    }

    private static int modeColor(SideMode mode) {
        return switch (mode) {
            case OFF -> COLOR_IDLE;
            case BOTH -> COLOR_OK;
            case INPUT -> COLOR_INPUT;
            case OUTPUT -> COLOR_ACCENT;
        };
    }

    /**
     * Scales each colour channel and forces full alpha; the source alpha is dropped. With factor
     * 0.45, the OUTPUT accent's red channel 0xFF (255) becomes round(114.75) = 115 (0x73), so the
     * tile fill stays opaque but darker than the icon drawn over it.
     */
    private static int dimmed(int color, float factor) {
        int red = Math.round(((color >> 16) & 0xFF) * factor);
        int green = Math.round(((color >> 8) & 0xFF) * factor);
        int blue = Math.round((color & 0xFF) * factor);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }
}
