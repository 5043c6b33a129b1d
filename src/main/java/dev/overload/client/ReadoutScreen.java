/*
 * Shows a server-sent list of text lines as a centred, non-pausing panel: the first line is the
 * heading and the rest are body lines wrapped to a width chosen in init. open guards entry, the
 * constructor splits the heading from the body, init measures and wraps, and each frame lays the
 * panel out from the wrapped lines, so drawing relies on init having run first.
 */
package dev.overload.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A readout panel: a heading over wrapped body lines. It does not pause the
 * game, and any key or click closes it.
 */
public class ReadoutScreen extends Screen {
    private static final int MAX_TEXT_WIDTH = 230;
    private static final int MIN_TEXT_WIDTH = 120;
    private static final int PADDING = 7;
    private static final int LINE_HEIGHT = 10;
    private static final int HEADER_HEIGHT = 15;
    private static final int FOOTER_HEIGHT = 12;

    private static final int COLOR_EDGE = 0xFF0D0F12;
    private static final int COLOR_PANEL = 0xF01B1F23;
    private static final int COLOR_HEADER = 0xFF2B3037;
    private static final int COLOR_ACCENT = 0xFFFF8A1F;
    private static final int COLOR_TEXT = 0xFFD7DEE5;
    private static final int COLOR_FOOTER = 0xFF6F7985;

    private final Component heading;
    private final List<Component> body;
    private final List<FormattedCharSequence> wrapped = new ArrayList<>();
    private int textWidth;

    /**
     * Needs at least one line because the heading is element 0; open returns early on an empty
     * list. The body is copied, so later changes to the caller's list do not alter it.
     */
    public ReadoutScreen(List<Component> lines) {
        super(lines.get(0));
        this.heading = lines.get(0);
        this.body = List.copyOf(lines.subList(1, lines.size()));
    }

    public static void open(List<Component> lines) {
        Minecraft minecraft = Minecraft.getInstance();
        if (lines.isEmpty()) return;
        if (minecraft.screen != null && !(minecraft.screen instanceof ReadoutScreen)) return;
        minecraft.setScreen(new ReadoutScreen(lines));
    }

    @Override
    protected void init() {
        // init runs again on every resize, so the old wrap is cleared before splitting again at
        // the new width.
        this.wrapped.clear();
        this.textWidth = Math.max(MIN_TEXT_WIDTH, this.font.width(this.heading));
        for (Component line : this.body) this.textWidth = Math.max(this.textWidth, this.font.width(line));
        // The width is capped by MAX_TEXT_WIDTH and by the screen width less 28; for example, a
        // widest line of 300 on a 200-wide screen gives min(300, 230, 172) = 172.
        this.textWidth = Math.min(this.textWidth, Math.min(MAX_TEXT_WIDTH, this.width - 28));
        for (Component line : this.body) this.wrapped.addAll(this.font.split(line, this.textWidth));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty, so no backdrop is drawn and the world stays visible behind the panel.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int panelWidth = this.textWidth + PADDING * 2;
        // Header, padding, one 10-pixel row per wrapped line, footer and 3 spare pixels; three
        // wrapped lines give 15 + 7 + 30 + 12 + 3 = 67.
        int panelHeight = HEADER_HEIGHT + PADDING + this.wrapped.size() * LINE_HEIGHT + FOOTER_HEIGHT + 3;
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;

        // This outer fill is one pixel larger on every side, so it forms the border once the panel
        // fill covers its middle.
        graphics.fill(left - 1, top - 1, left + panelWidth + 1, top + panelHeight + 1, COLOR_EDGE);
        graphics.fill(left, top, left + panelWidth, top + panelHeight, COLOR_PANEL);
        graphics.fill(left, top, left + panelWidth, top + HEADER_HEIGHT, COLOR_HEADER);
        graphics.fill(left, top + HEADER_HEIGHT, left + panelWidth, top + HEADER_HEIGHT + 1, COLOR_ACCENT);

        graphics.text(this.font, this.heading, left + PADDING, top + 4, COLOR_TEXT, false);

        int y = top + HEADER_HEIGHT + PADDING;
        for (FormattedCharSequence line : this.wrapped) {
            graphics.text(this.font, line, left + PADDING, y, COLOR_TEXT, false);
            y += LINE_HEIGHT;
        }

        // The close hint sits 3 pixels below the last body line, centred on the screen, which is
        // also the panel's centre.
        graphics.centeredText(this.font,
                Component.translatable("overload.readout.close"), this.width / 2, y + 3, COLOR_FOOTER);
    }

    /**
     * Any click or key, Escape included, closes the panel and returns true to consume the event.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        onClose();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        onClose();
        return true;
    }
}
