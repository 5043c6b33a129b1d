/*
 * Holds the most recent container peek received for the goggles and draws it as a HUD panel.
 * show() records the payload and the game time in two shared static fields. render() reads them
 * each time it runs, clears the peek once it is older than LIFETIME_TICKS or the time runs
 * backwards, and otherwise sizes a panel from the entry count. The panel has a header with the
 * trimmed title, a six-column grid of item cells with abbreviated counts, and an optional "more"
 * line.
 */
package dev.overload.client;

import dev.overload.network.ContainerPeekPayload;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The goggles peek: the contents of the container the wearer is looking into, drawn as a small
 * panel at the screen's left edge, vertically centered.
 */
public final class GogglesHud {
    /** How long a received peek stays on screen, in game ticks. */
    private static final long LIFETIME_TICKS = 20;

    /** Grid shape and panel layout. */
    private static final int COLUMNS = 6;
    /**
     * CELL is 18 pixels per grid slot; each drawn backdrop is two pixels smaller, which leaves the
     * gap between cells.
     */
    private static final int CELL = 18;
    private static final int PADDING = 5;
    private static final int HEADER_HEIGHT = 14;
    private static final int LINE_HEIGHT = 10;
    private static final int MARGIN_LEFT = 6;

    private static final int COLOR_EDGE = 0xFF0D0F12;
    private static final int COLOR_PANEL = 0xD01B1F23;
    private static final int COLOR_HEADER = 0xE02B3037;
    private static final int COLOR_ACCENT = 0xFFFF8A1F;
    private static final int COLOR_TEXT = 0xFFD7DEE5;
    private static final int COLOR_FAINT = 0xFF8D97A3;
    private static final int COLOR_CELL = 0x60000000;

    // Count abbreviation thresholds.
    private static final long THOUSAND = 1_000L;
    private static final long MILLION = 1_000_000L;

    /**
     * Null means nothing to draw. Written by show() and cleared by render() once the peek expires.
     */
    private static @Nullable ContainerPeekPayload contents;
    /**
     * Game time of the last show(); render() measures the peek's age against it.
     */
    private static long receivedAt;

    private GogglesHud() {
    }

    /** Stores the latest peek, stamped with the current game time. */
    static void show(ContainerPeekPayload payload) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level there is no game time to stamp, so the payload is dropped rather than
        // stored with a stale time.
        if (minecraft.level == null) return;
        contents = payload;
        receivedAt = minecraft.level.getGameTime();
    }

    /** Draws the peek if a fresh one is held; prunes it once expired. */
    static void render(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        Minecraft minecraft = Minecraft.getInstance();
        // Read once into a local so the null check and all drawing below use the same payload even
        // if the field changes.
        ContainerPeekPayload shown = contents;
        if (shown == null || minecraft.level == null || minecraft.options.hideGui) return;
        long age = minecraft.level.getGameTime() - receivedAt;
        // The peek stays visible from age 0 through 20 inclusive. A negative age (game time behind
        // the stamp) also clears it.
        if (age < 0 || age > LIFETIME_TICKS) {
            contents = null;
            return;
        }

        Font font = minecraft.font;
        int kinds = shown.entries().size();
        // Ceiling division with a floor of one row: 7 kinds give (7+5)/6 = 2 rows, and 0 kinds
        // still give 1 row for the empty message.
        int rows = Math.max(1, (kinds + COLUMNS - 1) / COLUMNS);
        int gridWidth = COLUMNS * CELL;
        boolean moreLine = shown.more() > 0;

        int width = gridWidth + PADDING * 2;
        // With 7 kinds and no overflow line: 14 + 5 + 36 + 0 + 5 - 2 = 58 pixels tall.
        int height = HEADER_HEIGHT + PADDING + rows * CELL + (moreLine ? LINE_HEIGHT : 0) + PADDING - 2;
        int left = MARGIN_LEFT;
        int top = (graphics.guiHeight() - height) / 2;

        // The edge fill extends one pixel past the panel on every side, so it shows only as a
        // border.
        graphics.fill(left - 1, top - 1, left + width + 1, top + height + 1, COLOR_EDGE);
        graphics.fill(left, top, left + width, top + height, COLOR_PANEL);
        graphics.fill(left, top, left + width, top + HEADER_HEIGHT, COLOR_HEADER);
        // A one-pixel accent line directly under the header.
        graphics.fill(left, top + HEADER_HEIGHT, left + width, top + HEADER_HEIGHT + 1, COLOR_ACCENT);
        // The title is cut to fit inside the padding, so long names are clipped rather than
        // widening the panel.
        graphics.text(font, font.plainSubstrByWidth(shown.title().getString(), width - PADDING * 2),
                left + PADDING, top + 3, COLOR_TEXT, false);

        int gridX = left + PADDING;
        int gridY = top + HEADER_HEIGHT + PADDING;
        if (kinds == 0) {
            graphics.text(font, Component.translatable("overload.goggles.empty"), gridX, gridY + 2 + 2, COLOR_FAINT, false);
        }
        for (int index = 0; index < kinds; index++) {
            ContainerPeekPayload.Entry entry = shown.entries().get(index);
            // Row-major placement: index 7 lands in column 1, row 1, at (gridX + 18, gridY + 18).
            int x = gridX + (index % COLUMNS) * CELL;
            int y = gridY + (index / COLUMNS) * CELL;
            graphics.fill(x, y, x + CELL - 2, y + CELL - 2, COLOR_CELL);
            graphics.item(entry.stack(), x, y);
            // Counts of 1 or less pass an empty label.
            graphics.itemDecorations(font, entry.stack(), x, y, entry.count() > 1 ? compact(entry.count()) : "");
        }
        if (moreLine) {
            // Drawn just below the last grid row, which the height above already reserved when
            // more() is positive.
            graphics.text(font, Component.translatable("overload.goggles.more", shown.more()),
                    gridX, gridY + rows * CELL + 1, COLOR_FAINT, false);
        }
    }

    /** A count compacted to an abbreviated label. */
    private static String compact(long count) {
        // Examples: 2,500,000 gives "2.5M"; 12,345 gives "12k", because the integer division drops
        // the remainder; 1,234 gives "1.2k"; 999 gives "999".
        if (count >= MILLION) {
            return String.format(Locale.ROOT, "%.1fM", count / (double) MILLION);
        }
        if (count >= 10_000L) {
            return (count / THOUSAND) + "k";
        }
        if (count >= THOUSAND) {
            return String.format(Locale.ROOT, "%.1fk", count / (double) THOUSAND);
        }
        return Long.toString(count);
    }
}
