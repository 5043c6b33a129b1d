// Stand-in (part of the plain host in stubs/): Minecraft's GuiGraphicsExtractor, drawing fills, text and plain placeholders
// for textures and items into the frame's image (java.awt), at the GUI scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.cursor.CursorType;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;
    private static final int TOOLTIP_BORDER = 0xFF5000FF;
    /** Set when java.awt has no font to draw with here; text is then drawn as one bar per character. */
    private static boolean noFonts;

    private final RenderTarget target;
    private final Graphics2D canvas;
    private final int scale;
    private final int guiWidth;
    private final int guiHeight;
    private int offsetX;
    private int offsetY;
    private @Nullable List<Component> tooltip;
    private int tooltipX;
    private int tooltipY;

    public GuiGraphicsExtractor(RenderTarget target, int scale) {
        this.target = target;
        this.scale = scale;
        this.guiWidth = target.image.getWidth() / scale;
        this.guiHeight = target.image.getHeight() / scale;
        this.canvas = target.image.createGraphics();
        canvas.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        canvas.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9 * scale));
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Stand-in: moves everything drawn after it (the game moves its pose). */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        canvas.setColor(new Color(argb, true));
        canvas.fillRect((Math.min(x1, x2) + offsetX) * scale, (Math.min(y1, y2) + offsetY) * scale,
                Math.abs(x2 - x1) * scale, Math.abs(y2 - y1) * scale);
    }

    /** A texture's piece: a flat placeholder coloured after the texture and the piece, with a lighter top edge. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        int shade = 0xFF000000 | (texture.hashCode() * 31 + (int) u * 7 + (int) v) & 0x7F7F7F;
        fill(x, y, x + width, y + height, shade);
        fill(x, y, x + width, y + 1, shade + 0x303030);
    }

    /** The stand-in has no mouse cursor to change. */
    public void requestCursor(CursorType cursor) {
    }

    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        text(font, FormattedCharSequence.forward(text, Style.EMPTY), x, y, argb, shadow);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        int[] column = {x};
        text.visit((style, part) -> {
            glyphs(part, column[0], y, colour(style, argb), shadow);
            column[0] += font.width(part);
        });
        target.texts().add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.accept((position, style, codePoint) -> {
            glyphs(Character.toString(codePoint), x + font.width(plain.toString()), y, colour(style, argb), shadow);
            plain.appendCodePoint(codePoint);
            return true;
        });
        target.texts().add(plain.toString());
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int argb, boolean shadow) {
        for (FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, argb, shadow);
            y += font.lineHeight;
        }
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb, true);
    }

    /** The tooltip drawn over everything at the end of this frame. */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = List.copyOf(lines);
        tooltipX = x;
        tooltipY = y;
    }

    /** Stand-in: draws the tooltip set in this frame, if any, beside the mouse (the game's end of frame). */
    public void extractDeferredTooltip(Font font) {
        if (tooltip == null || tooltip.isEmpty()) return;
        offsetX = 0;
        offsetY = 0;
        int width = tooltip.stream().mapToInt(font::width).max().orElse(0);
        int height = tooltip.size() * 10 - 2;
        int x = Math.max(4, Math.min(tooltipX + 12, guiWidth - width - 4));
        int y = Math.max(4, Math.min(tooltipY - 12, guiHeight - height - 4));
        fill(x - 4, y - 4, x + width + 4, y + height + 4, TOOLTIP_BORDER);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, TOOLTIP_BACKGROUND);
        for (int line = 0; line < tooltip.size(); line++) {
            text(font, tooltip.get(line), x, y + line * 10, line == 0 ? 0xFFFFFFFF : 0xFFAAAAAA, true);
        }
        tooltip = null;
    }

    /** An item: a 16-pixel placeholder coloured after the item, with the first letter of its name. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        int shade = 0xFF000000 | BuiltInRegistries.ITEM.getKey(stack.getItem()).hashCode() & 0xA0A0A0;
        fill(x + 1, y + 1, x + 15, y + 15, shade);
        fill(x + 1, y + 14, x + 15, y + 15, 0xFF202020);
        glyphs(stack.getHoverName().getString().substring(0, 1), x + 5, y + 4, 0xFFFFFFFF, true);
        target.items().add(stack.copy());
    }

    /** The count (or the given label in its place) at the slot's lower right, and the item's bar when it shows one. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y, @Nullable String countLabel) {
        if (stack.isEmpty()) return;
        if (stack.getItem().isBarVisible(stack)) {
            fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
            fill(x + 2, y + 13, x + 2 + stack.getItem().getBarWidth(stack), y + 14, 0xFF000000 | stack.getItem().getBarColor(stack));
        }
        String label = countLabel != null ? countLabel : stack.getCount() == 1 ? "" : Integer.toString(stack.getCount());
        // No cooldown shade is drawn here; the game covers the slot while the player's cooldown
        // for the item runs.
        if (!label.isEmpty()) text(font, label, x + 17 - font.width(label), y + 9, 0xFFFFFFFF, true);
    }

    private static int colour(Style style, int argb) {
        Integer rgb = style.getColor();
        return rgb == null ? argb : argb & 0xFF000000 | rgb;
    }

    private void glyphs(String text, int x, int y, int argb, boolean shadow) {
        if (shadow) glyphs(text, x + 1, y + 1, (argb & 0xFCFCFC) >> 2 | argb & 0xFF000000, false);
        canvas.setColor(new Color(argb, true));
        int left = (x + offsetX) * scale;
        int top = (y + offsetY) * scale;
        for (int i = 0, column = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)), column++) {
            if (Character.isWhitespace(text.codePointAt(i))) continue;
            int glyphX = left + column * Font.CHAR_WIDTH * scale;
            if (!noFonts) {
                try {
                    canvas.drawString(Character.toString(text.codePointAt(i)), glyphX, top + 7 * scale);
                    continue;
                } catch (RuntimeException | Error noFontHere) {
                    // A headless JDK without fonts cannot draw text at all.
                    noFonts = true;
                }
            }
            canvas.fillRect(glyphX, top + scale, 5 * scale, 7 * scale);
        }
    }
}
