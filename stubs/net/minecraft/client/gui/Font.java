// Stand-in (part of the plain host in stubs/): Minecraft's Font, measuring and wrapping text (every character 6 GUI pixels wide).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Glyphs are 8 pixels tall with a pixel between lines; each is 5 wide plus a pixel of spacing. */
    public final int lineHeight = 9;
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        // Bold adds no width here, while the game widens each bold glyph by one pixel.
        return width(text.getString());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fits = Math.max(0, maxWidth / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= fits ? text : text.substring(0, text.offsetByCodePoints(0, fits));
    }

    /** Wraps the text into lines no wider than {@code maxWidth}, breaking after spaces where it can; styles are kept. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<Style> styles = new ArrayList<>();
        StringBuilder chars = new StringBuilder();
        text.visit((style, part) -> {
            for (int i = 0; i < part.length(); i++) styles.add(style);
            chars.append(part);
        });
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < chars.length()) {
            int newline = chars.indexOf("\n", start);
            int end = Math.min(chars.length(), start + perLine);
            if (newline >= 0 && newline < end) {
                end = newline;
            } else if (end < chars.length()) {
                int space = chars.lastIndexOf(" ", end);
                if (space > start) end = space;
            }
            lines.add(line(chars, styles, start, end));
            start = end;
            while (start < chars.length() && (chars.charAt(start) == ' ' || chars.charAt(start) == '\n')) {
                start++;
                if (chars.charAt(start - 1) == '\n') break;
            }
        }
        if (lines.isEmpty()) lines.add(FormattedCharSequence.EMPTY);
        return lines;
    }

    private static FormattedCharSequence line(CharSequence chars, List<Style> styles, int start, int end) {
        List<FormattedCharSequence> parts = new ArrayList<>();
        int from = start;
        for (int i = start + 1; i <= end; i++) {
            if (i == end || !styles.get(i).equals(styles.get(from))) {
                parts.add(FormattedCharSequence.forward(chars.subSequence(from, i).toString(), styles.get(from)));
                from = i;
            }
        }
        return FormattedCharSequence.composite(parts);
    }
}
