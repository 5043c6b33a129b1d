/*
 * Static helpers for a machine screen's liquid tank: extract paints a 12-pixel-wide column rising
 * from the bottom of a fixed track, and tooltip describes the contents, both from the same liquid,
 * amount and capacity.
 */
package dev.overload.client;

import dev.overload.liquid.Liquid;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * Draws the fill level of a liquid tank and builds its tooltip.
 */
final class TankGauge {
    private static final int SHINE = 0x40FFFFFF;
    private static final int SHADE = 0x40000000;

    // The track interior's top and height
    private static final int TRACK_TOP = 20;
    private static final int TRACK_HEIGHT = 34;

    private TankGauge() {
    }

    static void extract(GuiGraphicsExtractor graphics, int x, @Nullable Liquid liquid, int amount, int capacity) {
        // Nothing is drawn when the tank is empty or has no capacity, which also keeps the
        // division below from dividing by zero.
        if (liquid == null || amount <= 0 || capacity <= 0) return;
        // Any nonzero amount shows at least 1 pixel and an overfull tank stops at 34; for example,
        // 500 of 4000 gives round(4.25) = 4, so top = 50.
        int filled = Math.max(1, Math.min(TRACK_HEIGHT, Math.round((float) TRACK_HEIGHT * amount / capacity)));
        int top = TRACK_TOP + TRACK_HEIGHT - filled;
        int bottom = TRACK_TOP + TRACK_HEIGHT;
        int right = x + 12;

        graphics.fill(x, top, right, bottom, liquid.color());
        // Glass highlight on the left edge, shade on the right
        graphics.fill(x + 1, top, x + 2, bottom, SHINE);
        graphics.fill(right - 1, top, right, bottom, SHADE);
        // Highlighted surface line
        graphics.fill(x, top, right, top + 1, SHINE);
    }

    static List<Component> tooltip(@Nullable Liquid liquid, int amount, int capacity) {
        if (liquid == null || amount <= 0) {
            // capacity / 1000 truncates, so a capacity of 4500 shows as 4.
            return List.of(Component.translatable("overload.screen.tank.empty"),
                    Component.translatable("overload.screen.tank.capacity",
                            number(capacity), capacity / 1000)
                            .withStyle(ChatFormatting.GRAY));
        }
        return List.of(liquid.displayName(),
                Component.translatable("overload.screen.tank.amount", number(amount), number(capacity))
                        .withStyle(ChatFormatting.GRAY));
    }

    static String number(long value) {
        // Locale.ROOT fixes the grouping separator to commas, so 12000 reads as 12,000 whatever
        // the player's locale.
        return String.format(Locale.ROOT, "%,d", value);
    }
}
