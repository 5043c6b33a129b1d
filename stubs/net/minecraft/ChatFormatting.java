// Stand-in (part of the plain host in stubs/): Minecraft's ChatFormatting, the named text colours the mod uses.
package net.minecraft;

import java.util.Locale;

import org.jspecify.annotations.Nullable;

public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** The RGB colour. */
    public Integer getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Names other than these seven give null here, unlike the game.
     */
    public static @Nullable ChatFormatting getByName(String name) {
        for (ChatFormatting formatting : values()) {
            if (formatting.getName().equals(name)) return formatting;
        }
        return null;
    }
}
