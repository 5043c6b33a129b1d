// Stand-in (part of the plain host in stubs/): NeoForge's ConfigurationScreen, the generic settings screen: every setting
// of each of the mod's configs with its current value.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final @Nullable Screen parent;
    private final List<Component> lines = new ArrayList<>();

    public ConfigurationScreen(ModContainer container, @Nullable Screen parent) {
        super(Component.translatable(container.getModId() + ".configuration.title"));
        this.container = container;
        this.parent = parent;
    }

    /** One heading per config file, then a line per setting: its name and value. */
    @Override
    protected void init() {
        // The settings are only shown as text, unlike NeoForge's configuration screen, which gives
        // each setting a widget to change its value.
        lines.clear();
        for (ModConfig config : container.getConfigs()) {
            if (!(config.getSpec() instanceof ModConfigSpec spec)) continue;
            lines.add(Component.literal(config.getFileName()));
            for (ModConfigSpec.ConfigValue<?> value : spec.getValues()) {
                Component name = value.getTranslation() != null
                        ? Component.translatable(value.getTranslation()) : Component.literal(value.getPath());
                lines.add(Component.literal("  ").append(name).append(": " + value.get()));
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        int y = 24;
        for (Component line : lines) {
            graphics.text(font, line, 16, y, 0xFFE0E0E0, false);
            y += font.lineHeight + 1;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
