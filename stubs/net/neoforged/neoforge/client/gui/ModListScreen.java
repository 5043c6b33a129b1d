// Stand-in (part of the plain host in stubs/): NeoForge's mods list, opened from the title screen: one row per loaded mod,
// with a Config button for a mod that registered an IConfigScreenFactory.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;

/**
 * Lists the id of each loaded mod, one row every 24 pixels from y 32, with a Config button at the
 * right edge for a mod that has an IConfigScreenFactory; a click inside that button opens the
 * factory's screen with this list as its parent, and closing the list returns to the screen that
 * opened it.
 */
public class ModListScreen extends Screen {
    private static final int TOP = 32;
    private static final int ROW = 24;
    private static final int BUTTON_WIDTH = 60;
    private static final int BUTTON_HEIGHT = 20;
    private static final Component CONFIG = Component.literal("Config");

    private final Screen parent;
    private List<ModContainer> mods = List.of();

    public ModListScreen(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        mods = List.copyOf(ModList.get().getContainers());
    }

    private int buttonLeft() {
        return width - 16 - BUTTON_WIDTH;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        for (int i = 0; i < mods.size(); i++) {
            ModContainer mod = mods.get(i);
            int y = TOP + i * ROW;
            int textY = y + (BUTTON_HEIGHT - font.lineHeight) / 2;
            graphics.text(font, mod.getModId(), 16, textY, 0xFFE0E0E0, false);
            if (mod.getCustomExtension(IConfigScreenFactory.class).isPresent()) {
                graphics.fill(buttonLeft(), y, buttonLeft() + BUTTON_WIDTH, y + BUTTON_HEIGHT, 0xFF6F6F6F);
                graphics.centeredText(font, CONFIG, buttonLeft() + BUTTON_WIDTH / 2, textY, 0xFFFFFFFF);
            }
        }
    }

    /** A mod's Config button opens the screen its factory makes, with this list as the parent. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int row = Math.floorDiv((int) event.y() - TOP, ROW);
        if (row < 0 || row >= mods.size() || event.y() - TOP - row * ROW >= BUTTON_HEIGHT
                || event.x() < buttonLeft() || event.x() >= buttonLeft() + BUTTON_WIDTH) {
            return false;
        }
        ModContainer mod = mods.get(row);
        return mod.getCustomExtension(IConfigScreenFactory.class).map(factory -> {
            minecraft.setScreen(factory.createScreen(mod, this));
            return true;
        }).orElse(false);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
