// Stand-in (part of the plain host in stubs/): Minecraft's Style; here only a text colour.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final @Nullable Integer color;

    private Style(@Nullable Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null to keep the surrounding text's colour. */
    public @Nullable Integer getColor() {
        return color;
    }

    public Style withColor(@Nullable Integer rgb) {
        return new Style(rgb);
    }

    /**
     * Only the formatting's colour is kept here; Minecraft's Style also sets bold, italic and the
     * other formats.
     */
    public Style applyFormat(ChatFormatting formatting) {
        return withColor(formatting.getColor());
    }

    /** This style with unset parts taken from the parent. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    public boolean isEmpty() {
        return color == null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && Objects.equals(color, style.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return color == null ? "Style{}" : String.format("Style{color=#%06X}", color);
    }
}
