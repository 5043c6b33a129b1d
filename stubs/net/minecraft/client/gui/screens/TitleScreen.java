// Stand-in (part of the plain host in stubs/): Minecraft's TitleScreen, shown when no world is open.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;

/**
 * Minecraft's title screen shows a panorama, a logo and several buttons such as Singleplayer,
 * Multiplayer, Options and Quit; this stub fills one flat colour and has only the Mods button.
 */
public class TitleScreen extends Screen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final Component MODS = Component.literal("Mods");

    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF1E2A38);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, height / 4, 0xFFFFFFFF);
        int left = (width - BUTTON_WIDTH) / 2;
        graphics.fill(left, modsTop(), left + BUTTON_WIDTH, modsTop() + BUTTON_HEIGHT, 0xFF6F6F6F);
        graphics.centeredText(font, MODS, width / 2, modsTop() + (BUTTON_HEIGHT - font.lineHeight) / 2, 0xFFFFFFFF);
    }

    /** The Mods button, under the title. */
    private int modsTop() {
        return height / 4 + 48;
    }

    /** The Mods button opens the mods list. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (Math.abs(event.x() - width / 2.0) < BUTTON_WIDTH / 2.0 && event.y() >= modsTop()
                && event.y() < modsTop() + BUTTON_HEIGHT) {
            minecraft.setScreen(new ModListScreen(this));
            return true;
        }
        return false;
    }

    /** Escape does not close the title screen. */
    @Override
    public void onClose() {
    }
}
